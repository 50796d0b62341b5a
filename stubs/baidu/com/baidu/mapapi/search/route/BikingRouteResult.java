// Stand-in for the map SDK class BikingRouteResult: the answer of a cycling route search (none is made here).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
