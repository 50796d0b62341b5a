// Stand-in for the map SDK class Overlay: a thing drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
