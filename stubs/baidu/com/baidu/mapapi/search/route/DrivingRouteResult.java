// Stand-in for the map SDK class DrivingRouteResult: the routes a driving search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    List<DrivingRouteLine> lines;

    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }
}
