// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, removable from it.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
