// Stand-in for the Baidu search SDK's PoiSearch: the app declares one but never creates it.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private PoiSearch() {
    }
}
