// Stand-in for the map SDK class BaiduMap: the state of a map (status, overlays, device position).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus.Builder().build();
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Applies the update, then posts the start, change and finish of the change to the listener. */
    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        final MapStatus changed = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(changed);
                    listener.onMapStatusChange(changed);
                    listener.onMapStatusChangeFinish(changed);
                }
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }
}
