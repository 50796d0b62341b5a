// Stand-in for the map SDK class DetailSearchResult: the answer of a cloud detail search.
package com.baidu.mapapi.cloud;

public class DetailSearchResult extends BaseSearchResult {
}
