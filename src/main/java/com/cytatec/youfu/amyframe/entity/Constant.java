/*
 * Shared string constants: request codes that go with calls, plus a JavaScript interface name.
 */
package com.cytatec.youfu.amyframe.entity;

public class Constant {
    public static final String AddMem_Search_Code = "10003";
    public static final String JsInterfaceName = "MyJSInterface";
    public static final String Get_OrderInfo = "10026";//获取订单详情
    public static final String Get_History_Chat = "10018";//获取历史消息
    public static final String Get_History_FILE = "10024";//获取历史文件
    public static final String Del_Group = "10031";//解散或退群
}
