/*
 * Builds form-encoded OkHttp request bodies for order, group-chat and location calls, and passes
 * each one to NetInterfaceEngine.sendhttpBase together with a target URL and the caller's
 * Callback. The three order-service calls post to NetInterface.SERVER_URL and name their operation
 * in a serviceNo field, next to fixed version and charset fields. The chat calls post to
 * NetInterface.CHAT_URL plus a gateway path, and the location update posts to
 * NetInterface.ALL_URL. Every method is static and builds its own body, so the calls share no
 * state and can be made in any order. Responses reach the caller only through the Callback passed
 * in.
 */
package com.cytatec.youfu.module.ui.order.net;

import android.content.Context;

import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class OrderNet {

    /**
     * Holds the instance handed out by getEngine; it stays null until the first call.
     */
    private static OrderNet engine;

    /**
     * Creates the instance on the first call and returns that same object on later calls; OrderNet
     * has no instance fields, so the object carries no state.
     */
    public static OrderNet getEngine() {
        if (engine == null) {
            engine = new OrderNet();
        }
        return engine;
    }

    public static void api_getOrderDetail(Context mContext, String orderNo, String userKey, String requestStatus,
                                          String requestType, Callback mCallBack) {
        // The fixed serviceNo, version and charset fields come first and the order-specific fields
        // follow, all as strings taken unchanged from the arguments.
        RequestBody body = new FormBody.Builder().add("serviceNo", "BO0002").add("version", "V1.0.0")
                .add("charset", "UTF-8").add("orderNo", orderNo).add("userKey", userKey)
                .add("requestStatus", requestStatus).add("requestType", requestType).build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, mCallBack);
    }

    /**
     * 获取订单追踪信息BO0014
     *
     * @param mContext
     * @param orderNo
     * @param mCallBack
     */
    public static void api_getTrajectoryList(Context mContext, String orderNo, String userKey, String userId,
                                             String loginType, Callback mCallBack) {
        // Same fixed header fields as the order-detail call, but with serviceNo BO0014 and with
        // userId and loginType in place of the status and type fields.
        RequestBody body = new FormBody.Builder().add("serviceNo", "BO0014").add("version", "V1.0.0")
                .add("charset", "UTF-8").add("orderNo", orderNo).add("userKey", userKey)
                .add("userId", userId).add("loginType", loginType).build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, mCallBack);
    }

    /**
     * 订单接单、拒绝
     *
     * @param mContext
     * @param orderNo
     * @param userKey
     * @param mCallBack
     */
    public static void api_getGetOrder(Context mContext, String orderNo, String userKey, String operateStatus,
                                       String refuseReason, Callback mCallBack) {
        // operateStatus and refuseReason are both always added, so the caller supplies a
        // refuseReason value even when the order is accepted.
        RequestBody body = new FormBody.Builder().add("serviceNo", "BO0003").add("version", "V1.0.0")
                .add("charset", "UTF-8").add("orderNo", orderNo).add("userKey", userKey)
                .add("operateStatus", operateStatus).add("refuseReason", refuseReason).build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.SERVER_URL, mCallBack);
    }

    /**
     * 获取群聊成员
     *
     * @param groupId
     * @param token
     * @param mCallBack
     */
    public static void api_getGroupMem(String groupId, String token, Callback mCallBack) {
        RequestBody body = new FormBody.Builder().add("groupId", groupId).add("token", token).build();
        // The endpoint is formed by appending the gateway path to CHAT_URL; unlike the
        // order-service calls, this body has no serviceNo, version or charset fields.
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/getGroupMember.json", mCallBack);
    }

    /**
     * 获取系统消息
     *
     * @param groupId
     * @param yfMessagesType
     * @param userId
     * @param mCallBack
     */
    public static void api_getSysNotice(String groupId, String yfMessagesType, String userId, Callback mCallBack) {
        RequestBody body = new FormBody.Builder().add("groupId", groupId).add("yfMessagesType", yfMessagesType)
                .add("userId", userId).build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/getMessages.json", mCallBack);
    }

    /**
     * 更新定位经纬度
     *
     * @param latitude
     * @param longitude
     * @param userKey
     * @param mCallBack
     */
    public static void Api_upLocationLat(String latitude, String longitude, String userKey, Callback mCallBack) {
        // Latitude and longitude arrive as strings, so the caller decides their number format;
        // trackType is always sent as "2".
        RequestBody body = new FormBody.Builder().add("latitude", latitude).add("longitude", longitude)
                .add("userKey", userKey).add("trackType", "2").build();
        // Posts to ALL_URL rather than CHAT_URL or SERVER_URL.
        NetInterfaceEngine.sendhttpBase(body, NetInterface.ALL_URL + "/order/updateOrderTrackToArrive.json", mCallBack);
    }

    /**
     * 根据订单编号获取详细信息
     *
     * @param orderNo
     * @param token
     * @param mCallBack
     */
    public static void api_getNewOrderDetail(String orderNo, String token, Callback mCallBack) {
        RequestBody body = new FormBody.Builder().add("orderNo", orderNo).add("token", token).build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/getOrderInfo.json", mCallBack);
    }

    /**
     * 点击添加群成员获取被添加员工
     *
     * @param groupId
     * @param userName
     * @param pageNo
     * @param pageSize
     * @param token
     * @param mCallBack
     */

    public static void api_getAddGroupMem(String groupId, String userName, int pageNo, int pageSize, String token, Callback mCallBack) {
        // The int page arguments are turned into text by string concatenation, so pageNo 3 and
        // pageSize 20 are sent as "3" and "20".
        RequestBody body = new FormBody.Builder().add("groupId", groupId).add("userName", userName)
                .add("pageNo", "" + pageNo).add("pageSize", "" + pageSize).build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/getStaff.json", mCallBack);
    }

    /**
     * 确认添加群成员
     *
     * @param groupId
     * @param userIds
     * @param token
     * @param mCallBack
     */
    public static void api_toAddGroupMem(String groupId, String userIds, String token, Callback mCallBack) {
        // cmd is fixed at "7". Concatenation with "" turns a null userIds or token into the
        // four-letter text "null" rather than leaving it out.
        RequestBody body = new FormBody.Builder().add("cmd", "7").add("groupId", groupId)
                .add("userIds", "" + userIds).add("token", "" + token).build();
        // Posts to the same getStaff.json path as api_getAddGroupMem; this body differs by
        // carrying the cmd and userIds fields.
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/getStaff.json", mCallBack);
    }

    /**
     * 获取群聊历史记录
     *
     * @param groupId
     * @param pageNo
     * @param pageSize
     * @param messageParam
     * @param startDate
     * @param mCallBack
     */
    public static void api_getHistoryMsg(String groupId, int pageNo, int pageSize, String messageParam, String startDate, Callback mCallBack) {
        // pageNo and pageSize are converted by concatenation as in api_getAddGroupMem, while
        // messageParam and startDate are passed through unchanged.
        RequestBody body = new FormBody.Builder().add("groupId", groupId).add("pageNo", "" + pageNo)
                .add("pageSize", "" + pageSize).add("messageParam", messageParam)
                .add("startDate", startDate).build();
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/getHistoricalMessage.json", mCallBack);
    }

    /**
     * 获取群聊历史文件
     *
     * @param groupId
     * @param mCallBack
     */
    public static void api_getGroupFile(String groupId, String token, Callback mCallBack) {
        RequestBody body = new FormBody.Builder().add("groupId", groupId).add("token", token).build();
        // Same two fields as api_getGroupMem, posted to the historical-file path.
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/getHistoricalFile.json", mCallBack);
    }

    /**
     * 退出群聊
     *
     * @param groupId
     * @param userId
     * @param mCallBack
     */
    public static void api_delGroup(String groupId, String userId, Callback mCallBack) {
        RequestBody body = new FormBody.Builder().add("groupId", groupId).add("userId", userId).build();
        // Sends the group and user ids without a token, to the deleteGroup path under CHAT_URL.
        NetInterfaceEngine.sendhttpBase(body, NetInterface.CHAT_URL + "/gateway/deleteGroup.json", mCallBack);
    }

}
