// Stand-in for the map SDK class CloudRgcResult: the answer of a cloud location search.
package com.baidu.mapapi.cloud;

public class CloudRgcResult extends BaseSearchResult {
}
