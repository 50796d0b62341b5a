// Stand-in for the map SDK enum PoiSortType: the order of nearby places.
package com.baidu.mapapi.search.poi;

public enum PoiSortType { distance_from_near_to_far }
