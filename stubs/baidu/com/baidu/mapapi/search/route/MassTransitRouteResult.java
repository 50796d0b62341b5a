// Stand-in for the map SDK class MassTransitRouteResult: the answer of an intercity transit route search (none is made here).
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
