/*
 * Another JCommonService subclass with an empty body; all behaviour comes from JPush.
 */
package com.cytatec.youfu.amyframe.jpush;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
