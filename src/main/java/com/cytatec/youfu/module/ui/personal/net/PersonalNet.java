/*
 * Builds form-encoded requests for the personal-center screens and posts each one through
 * NetInterfaceEngine.sendhttpBase, passing the caller's OkHttp Callback straight on so the caller
 * handles the response. Most methods start the form with the same serviceNo, version and charset
 * fields and post to NetInterface.SERVER_URL, where serviceNo picks the server operation.
 * api_getMessageList instead appends a path to that URL and sends no serviceNo. The request
 * methods are static and keep no state, so they can be called in any order; the singleton accessor
 * returns an instance that carries no fields of its own.
 */
package com.cytatec.youfu.module.ui.personal.net;

import android.content.Context;

import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LanguageUtil;
import com.cytatec.youfu.common.utils.SystemUtil;
import com.cytatec.youfu.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * 接口请求引擎
 */
public class PersonalNet {
    /**
     * Created lazily by getEngine on first call and then reused; it holds no data because every
     * request method is static.
     */
    private static PersonalNet engine;

    public static PersonalNet getEngine() {
        if (engine == null) {
            engine = new PersonalNet();
        }
        return engine;
    }

    /**
     * Posts service APP0001 with the user key, appType 1 and vcode; the reply reaches callback
     * without being parsed here.
     */
    public static void api_CheckAppUp(Context context, String userKey, String vcode, Callback callback) {
        // The "" + vcode concatenation turns a null vcode into the text null instead of passing
        // null to add.
        RequestBody body = new okhttp3.FormBody.Builder()//创建表单请求体
                .add("serviceNo", "APP0001")//传递键值对参数
                .add("version", "V2.0.0")//传递键值对参数
                .add("charset", "UTF-8")//传递键值对参数
                .add("userKey", userKey)//传递键值对参数
                .add("appType", "1")//传递键值对参数
                .add("vcode", "" + vcode)//传递键值对参数
                .build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, callback);
    }

    /**
     * 提交服务凭证（BO0015）
     */
    public static void api_subServiceCredential(Context context, String userKey, String orderId, String content, Callback callback) {
        // label is fixed at 5 for every credential submission, while orderId and content are sent
        // exactly as the caller gives them.
        RequestBody body = new okhttp3.FormBody.Builder()//创建表单请求体
                .add("serviceNo", "BO0015")//传递键值对参数
                .add("version", "V2.0.0")//传递键值对参数
                .add("charset", "UTF-8")//传递键值对参数
                .add("userKey", userKey)//传递键值对参数
                .add("orderId", orderId)//传递键值对参数
                .add("label", "5")
                .add("content", content)
                .build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, callback);
    }

    /**
     * 获取上传参数（OSS0001）
     */
    public static void api_UploadParams(Context context, String userKey, String requestType, Callback callback) {
        RequestBody body = new okhttp3.FormBody.Builder()//创建表单请求体
                .add("serviceNo", "OSS0001")//传递键值对参数
                .add("version", "V2.0.0")//传递键值对参数
                .add("charset", "UTF-8")//传递键值对参数
                .add("userKey", userKey)//传递键值对参数
                .add("requestType", "" + requestType)//传递键值对参数
                .build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, callback);
    }
    /**
     * IM 获取上传参数（OSS0001，V1.0.0 接口）
     */
    public static void api_UploadParamsIM(String userKey, String requestType, Callback callback) {
        // Differs from api_UploadParams only in sending version V1.0.0, in taking no Context, and
        // in adding requestType without the "" + conversion.
        RequestBody body = new okhttp3.FormBody.Builder()//创建表单请求体
                .add("serviceNo", "OSS0001")//传递键值对参数
                .add("version", "V1.0.0")//传递键值对参数
                .add("charset", "UTF-8")//传递键值对参数
                .add("userKey", userKey)//传递键值对参数
                .add("requestType", requestType)//传递键值对参数
                .build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, callback);
    }
    /**
     * 提交意见反馈（BM0023）
     */
    public static void api_submitYJ(Context context, String userKey, String title, String content, Callback callback) {
        // Joins brand, model and OS version with underscores; for example brand X, model Y and
        // version 10 give X_Y_10.
        String mobile_msg = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel() + "_" + SystemUtil.getSystemVersion();
        // Prefixes the installed versionName with youfu, so versionName 2.1 is sent as youfu2.1;
        // the Context must be able to read this app's package info.
        String mobileVersion = "youfu" + AppUtil.getPackageInfo(context).versionName;
        RequestBody body = new okhttp3.FormBody.Builder()//创建表单请求体
                .add("serviceNo", "BM0023")//传递键值对参数
                .add("version", "V2.0.0")//传递键值对参数
                .add("charset", "UTF-8")//传递键值对参数
                .add("userKey", userKey)//传递键值对参数
                .add("title", title)  //标题
                .add("content", content)//APP反馈信息
                .add("mobileMsg", mobile_msg)//APP反馈信息所属设备信息
                .add("mobileVersion", mobileVersion)//APP反馈信息所属APP Version
                .add("mobileType", "android")//APP反馈信息所属手机平台
                .build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, callback);
    }
    /**
     * 旧版意见反馈（BM0012）
     */
    public static void api_submitYJold(Context context, String fromUserId,String groupId, String msg, Callback callback) {
        // Builds the same device and version strings as api_submitYJ, but the BM0012 form keys
        // them as phoneModel and clientVersion and identifies the sender by fromUserId and groupId
        // instead of a user key.
        String mobile_msg = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel() + "_" + SystemUtil.getSystemVersion();
        String clientVersion = "youfu" + AppUtil.getPackageInfo(context).versionName;
        RequestBody body = new okhttp3.FormBody.Builder()//创建表单请求体
                .add("serviceNo", "BM0012")//传递键值对参数
                .add("version", "V2.0.0")//传递键值对参数
                .add("charset", "UTF-8")//传递键值对参数
                .add("fromUserId", fromUserId)//传递键值对参数
                .add("msg", msg)//反馈信息内容
                .add("groupId", groupId)//来源用户所在群组id
                .add("phoneModel", mobile_msg)//建议所属客户端型号
                .add("clientVersion", clientVersion)//建议所属客户端版本
                .add("clientType", "android")//建议所属客户端类型
                .build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, callback);
    }


    /**
     * 获取订单列表（BO0005）
     */
    public static void api_getOrderDataList(Context context, String userKey,  String pageNum, String orderType, Callback callback) {
        RequestBody body = new okhttp3.FormBody.Builder()//创建表单请求体
                .add("serviceNo", "BO0005")//传递键值对参数
                .add("version", "V2.0.0")//传递键值对参数
                .add("charset", "UTF-8")//传递键值对参数
                .add("userKey", userKey)//传递键值对参数
                .add("pageNum", pageNum)//传递键值对参数
                .add("pageCount", NetInterface.pageSize + "")//传递键值对参数
                .add("orderType", orderType)//传递键值对参数
                .build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, callback);
    }
    /**
     * 个人 - 消息 列表
     */
    public static void api_getMessageList(Context context, String userId, String openId, String deviceSn,String pageNumber, String type, Callback callback) {
        // This form has no serviceNo, version or charset; the URL path selects the endpoint, and
        // font carries the current app language from LanguageUtil.
        RequestBody body = new okhttp3.FormBody.Builder()
                .add("userId", userId)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("pageNumber", pageNumber)
                .add("pageSize", NetInterface.pageSize + "")
                .add("type", type)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getMessageList";
        NetInterfaceEngine.sendhttpBase(body, url, callback);
    }

    /**
     * Public and non-final, so any class can read or replace it; the request methods above post to
     * NetInterface.SERVER_URL and do not read it.
     */
    public static String STORE_URL = "http://app.store.example:8082/tosing/";

}
