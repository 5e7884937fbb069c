// Stand-in for the Baidu map SDK's InfoWindow: a pop-up over the map; only the type is used.
package com.baidu.mapapi.map;

public class InfoWindow {
}
