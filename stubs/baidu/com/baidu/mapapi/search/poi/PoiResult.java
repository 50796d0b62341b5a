// Stand-in for the map SDK class PoiResult: one page of the places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> places;
    List<PoiAddrInfo> addresses;

    /** The places found; null when none was. */
    public List<PoiInfo> getAllPoi() {
        return places;
    }

    /** Plain address entries, which the place table holds none of: null. */
    public List<PoiAddrInfo> getAllAddr() {
        return addresses;
    }
}
