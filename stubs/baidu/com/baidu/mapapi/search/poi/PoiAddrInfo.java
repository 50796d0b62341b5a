// Stand-in for the map SDK class PoiAddrInfo: an address entry of a place search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiAddrInfo {
    public String address;
    public LatLng location;
}
