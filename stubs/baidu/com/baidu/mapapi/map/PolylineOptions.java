// Stand-in for the map SDK class PolylineOptions: makes a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline();
    }
}
