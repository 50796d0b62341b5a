// Stand-in for the map SDK class PoiDetailResult: the details of one place (no detail search is made here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
