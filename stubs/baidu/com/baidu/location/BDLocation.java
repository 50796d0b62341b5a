// Stand-in for the map SDK class BDLocation: one position fix of the device.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(Location fix) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.getAccuracy();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy of the fix in metres. */
    public float getRadius() {
        return radius;
    }

    /** The device gives no address with its fix: null. */
    public String getAddrStr() {
        return null;
    }
}
