// Stand-in for the map SDK class CloudSearchResult: the answer of a cloud search.
package com.baidu.mapapi.cloud;

public class CloudSearchResult extends BaseSearchResult {
}
