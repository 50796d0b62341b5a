// Stand-in for the map SDK class WalkingRouteResult: the answer of a walking route search (none is made here).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
