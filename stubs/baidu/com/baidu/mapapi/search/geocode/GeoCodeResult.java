// Stand-in for the map SDK class GeoCodeResult: the answer of an address-to-point search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
