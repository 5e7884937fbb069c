/*
 * Holds the app's server, chat, learning and shop addresses as static fields, chosen at runtime by
 * an environment code. setUrlType copies one of three preset address sets into the active base
 * fields and then rebuilds every address derived from them. It must therefore run before any
 * derived field is read. Until then the base fields are empty and the derived ones hold only their
 * path parts, such as "/appServer/". The class also keeps shared paging and country-code defaults
 * and two permission groups.
 */
package com.cytatec.youfu.amyframe.util;

import android.Manifest;

import com.cytatec.youfu.R;

public class NetInterface {

    public static final String ALL_URL1 = "http://testapp.company.example:452";
    public static final String ALL_URL2 = "http://testapp.company.example:451";
    public static String ALL_URL = "";

    public static final String Version = "V2.0.0";

    public static String ALL_URL3 = "https://appv2.company.example";

    public static final String ChatWebSocket_URL1 = "ws://testapp.company.example:8990/serviceWs?";
    public static final String ChatWebSocket_URL2 = "ws://testapp.company.example:8989/serviceWs?";
    public static final String ChatWebSocket_URL3 = "ws://203.0.113.13:9796/serviceWs?";
    public static String ChatWebSocket_URL = "";

    public static final String ChatHttp_URL1 = "http://testapp.company.example:8990";
    public static final String ChatHttp_URL2 = "http://testapp.company.example:8989";
    public static String ChatHttp_URL3 = "http://im.company.example:9796";
    public static String ChatHttp_URL = "";

    public static String LEARNING_URL = "";
    public static String SHOP_URL = "";

    /**
     * These are computed once at class load from the still-empty ALL_URL, so they start as bare
     * paths; setUrlType recomputes the same expressions.
     */
    public static String SERVER_URL = ALL_URL + "/appServer/";//实际数据地址
    public static String CHAT_URL = "" + ChatHttp_URL;//聊天相关的Http地址
    public static String DETAIL_URL = ALL_URL + "/queryOrderQingDan?orderNo=";//账单详情网页
    public static String SERVER_XIEYI_ZC = ALL_URL + "/userProtocol.htm";//注册协议
    public static String SERVER_XIEYI_YS = ALL_URL + "/";//隐私政策
    public static int SHARE_IMAGE = R.mipmap.ic_launcher;
    public static String BBS_URL="https://bbs.company.example/app-bbs";  //bbs论坛


    public static boolean isTest = false;
    public static int  GET_COUNTRY=86;//获取的选择的国家区号，默认为中国
    public static int  pageSize=10;//分页加载

    public static int NowEnvironment = 0;//用户当前选择的加载环境
    /**
     * Only 101, 102 and 103 select an address set. Any other code still records NowEnvironment and
     * rebuilds the derived fields from whatever base fields were already set. For example, 103
     * gives SERVER_URL = ALL_URL3 + "/appServer/".
     */
    public static void setUrlType(int NowEnvironmentType){
        NowEnvironment = NowEnvironmentType;
        if (102 == NowEnvironmentType) {
            ChatWebSocket_URL = ChatWebSocket_URL1;
            ChatHttp_URL = ChatHttp_URL1;
            ALL_URL = ALL_URL1;
            LEARNING_URL = "http://testapp.company.example:9060/learningVideo?userId=";
            SHOP_URL = "http://uat.shopweb.company.example";

        } else if (101 == NowEnvironmentType) {//测试环境地址
            ChatWebSocket_URL = ChatWebSocket_URL2;
            ChatHttp_URL = ChatHttp_URL2;
            ALL_URL = ALL_URL2;
            LEARNING_URL = "http://testapp.company.example:9060/learningVideo?userId=";
            SHOP_URL = "http://test.shopweb.company.example";
        } else if (103 == NowEnvironmentType) {//正式环境地址
            ChatWebSocket_URL = ChatWebSocket_URL3;
            ChatHttp_URL = ChatHttp_URL3;
            ALL_URL = ALL_URL3;
            LEARNING_URL = "https://appweb.company.example/learningVideo?userId=";
            SHOP_URL = "https://shopweb.company.example";
        }

        // This must follow the branch above, because each derived address is concatenated from the
        // base field just assigned.
        SERVER_URL = ALL_URL + "/appServer/";
        CHAT_URL = "" + ChatHttp_URL;
        DETAIL_URL = ALL_URL + "/queryOrderQingDan?orderNo=";
        SERVER_XIEYI_ZC = ALL_URL + "/userProtocol.htm";
        SERVER_XIEYI_YS = ALL_URL + "/";
        SHARE_IMAGE = R.mipmap.ic_launcher;
    };




    /**
     * These are runtime-permission groups to request together; the camera group adds CAMERA to the
     * same storage pair.
     */
    String[] PERMS_EXTERNAL_STORAGE = new String[]{  // 访问文件读写 权限组
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    String[] PERMS_EXTERNAL_STORAGE_CAMERA = new String[]{  // 访问文件读写，摄像头 权限组
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


}
