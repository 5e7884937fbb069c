package com.cytatec.youfu.amyframe.entity;

/**
 * The title-bar settings a web page sends with "jsApi_<JSON>" (JsAction parses it with Gson). The
 * screens only pass it on; none reads a field of it.
 */
public class WebTitleBarObj {
}
