// Stand-in for the Baidu search SDK's PoiResult: only the type and its error code are used (no POI search is made).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
