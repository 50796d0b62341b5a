// Stand-in for the map SDK class PoiIndoorResult: the answer of an indoor place search (none is made here).
package com.baidu.mapapi.search.poi;

import java.util.List;

public class PoiIndoorResult {
    List<PoiIndoorInfo> places;

    public List<PoiIndoorInfo> getmArrayPoiInfo() {
        return places;
    }
}
