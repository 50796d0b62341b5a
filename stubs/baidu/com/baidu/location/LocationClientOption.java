// Stand-in for the map SDK class LocationClientOption: the settings of a LocationClient.
package com.baidu.location;

/**
 * Only the scan span changes what the stand-in does: it has one source of fixes (Android's
 * LocationManager), no cache and no own process, so the other settings are taken and left.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    /** Milliseconds between looks at the position; under 1000 means one look only. */
    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
