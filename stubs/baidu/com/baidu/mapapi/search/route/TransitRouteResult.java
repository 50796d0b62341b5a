// Stand-in for the map SDK class TransitRouteResult: the answer of a transit route search (none is made here).
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
