// Stand-in for the map SDK class IndoorRouteResult: the answer of an indoor route search (none is made here).
package com.baidu.mapapi.search.route;

public class IndoorRouteResult {
}
