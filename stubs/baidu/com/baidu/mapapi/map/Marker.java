// Stand-in for the map SDK class Marker: a picture at a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    public void setPosition(LatLng position) {
    }
}
