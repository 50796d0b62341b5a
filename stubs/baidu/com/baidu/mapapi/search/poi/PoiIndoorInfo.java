// Stand-in for the map SDK class PoiIndoorInfo: a place inside a building.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiIndoorInfo {
    public String address;
    public LatLng latLng;
}
