/*
 * Builds the addresses of the app's web pages by joining a base address, a fixed path and the
 * caller's engineer id, user key or other id. Most pages end in ".htm". Every method except
 * getGgUrl uses NetInterface.ALL_URL as its base. getGgUrl uses the mutable static GG_URL, so
 * changing that field changes every notice address built afterwards.
 */
package com.cytatec.youfu.amyframe.util;

public class HttpUtil {
    //工单地址
    public static String getMainOrderUrl(String engineerId){
        // Example: engineerId "42" gives NetInterface.ALL_URL followed by
        // "/order/engineer/42.htm". The id goes into the path unencoded, so a null id becomes the
        // text "null".
        return NetInterface.ALL_URL + "/order/engineer/" + engineerId + ".htm";
    }
    //初始化地址
    public static String getPersonalInfoUrl(String engineerId){
        return NetInterface.ALL_URL + "/user/engineerInfo/engineer/" + engineerId + ".htm";
    }
    //工单详情
    public static String getOrderDetailUrl(String engineerId,String orderId) {
        return NetInterface.ALL_URL + "/order/orderAppDetail/" + engineerId + "/" + orderId + ".htm";
    }

    //财务结算
    public static String getBalanceUrl(String userKey) {
        return NetInterface.ALL_URL + "/account/userAccount/" + userKey + ".htm";
    }

    //注册认证
    public static String getRegistAuthenticationUrl(String engineerId){
        return NetInterface.ALL_URL + "/user/engineerCompletionInfo/" + engineerId + ".htm";
    }
    //签到配置
    public static String getSignInUrl(String engineerId) {
        return NetInterface.ALL_URL + "/user/engineerSign/" + engineerId + ".htm";
    }

    //关于友服
    public static String getAboutUsUrl() {
        return NetInterface.ALL_URL + "/aboutUs.htm";
    }

    //消息中心
    public static String getNoticeUrl(String userKey) {
        // Unlike the other methods, this page takes userKey as a query parameter, not a path
        // segment, and gets no ".htm" suffix.
        return NetInterface.ALL_URL + "/order/noticeCenter.htm?userKey=" + userKey;
    }

    //信用分
    public static String getXyfUrl(String userKey) {
        return NetInterface.ALL_URL + "/credit/myCredit/" + userKey + ".htm";
    }
    //积分
    public static String getJfUrl(String userKey) {
        return NetInterface.ALL_URL + "/rank/integralRank/" + userKey + ".htm";
    }
    //评分
    public static String getPfUrl(String userKey) {
        return NetInterface.ALL_URL + "/user/engineerComment/" + userKey + ".htm";
    }
    //技能
    public static String getJnUrl(String userKey) {
        return NetInterface.ALL_URL + "/user/engineerSkill/" + userKey + ".htm";
    }
    //服务范围
    public static String getFwFwUrl(String engineerId,String userKey) {
        // There are two path segments, engineer id first and user key second. Swapping the
        // arguments still yields a well-formed address, but a different one.
        return NetInterface.ALL_URL + "/user/engineerUpdateBasicInfoView/" + engineerId + "/" + userKey + ".htm";
    }
    /** The notice pages' server: a setting, which the host points at its own server. */
    public static String GG_URL = "https://m.service-portal.example";
    //公告
    public static String getGgUrl(String id) {
        // GG_URL is read at call time, not fixed when the class loads. IsBackGo is appended as a
        // bare flag with no value.
        return GG_URL + "/notice/dateils?id=" + id + "&IsBackGo";
    }
    //友服会员
    public static String getYoufuHomeUrl(String serviceId) {
        return NetInterface.ALL_URL + "/member/serviceMember/" + serviceId + ".htm";
    }
    //注销会员
    public static String getLogoutYoufuMemUrl(String engineerId) {
        return NetInterface.ALL_URL + "/member/secedeMember/" + engineerId + ".htm";
    }
    //更换电话
    public static String getChangePhoneUrl(String engineerId) {
        return NetInterface.ALL_URL + "/user/updatePhoneFirstSteps/" + engineerId + ".htm";
    }
    //投诉历史
    public static String getTouSuLiShiUrl(String engineerId) {
        return NetInterface.ALL_URL + "/user/complaintsAdviceList/" + engineerId + ".htm";
    }
}
