// Local replacement of the app's backend: the serviceNo calls posted to ALL_URL + "/appServer/" and the paths under it.
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static localbackend.Store.arr;
import static localbackend.Store.has;
import static localbackend.Store.num;
import static localbackend.Store.str;

/**
 * Answers the gateway the app's LoginNet, IndexNet, OrderNet and PersonalNet post to. Envelope:
 * {"errorCode": null, "failureDetail": "", "bizResponse": {...}} on success, a non-null errorCode and a
 * failureDetail text (also copied to a top-level "message", which some callers read) on failure.
 */
class Services {
    static final String E_UNKNOWN = "YF_APP_GATEWAY_100001";
    static final String E_LOGIN = "YF_APP_GATEWAY_100010";
    /** BM0001: the account is no engineer yet; the app still reads the user and offers to join. */
    static final String E_NOT_ENGINEER = "YF_APP_GATEWAY_100020";
    static final String E_BIZ = "YF_APP_BIZ_200001";
    /** BO0003: the order was taken by someone else (the app tests the code for "200014"). */
    static final String E_TAKEN = "YF_APP_BIZ_200014";

    /** A failed call: its errorCode and text, and optionally a bizResponse that still goes out. */
    static class Fail extends RuntimeException {
        final String code;
        final JsonElement biz;

        Fail(String code, String msg, JsonElement biz) {
            super(msg);
            this.code = code;
            this.biz = biz;
        }
    }

    private final Backend backend;
    private final Store st;

    Services(Backend backend) {
        this.backend = backend;
        this.st = backend.store();
    }

    static JsonObject envelope(String code, String msg, JsonElement biz) {
        JsonObject r = new JsonObject();
        r.add("errorCode", code == null ? JsonNull.INSTANCE : new JsonPrimitive(code));
        r.addProperty("failureDetail", msg);
        r.add("bizResponse", biz == null ? JsonNull.INSTANCE : biz);
        if (code != null) r.addProperty("message", msg);
        return r;
    }

    /** One gateway call: the envelope for serviceNo and its form fields. */
    JsonObject call(String serviceNo, Map<String, String> f) {
        synchronized (st) {
            try {
                JsonElement biz = dispatch(serviceNo == null ? "" : serviceNo, f);
                String msg = biz instanceof JsonObject && ((JsonObject) biz).has("_msg")
                        ? ((JsonObject) biz).remove("_msg").getAsString() : "";
                return envelope(null, msg, biz);
            } catch (Fail e) {
                return envelope(e.code, e.getMessage(), e.biz);
            }
        }
    }

    private JsonElement dispatch(String no, Map<String, String> f) {
        switch (no) {
            // ---- login, registration, passwords
            case "BM0001": return login(f);
            case "BM0002": return smsCode(f);
            case "BM0003": return resetPassword(f);
            case "BM0005": return register(f);
            case "BM0007": return changePassword(f);
            case "BB0009": return setTradePassword(f);
            case "BB0010": {
                JsonObject u = me(f);
                st.sendSms("trade" + f.get("codeType"), str(u, "mobile"));
                return o("mobile", str(u, "mobile"));
            }
            // ---- user and settings
            case "BM0009": return userInfo(me(f));
            case "BM0010": return updateUser(f);
            case "BM0018": {
                JsonObject u = me(f);
                String open = f.get("openStatus");
                u.addProperty("openStatus", open == null || open.isEmpty() ? "1" : open);
                return o("openStatus", str(u, "openStatus"));
            }
            case "BM0020": return identify(f);
            case "BM0023": {
                JsonObject u = me(f);
                st.feedbacks.add(o("userId", str(u, "userId"), "title", f.get("title"), "content", f.get("content"),
                        "mobileMsg", f.get("mobileMsg"), "createDate", Store.now()));
                return o("operateStatus", 1);
            }
            case "BM0024": return choiceList(me(f), "constructs", "constructList");
            case "BM0025": {
                JsonObject r = choiceList(me(f), "abilities", "abilityList");
                r.addProperty("num", r.getAsJsonArray("abilityList").size());
                return r;
            }
            case "BM0026": return skills(f);
            case "BM0027": {
                JsonObject u = me(f);
                boolean construct = "1".equals(f.get("requestType"));
                u.add(construct ? "constructs" : "abilities", ids(f.get(construct ? "constructId" : "abilityId")));
                return o("operateStatus", 1);
            }
            case "BM0028": return sendSkills(f);
            case "BM0029": {
                JsonObject u = me(f);
                return o("operateStatus", 1, "editMobileStatus", num(u, "editMobileStatus"),
                        "autoWithdrawal", u.has("autoWithdrawal") && u.get("autoWithdrawal").getAsBoolean());
            }
            case "BM0030": {
                JsonObject u = st.userByKey(f.get("userKey"));
                if (u != null) u.addProperty("deviceId", "1".equals(f.get("type")) ? f.get("deviceId") : "");
                return o("operateStatus", 1);
            }
            case "BM0031": {
                JsonObject u = me(f);
                boolean on = "1".equals(f.get("isToggle"));
                u.addProperty("autoWithdrawal", on);
                String m = on ? "已开启自动提现" : "已关闭自动提现";
                return o("status", true, "message", m, "_msg", m);
            }
            case "BM0032": {
                JsonObject u = me(f);
                return o("autoWithdrawal", u.has("autoWithdrawal") && u.get("autoWithdrawal").getAsBoolean());
            }
            case "BM0022": return findByPhone(f);
            case "YF0001": {
                me(f).addProperty("isPaidAmountType", 1);
                return o("operateStatus", 1);
            }
            case "APP0001": return appUpdate(f);
            case "OSS0001": return ossParams(f);
            // ---- home, agreements
            case "GR0001": return home(me(f));
            case "BA0001": {
                JsonArray b = st.list("banners");
                return o("operateStatus", 1, "result", b.size() > 0 ? banner(b.get(0).getAsJsonObject()) : null);
            }
            case "BA0002": {
                me(f);
                JsonArray r = new JsonArray();
                for (JsonElement e : st.list("banners")) r.add(banner(e.getAsJsonObject()));
                return o("operateStatus", 1, "result", r);
            }
            case "XY0003": return agreementStatus(me(f));
            case "XY0004": return agree(f);
            case "XY0005": return agreementList(me(f), true);
            case "XY0006": return agreementList(me(f), false);
            // ---- money
            case "BB0001": return balance(me(f));
            case "BB0002": return trades(f);
            case "BB0004": return withdraw(f);
            case "BB0005": return bankCards(me(f));
            case "BB0007": return bindBank(f);
            case "BB0008": {
                JsonArray banks = arr(me(f), "banks");
                for (int i = 0; i < banks.size(); i++) {
                    if (str(banks.get(i).getAsJsonObject(), "id").equals(f.get("id"))) {
                        banks.remove(i);
                        return o("operateStatus", 1);
                    }
                }
                throw new Fail(E_BIZ, "银行卡不存在", null);
            }
            case "BB0011": return payInfo(f);
            case "BB0012": {
                me(f);
                JsonObject d = st.data.getAsJsonObject("memberDeposit");
                return o("memberLevel", str(d, "memberLevel"), "amount", new java.math.BigDecimal(num(d, "amount")).movePointLeft(2).toPlainString());
            }
            case "BB0013": {
                JsonObject u = me(f);
                JsonObject r = st.recharges.get(f.get("rechargeOrderNo"));
                if (r == null || !str(r, "userId").equals(str(u, "userId"))) throw new Fail(E_BIZ, "充值订单不存在", null);
                return o("operateStatus", r.get("paid").getAsBoolean() ? 1 : 2, "rechargeOrderNo", f.get("rechargeOrderNo"));
            }
            // ---- orders
            case "BO0029": return orderHall(f);
            case "BO0030": return provinces();
            case "BO0001": {
                me(f);
                JsonArray r = new JsonArray();
                for (JsonElement e : st.list("orders")) {
                    JsonObject od = e.getAsJsonObject();
                    if (str(od, "engineerId").isEmpty()) r.add(pick(od, "latitude", "longitude", "shopName",
                            "customerDescription", "orderNo", "bizName", "bizType", "price", "installTime", "orderAddress"));
                }
                return o("elementData", r);
            }
            case "BO0002": return orderDetail(me(f), mine(f, !"1".equals(f.get("requestStatus"))));
            case "BO0014": return o("orderTrackList", orderDetail(me(f), mine(f, true)).get("orderTrackList"));
            case "BO0016": {
                JsonObject u = me(f);
                JsonArray r = new JsonArray();
                for (JsonElement e : st.list("orders")) {
                    JsonObject od = e.getAsJsonObject();
                    if (str(od, "engineerId").equals(str(u, "userId")) && !"119".equals(str(od, "trackStatus")))
                        r.add(o("orderNo", str(od, "orderNo"), "trackStatus", str(od, "trackStatus"),
                                "trackName", trackName(str(od, "trackStatus")), "installTime", str(od, "installTime")));
                }
                return o("orderList", r);
            }
            case "BO0003": return takeOrder(f);
            case "BO0005": return myOrders(f);
            case "BO0015": return track(f);
            case "BO0017": {
                JsonObject u = me(f);
                String eid = f.get("engineerId");
                JsonObject e = eid == null || eid.isEmpty() ? u : st.user(eid);
                if (e == null) throw new Fail(E_BIZ, "工程师不存在", null);
                JsonObject c = st.data.getAsJsonObject("company");
                return o("companyName", str(c, "companyName"), "companyImg", str(c, "companyImg"),
                        "photoUrl", str(e, "photoUrl"), "engineerId", str(e, "userId"), "realName", str(e, "realName"));
            }
            case "RY0010": return serviceOrders(f);
            case "RY0005": {
                JsonObject u = me(f);
                JsonArray r = new JsonArray();
                for (JsonElement e : st.list("groups")) {
                    if (has(arr(e.getAsJsonObject(), "members"), str(u, "userId")))
                        r.add(pick(e.getAsJsonObject(), "groupId", "groupName", "orderNo", "groupStatus"));
                }
                return o("groupList", r);
            }
            case "RY0013": {
                me(f);
                JsonObject g = st.find("groups", "groupId", f.get("groupId"));
                if (g == null || st.user(f.get("userId")) == null) throw new Fail(E_BIZ, "群组或用户不存在", null);
                if (!has(arr(g, "members"), f.get("userId"))) arr(g, "members").add(f.get("userId"));
                return o("operateStatus", 1);
            }
            case "RY0011": {
                JsonObject od = mine(f, true);
                if (str(od, "groupId").isEmpty()) {
                    String gid = "G" + st.nextId();
                    JsonArray members = new JsonArray();
                    members.add(str(od, "engineerId"));
                    JsonObject u = me(f);
                    if (!has(members, str(u, "userId"))) members.add(str(u, "userId"));
                    st.list("groups").add(o("groupId", gid, "groupName", str(od, "orderName") + " " + str(od, "orderNo"),
                            "orderNo", str(od, "orderNo"), "groupStatus", "1", "members", members));
                    od.addProperty("groupId", gid);
                }
            }
            case "CC0001":
            case "CC0002":
            case "CC0003":
            case "TD0012": {
                JsonObject u = me(f);
                st.list("calls").add(o("serviceNo", no, "userId", str(u, "userId"), "orderNo", f.get("orderNo"),
                        "type", f.get("type"), "msgId", f.get("msgId"), "status", f.get("status"), "date", Store.now()));
                return o("operateStatus", 1);
            }
            default:
                throw new Fail(E_UNKNOWN, "unknown service " + no, null);
        }
    }

    // ------------------------------------------------------------------ login and passwords

    /**
     * The order named by orderNo; when mine, the caller must be its engineer or customer service
     * (sysUserType above 1), as for an order taken (requestStatus 2, 3) rather than one in the hall (1).
     */
    private JsonObject mine(Map<String, String> f, boolean mine) {
        JsonObject u = me(f), od = order(f.get("orderNo"));
        if (mine && !str(od, "engineerId").equals(str(u, "userId")) && num(u, "sysUserType") <= 1)
            throw new Fail(E_BIZ, "不是您的工单", null);
        return od;
    }

    private JsonObject me(Map<String, String> f) {
        JsonObject u = st.userByKey(f.get("userKey"));
        if (u == null) throw new Fail(E_LOGIN, "登录已失效，请重新登录", null);
        return u;
    }

    private JsonObject login(Map<String, String> f) {
        JsonObject u = st.userByMobile(f.get("mobile"));
        if (u == null) throw new Fail(E_BIZ, "该手机号未注册", null);
        if ("2".equals(f.get("userLoginType"))) {
            if (!st.useSms("7", f.get("mobile"), f.get("verifyCode"))) throw new Fail(E_BIZ, "验证码错误", null);
        } else if (!str(u, "password").equals(f.get("password"))) {
            throw new Fail(E_BIZ, "账号或密码错误", null);
        }
        if (f.get("deviceId") != null) u.addProperty("deviceId", f.get("deviceId"));
        JsonObject r = userReply(u);
        if ("1".equals(str(u, "userType"))) throw new Fail(E_NOT_ENGINEER, "您还不是工程师", r);
        return r;
    }

    /** The User entity of a new session. */
    JsonObject userReply(JsonObject u) {
        String[] keys = st.newSession(u);
        JsonObject r = pick(u, "userId", "userType", "sysUserType", "sysUserId", "mobile", "userName", "realName",
                "email", "headImg", "photoUrl", "idNumber", "idApprovStatus", "engineerAuditStatus", "identityCheckReason",
                "openStatus", "serviceCity", "serviceDist", "serviceLatitude", "serviceLongitude", "balance", "uBalance", "ispc");
        r.addProperty("nikeName", str(u, "nickName"));
        r.addProperty("sessionKey", keys[0]);
        r.addProperty("toKen", keys[1]);
        r.addProperty("defaultPassword", !str(u, "tradePassword").isEmpty());
        return r;
    }

    private JsonObject smsCode(Map<String, String> f) {
        String mobile = f.get("mobile"), type = f.get("codeType");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(E_BIZ, "手机号格式不正确", null);
        boolean known = st.userByMobile(mobile) != null;
        if ("1".equals(type) && known) throw new Fail(E_BIZ, "该手机号已注册", null);
        if (!"1".equals(type) && !known) throw new Fail(E_BIZ, "该手机号未注册", null);
        st.sendSms(type, mobile);
        return o("mobile", mobile);
    }

    private JsonObject resetPassword(Map<String, String> f) {
        JsonObject u = st.userByMobile(f.get("mobile"));
        if (u == null) throw new Fail(E_BIZ, "该手机号未注册", null);
        checkNewPassword(f.get("newPassword"), f.get("confirmPassword"));
        if (!st.useSms("2", f.get("mobile"), f.get("verifyCode"))) throw new Fail(E_BIZ, "验证码错误", null);
        u.addProperty("password", f.get("newPassword"));
        return userReply(u);
    }

    private JsonObject register(Map<String, String> f) {
        String mobile = f.get("mobile");
        if (st.userByMobile(mobile) != null) throw new Fail(E_BIZ, "该手机号已注册", null);
        if (!st.useSms("1", mobile, f.get("verifyCode"))) throw new Fail(E_BIZ, "验证码错误", null);
        String id = st.nextId();
        JsonObject u = o("userId", id, "mobile", mobile, "password", f.get("password"), "tradePassword", "",
                "userType", "1", "sysUserType", "1", "sysUserId", "", "ispc", "5", "userName", mobile, "realName", "",
                "nickName", "", "idNumber", "", "idApprovStatus", "0", "engineerAuditStatus", "0", "openStatus", "0",
                "balance", "0", "uBalance", "0", "monthlyBalance", "0", "acceptRange", "0",
                "timelyAppointRate", "0", "onTimeRate", "0", "completionRate", "0",
                "userCredit", "0", "userIntegral", "0", "subsumeScroe", "0", "skillInfo", "");
        st.list("users").add(u);
        return o("userKey", st.newSession(u)[0], "userId", id);
    }

    private JsonObject changePassword(Map<String, String> f) {
        JsonObject u = me(f);
        if (!str(u, "password").equals(f.get("oldPassword"))) throw new Fail(E_BIZ, "原密码错误", null);
        checkNewPassword(f.get("newPassword"), f.get("confirmPassword"));
        u.addProperty("password", f.get("newPassword"));
        return userReply(u);
    }

    private static void checkNewPassword(String p, String confirm) {
        if (p == null || p.length() < 6) throw new Fail(E_BIZ, "密码至少 6 位", null);
        if (!p.equals(confirm)) throw new Fail(E_BIZ, "两次输入的密码不一致", null);
    }

    private JsonObject setTradePassword(Map<String, String> f) {
        JsonObject u = me(f);
        String p = f.get("password");
        if (p == null || !p.matches("\\d{6}")) throw new Fail(E_BIZ, "交易密码须为 6 位数字", null);
        if (!p.equals(f.get("confirmPassword"))) throw new Fail(E_BIZ, "两次输入的密码不一致", null);
        if (!st.useSms("trade" + f.get("type"), str(u, "mobile"), f.get("verifyCode"))) throw new Fail(E_BIZ, "验证码错误", null);
        u.addProperty("tradePassword", p);
        return o("operateStatus", 1);
    }

    // ------------------------------------------------------------------ user

    JsonObject userInfo(JsonObject u) {
        JsonObject r = pick(u, "selfRecommend", "servicePro", "serviceCity", "serviceDist", "provinceCode",
                "cityCode", "districtCode", "address", "email", "idNumber", "idUrl", "idUrlbg", "idApprovStatus",
                "engineerAuditStatus", "identityCheckReason", "timelyAppointRate", "onTimeRate", "completionRate", "mobile");
        r.addProperty("nickname", str(u, "nickName"));
        r.addProperty("engineerName", str(u, "realName"));
        r.add("retConstructList", named("constructs", arr(u, "constructs")));
        r.add("skillModelList", named("skills", arr(u, "skills")));
        r.add("retManageList", named("abilities", arr(u, "abilities")));
        return r;
    }

    /** The {id, name} entries of a seed list whose ids are given. */
    private JsonArray named(String list, JsonArray ids) {
        JsonArray r = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject e = st.find(list, "id", id.getAsString());
            if (e != null) r.add(o("id", str(e, "id"), "name", str(e, "name")));
        }
        return r;
    }

    private JsonObject updateUser(Map<String, String> f) {
        JsonObject u = me(f);
        String[][] names = {{"nickName", "nickName"}, {"email", "email"}, {"headUrl", "headImg"}, {"photoUrl", "photoUrl"},
                {"selfRecommend", "selfRecommend"}, {"servicePro", "servicePro"}, {"serviceCity", "serviceCity"},
                {"serviceCit", "serviceCity"}, {"serviceDist", "serviceDist"}, {"serviceStreet", "serviceStreet"},
                {"provinceCode", "provinceCode"}, {"cityCode", "cityCode"}, {"districtCode", "districtCode"},
                {"address", "address"}};
        for (String[] n : names) if (f.containsKey(n[0])) u.addProperty(n[1], f.get(n[0]));
        return o("operateStatus", 1);
    }

    private JsonObject identify(Map<String, String> f) {
        JsonObject u = me(f);
        String id = f.get("idNumber");
        if (id == null || !id.matches("\\d{17}[\\dXx]")) throw new Fail(E_BIZ, "身份证号码格式不正确", null);
        u.addProperty("realName", f.get("name"));
        u.addProperty("idNumber", id);
        for (String k : new String[]{"idUrl", "idUrlbg", "servicePro", "serviceCity", "serviceDist", "provinceCode",
                "cityCode", "districtCode", "address"}) {
            if (f.containsKey(k)) u.addProperty(k, f.get(k));
        }
        u.addProperty("idApprovStatus", "1");
        return o("operateStatus", 1);
    }

    /** BM0024 / BM0025: the seed list with the user's choices marked. */
    private JsonObject choiceList(JsonObject u, String list, String key) {
        JsonArray r = new JsonArray();
        for (JsonElement e : st.list(list)) {
            JsonObject c = e.getAsJsonObject();
            r.add(o("id", str(c, "id"), "name", str(c, "name"), "parentId", "", "isSelelct", has(arr(u, list), str(c, "id"))));
        }
        return o("operateStatus", 1, key, r);
    }

    /** BM0026: first-level skills, or the children of firstId, or of secondId; with the user's picks. */
    private JsonObject skills(Map<String, String> f) {
        JsonObject u = me(f);
        String first = f.get("firstId"), second = f.get("secondId");
        String parent = second != null ? second : first != null ? first : "";
        JsonArray level = new JsonArray();
        for (JsonElement e : st.list("skills")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "parentId").equals(parent)) continue;
            JsonObject item = o("id", str(s, "id"), "name", str(s, "name"), "parentId", parent);
            if (second != null) {
                item.addProperty("selectThird", has(arr(u, "skills"), str(s, "id")));
                item.addProperty("selectParent", false);
                item.addProperty("certificateUrl", certificate(u, str(s, "id")));
            }
            level.add(item);
        }
        JsonArray picked = new JsonArray();
        for (JsonElement id : arr(u, "skills")) {
            JsonObject third = st.find("skills", "id", id.getAsString());
            JsonObject sec = third == null ? null : st.find("skills", "id", str(third, "parentId"));
            if (sec != null) picked.add(o("firstSkillId", str(sec, "parentId"), "secondSkillId", str(sec, "id"),
                    "thirdSkillId", str(third, "id")));
        }
        JsonArray certs = new JsonArray();
        for (JsonElement e : arr(u, "certificates")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject third = st.find("skills", "id", str(c, "skillId"));
            JsonObject sec = third == null ? null : st.find("skills", "id", str(third, "parentId"));
            certs.add(o("certificateUrl", str(c, "certificateUrl"), "thirdSkillId", str(c, "skillId"),
                    "secondSkillId", sec == null ? "" : str(sec, "id"), "parentId", sec == null ? "" : str(sec, "parentId")));
        }
        JsonObject r = o("userSkillIdList", picked, "userCertificateUrl", certs, "skillCheckReason", str(u, "skillCheckReason"));
        r.add(second != null ? "thirdSkillList" : first != null ? "secondSkillList" : "firstSkillList", level);
        return r;
    }

    private static String certificate(JsonObject u, String skillId) {
        for (JsonElement e : arr(u, "certificates")) {
            if (str(e.getAsJsonObject(), "skillId").equals(skillId)) return str(e.getAsJsonObject(), "certificateUrl");
        }
        return "";
    }

    private JsonObject sendSkills(Map<String, String> f) {
        JsonObject u = me(f);
        JsonArray ids = ids(f.get("userSkillIdList"));
        if (ids.size() == 0) throw new Fail(E_BIZ, "请选择专业技能", null);
        JsonArray certs = new JsonArray();
        String c = f.get("userCertificateUrl");
        if (c != null && c.trim().startsWith("[")) certs = JsonParser.parseString(c).getAsJsonArray();
        u.add("skills", ids);
        u.add("certificates", certs);
        u.addProperty("engineerAuditStatus", "1");
        u.addProperty("skillCheckReason", "");
        return o("operateStatus", 1);
    }

    private JsonObject findByPhone(Map<String, String> f) {
        me(f);
        JsonObject g = st.find("groups", "groupId", f.get("groupId"));
        JsonArray r = new JsonArray();
        JsonObject u = st.userByMobile(f.get("mobile"));
        if (u != null) r.add(o("name", str(u, "realName"), "userId", str(u, "userId"), "loginName", str(u, "mobile"),
                "isExist", g != null && has(arr(g, "members"), str(u, "userId")) ? "1" : "2"));
        return o("elementData", r);
    }

    private JsonObject appUpdate(Map<String, String> f) {
        JsonObject a = st.data.getAsJsonObject("app");
        long vcode = 0;
        try {
            vcode = Long.parseLong(f.get("vcode"));
        } catch (Exception ignored) {
        }
        boolean newer = vcode < num(a, "versionCode");
        String url = str(a, "downloadUrl");
        return o("upgrade", newer ? 1 : 0, "mandatoryUpdate", num(a, "mandatory"), "version", str(a, "versionCode"),
                "updateInfo", str(a, "updateInfo"), "downloadUrl", url.startsWith("/") ? backend.allUrl() + url : url);
    }

    /**
     * OSS0001: upload parameters pointing at this server, which takes the PUT of the object. The SDK
     * uploads over HTTPS (it refuses https to a bare IP, hence localhost) to https://endPoint/key, the
     * host being no OSS domain (taken as the bucket's own); the app then sends
     * https://backName.endPoint/key: the "oss@" makes "backName.oss" user info, so both reach this server.
     */
    private JsonObject ossParams(Map<String, String> f) {
        JsonObject u = me(f);
        String endPoint = "oss@localhost:" + backend.httpsPort();
        return o("accessKeyId", "local-" + st.token(8), "accessKeySecret", st.token(16), "securityToken", st.token(16),
                "endPoint", endPoint, "backName", Backend.BUCKET,
                "filePath", "upload/" + f.get("requestType") + "/" + str(u, "userId") + "/" + System.currentTimeMillis() + st.token(4));
    }

    // ------------------------------------------------------------------ home and agreements

    private JsonObject home(JsonObject u) {
        long[] n = new long[6];
        long all = 0;
        for (JsonElement e : st.list("orders")) {
            JsonObject od = e.getAsJsonObject();
            if (!str(od, "engineerId").equals(str(u, "userId"))) continue;
            all++;
            String t = str(od, "trackStatus");
            int i = t.equals("22") ? 0 : t.equals("23") || t.equals("31") || t.equals("110") ? 1
                    : t.equals("119") || t.equals("120") ? 5 : t.equals("117") ? 4 : t.equals("5") ? 3 : 2;
            n[i]++;
        }
        return o("teamImg", str(u, "headImg"), "status", 1, "teamName", str(u, "realName"), "orderQuantity", all,
                "score", num(u, "subsumeScroe"), "title", "", "content", "", "nickName", str(u, "nickName"),
                "stayReceiptNumber", n[0], "stayDoorNumber", n[1], "serviceNumber", n[2], "submittedNumber", n[3],
                "abnormalNumber", n[4], "completedNumber", n[5], "timelyAppointRate", u.get("timelyAppointRate"),
                "onTimeRate", u.get("onTimeRate"), "completionRate", u.get("completionRate"), "articleId", 0,
                "agreementStatus", pending(u).size() > 0 ? 1 : 0);
    }

    private JsonObject banner(JsonObject b) {
        JsonObject r = pick(b, "id", "title", "imgUrl", "redirectLink");
        for (String k : new String[]{"imgUrl", "redirectLink"}) {
            if (str(r, k).startsWith("/")) r.addProperty(k, backend.allUrl() + str(r, k));
        }
        return r;
    }

    /** The current agreements the user has not agreed to yet. */
    private List<JsonObject> pending(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : st.list("agreements")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("current").getAsBoolean() && !has(arr(u, "agreed"), str(a, "id"))) r.add(a);
        }
        return r;
    }

    private JsonObject agreementItem(JsonObject u, JsonObject a) {
        JsonObject r = pick(a, "id", "agreementNo", "agreementName", "agreementVersion", "releaseDate", "expirationDate");
        r.addProperty("autograph", !a.get("needSign").getAsBoolean() || has(arr(u, "signed"), str(a, "agreementNo")) ? "1" : "0");
        r.addProperty("auditReason", "");
        return r;
    }

    /** XY0003: type 1 (not signed) with the pending agreements; an empty result when none is pending. */
    private JsonObject agreementStatus(JsonObject u) {
        JsonArray r = new JsonArray();
        for (JsonObject a : pending(u)) r.add(agreementItem(u, a));
        return o("type", r.size() > 0 ? 1 : 0, "result", r);
    }

    /** XY0004: type "1" agrees to every pending agreement (those needing a signature must be signed first); "2" refuses. */
    private JsonObject agree(Map<String, String> f) {
        JsonObject u = me(f);
        if ("2".equals(f.get("type"))) {
            arr(u, "refused").add(Store.now());
            return o("type", 1, "operateStatus", 1, "message", "已拒绝协议");
        }
        for (JsonObject a : pending(u)) {
            if ("0".equals(str(agreementItem(u, a), "autograph"))) {
                return o("type", 2, "operateStatus", 1, "message", "请先签署《" + str(a, "agreementName") + "》");
            }
        }
        for (JsonObject a : pending(u)) arr(u, "agreed").add(str(a, "id"));
        return o("type", 1, "operateStatus", 1, "message", "");
    }

    /** XY0005 (current agreements the user agreed to) and XY0006 (all versions agreed), grouped by type name. */
    private JsonObject agreementList(JsonObject u, boolean currentOnly) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : st.list("agreements")) {
            JsonObject a = e.getAsJsonObject();
            boolean old = !a.get("current").getAsBoolean();
            if ((currentOnly && old) || (!old && !has(arr(u, "agreed"), str(a, "id")))) continue;
            JsonObject g = null;
            for (JsonElement ge : groups) {
                if (str(ge.getAsJsonObject(), "agreementTypeName").equals(str(a, "agreementTypeName"))) g = ge.getAsJsonObject();
            }
            if (g == null) {
                g = o("agreementTypeName", str(a, "agreementTypeName"), "contentDtoAgreementList", new JsonArray());
                groups.add(g);
            }
            arr(g, "contentDtoAgreementList").add(agreementItem(u, a));
        }
        return o("type", currentOnly ? "1" : "2", "operateStatus", 1, "agreementList", groups);
    }

    // ------------------------------------------------------------------ money

    private JsonObject balance(JsonObject u) {
        JsonObject r = pick(u, "balance", "uBalance", "monthlyBalance", "realName", "idApprovStatus", "acceptRange",
                "userCredit", "userIntegral", "subsumeScroe", "skillInfo", "engineerMember", "memberLevel",
                "memberSecedeType", "isPaidAmountType", "openStatus", "isYxEngineer", "secedeTime", "memberTel", "remark");
        r.addProperty("nickName", str(u, "nickName"));
        r.addProperty("isPassword", !str(u, "tradePassword").isEmpty());
        r.addProperty("bankCount", String.valueOf(arr(u, "banks").size()));
        long all = 0, month = 0;
        String ym = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (JsonElement e : st.list("orders")) {
            JsonObject od = e.getAsJsonObject();
            if (!str(od, "engineerId").equals(str(u, "userId"))) continue;
            all++;
            if (str(od, "acceptTime").startsWith(ym)) month++;
        }
        r.addProperty("allOrderQuantity", String.valueOf(all));
        r.addProperty("orderQuantity", String.valueOf(month));
        return r;
    }

    private JsonObject trades(Map<String, String> f) {
        JsonObject u = me(f);
        // The filter ids of BalanceDetailedListActivity: 1 all, 2 consumption, 3 order income, 4 withdrawal,
        // 5 recharge, 6 refund, 7 frozen; mapped to the record triggerTypes TriggerDetailedActivity names.
        String filter = f.get("triggerType");
        String[] types = {null, null, "17", "1", "3", "16", "13", "2"};
        int fi = filter == null || !filter.matches("[0-7]") ? 0 : Integer.parseInt(filter);
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(u, "trades")) {
            if (types[fi] == null || types[fi].equals(str(e.getAsJsonObject(), "triggerType"))) all.add(e);
        }
        int pageNo = intOf(f.get("pageNo"), 1), size = intOf(f.get("pageSize"), 10);
        return o("totalCount", all.size(), "pageNo", pageNo, "accountList", page(all, pageNo, size));
    }

    private JsonObject withdraw(Map<String, String> f) {
        JsonObject u = me(f);
        JsonObject card = null;
        for (JsonElement e : arr(u, "banks")) if (str(e.getAsJsonObject(), "id").equals(f.get("id"))) card = e.getAsJsonObject();
        if (card == null) throw new Fail(E_BIZ, "请选择银行卡", null);
        if (str(u, "tradePassword").isEmpty()) throw new Fail(E_BIZ, "请先设置交易密码", null);
        if (!str(u, "tradePassword").equals(f.get("password"))) throw new Fail(E_BIZ, "交易密码错误", null);
        long fen;
        try {
            fen = Math.round(Double.parseDouble(f.get("cashAmount")) * 100);
        } catch (Exception e) {
            throw new Fail(E_BIZ, "提现金额不正确", null);
        }
        if (fen <= 0) throw new Fail(E_BIZ, "提现金额不正确", null);
        if (fen > num(u, "balance")) throw new Fail(E_BIZ, "可提现余额不足", null);
        u.addProperty("balance", String.valueOf(num(u, "balance") - fen));
        arr(u, "trades").add(o("id", "T" + st.nextId(), "triggerType", "3", "tradeAmount", String.valueOf(fen),
                "statusStr", "提现处理中", "changeDate", Store.now(), "bankCode", str(card, "bankCode")));
        return o("operateStatus", 1, "balance", str(u, "balance"));
    }

    private JsonObject bankCards(JsonObject u) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : arr(u, "banks")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject bank = st.find("banks", "bankCode", str(c, "bankCode"));
            cards.add(o("id", str(c, "id"), "userId", str(u, "userId"), "bankCode", str(c, "bankCode"),
                    "bankName", str(bank, "bankName"), "bankLogo", str(bank, "bankLogo"), "bankNo", tail(str(c, "bankCode"), str(c, "bankNo")),
                    "cardholder", str(u, "realName"), "createDate", str(c, "createDate"), "userMobile", str(u, "mobile"),
                    "status", "1"));
        }
        String ym = new SimpleDateFormat("yyyy-MM").format(new Date());
        int cashCount = 0;
        for (JsonElement e : arr(u, "trades")) {
            JsonObject t = e.getAsJsonObject();
            if ("3".equals(str(t, "triggerType")) && str(t, "changeDate").startsWith(ym)) cashCount++;
        }
        return o("cashCount", String.valueOf(cashCount), "bankCount", cards.size(), "isPassword", String.valueOf(!str(u, "tradePassword").isEmpty()),
                "idApprovStatus", str(u, "idApprovStatus"), "balance", str(u, "balance"), "uBalance", str(u, "uBalance"),
                "realName", str(u, "realName"), "userBinkList", cards);
    }

    /** A card number as the app shows it ("尾号" + the last four digits); an Alipay account in full. */
    private static String tail(String bankCode, String no) {
        return "ZFB".equals(bankCode) ? no : no.substring(Math.max(0, no.length() - 4));
    }

    private JsonObject bindBank(Map<String, String> f) {
        JsonObject u = me(f);
        if (st.find("banks", "bankCode", f.get("bankCode")) == null) throw new Fail(E_BIZ, "不支持该银行", null);
        String no = f.get("bankNo") == null ? "" : f.get("bankNo").replace(" ", "");
        if (!no.matches("\\d{12,19}") && !"ZFB".equals(f.get("bankCode"))) throw new Fail(E_BIZ, "卡号不正确", null);
        for (JsonElement e : arr(u, "banks")) if (str(e.getAsJsonObject(), "bankNo").equals(no)) throw new Fail(E_BIZ, "该卡已绑定", null);
        arr(u, "banks").add(o("id", st.nextId(), "bankCode", f.get("bankCode"), "bankNo", no, "createDate", Store.now()));
        return o("operateStatus", 1);
    }

    /** BB0011: a recharge order to pay with Alipay; it stays unpaid unless a test marks it paid. */
    private JsonObject payInfo(Map<String, String> f) {
        JsonObject u = me(f);
        String no = "R" + System.currentTimeMillis() + st.nextId();
        String amount = str(st.data.getAsJsonObject("memberDeposit"), "amount");
        st.recharges.put(no, o("userId", str(u, "userId"), "bizType", f.get("bizType"), "payType", f.get("type"),
                "amount", amount, "paid", false));
        String order = "app_id=local&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\""
                + (num(st.recharges.get(no), "amount") / 100.0) + "\",\"subject\":\"bizType " + f.get("bizType") + "\"}";
        return o("responseBoby", order, "rechargeOrderNo", no);
    }

    // ------------------------------------------------------------------ orders

    private JsonObject order(String orderNo) {
        JsonObject od = st.order(orderNo);
        if (od == null) throw new Fail(E_BIZ, "工单不存在", null);
        return od;
    }

    static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** BO0029: the orders of a city (addressType 2) or near a point (addressType 1), nearest first. */
    private JsonObject orderHall(Map<String, String> f) {
        boolean near = "1".equals(f.get("addressType"));
        double lat = dbl(f.get("latitude")), lon = dbl(f.get("longitude"));
        String pro = f.get("provinceCode"), city = f.get("cityCode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list("orders")) {
            JsonObject od = e.getAsJsonObject();
            if (!near && ((pro != null && !pro.isEmpty() && !pro.equals(str(od, "provinceCode")))
                    || (city != null && !city.isEmpty() && !"00".equals(city) && !city.equals(str(od, "cityCode"))))) continue;
            if ("119".equals(str(od, "trackStatus"))) continue;
            JsonObject engineer = st.user(str(od, "engineerId"));
            long m = near ? Math.round(distanceMetres(lat, lon, dbl(str(od, "latitude")), dbl(str(od, "longitude")))) : 0;
            rows.add(o("orderNo", str(od, "orderNo"), "bizType", num(od, "bizType"), "bizName", str(od, "bizName"),
                    "rangMetre", m, "rangStr", near ? (m < 1000 ? m + "m" : String.format("%.1fkm", m / 1000.0)) : "",
                    "installTime", str(od, "installTime"), "isReceived", engineer == null ? 0 : 1,
                    "engineerName", engineer == null ? "" : str(engineer, "realName"),
                    "price", new java.math.BigDecimal(num(od, "price")).movePointLeft(2)));
        }
        if (near) rows.sort((a, b) -> Long.compare(num(a, "rangMetre"), num(b, "rangMetre")));
        JsonArray all = new JsonArray();
        for (JsonObject r : rows) all.add(r);
        int pageNo = intOf(f.get("pageNo"), 1);
        return o("status", true, "message", "", "result", page(all, pageNo, 10),
                "resultMap", o("hasNext", pageNo * 10 < all.size(), "totalCount", all.size()));
    }

    private JsonObject provinces() {
        JsonArray r = new JsonArray();
        for (JsonElement e : st.list("provinces")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray cities = new JsonArray();
            for (JsonElement c : arr(p, "cities")) {
                cities.add(o("cityCode", str(c.getAsJsonObject(), "code"), "cityName", str(c.getAsJsonObject(), "name")));
            }
            r.add(o("pronviceCode", str(p, "code"), "pronviceName", str(p, "name"), "city", cities));
        }
        return o("status", true, "message", "", "result", r);
    }

    static String trackName(String label) {
        switch (label) {
            case "100": return "订单生成";
            case "22": return "工程师已接单";
            case "23": return "已设置出发时间";
            case "101": case "102": return "订单已受理";
            case "0": return "工程师已接单";
            case "106": case "107": case "108": return "已设置出发时间";
            case "10": case "31": case "110": case "111": return "工程师出发中";
            case "1": case "3": case "113": case "114": case "115": return "安装维修中";
            case "2": case "5": return "工单信息已上传";
            case "117": return "上传信息审核不通过";
            case "118": return "信息审核通过";
            case "119": return "安装维修完成";
            default: return "工单处理中";
        }
    }

    /** The OrderDetail entity of one order. */
    JsonObject orderDetail(JsonObject me, JsonObject od) {
        JsonObject r = od.deepCopy();
        for (String k : new String[]{"tracks", "remarks", "refusals"}) r.remove(k);
        JsonObject e = st.user(str(od, "engineerId"));
        r.addProperty("engineerAmount", str(od, "price"));
        r.addProperty("noPayAmount", String.valueOf(num(od, "orderTotalAmount") - num(od, "paidAmount")));
        r.addProperty("engineerName", e == null ? "" : str(e, "realName"));
        r.addProperty("engineerPhone", e == null ? "" : str(e, "mobile"));
        r.addProperty("trackName", trackName(str(od, "trackStatus")));
        r.addProperty("nominalFlag", "0");
        r.addProperty("nominalName", "");
        r.addProperty("workorderUrl", backend.allUrl() + "/order/orderAppDetail/" + str(me, "userId") + "/" + str(od, "orderNo") + ".htm");
        r.addProperty("serviveInfo", str(od, "serviveInfo"));
        r.addProperty("auditInfo", str(od, "auditInfo"));
        r.addProperty("engineerUploadStatus", arr(od, "serviceImg").size() > 0 ? "1" : "0");
        JsonArray tracks = new JsonArray();
        for (JsonElement t : arr(od, "tracks")) tracks.add(t.deepCopy());
        for (int i = 0, j = tracks.size() - 1; i < j; i++, j--) {
            JsonElement t = tracks.get(i);
            tracks.set(i, tracks.get(j));
            tracks.set(j, t);
        }
        r.add("orderTrackList", tracks);
        r.add("serviceImg", arr(od, "serviceImg").deepCopy());
        r.add("remarkList", arr(od, "remarks").deepCopy());
        return r;
    }

    /** BO0003: operateStatus 1 takes the order (if nobody has), 2 refuses it. */
    private JsonObject takeOrder(Map<String, String> f) {
        JsonObject u = me(f);
        JsonObject od = order(f.get("orderNo"));
        if ("2".equals(f.get("operateStatus"))) {
            arr(od, "refusals").add(o("userId", str(u, "userId"), "reason", f.get("refuseReason"), "date", Store.now()));
            return orderDetail(u, od);
        }
        if (!str(od, "engineerId").isEmpty()) throw new Fail(E_TAKEN, "手慢了，该工单已被抢", null);
        if (!"1".equals(str(u, "openStatus"))) throw new Fail(E_BIZ, "请先开启接单", null);
        od.addProperty("engineerId", str(u, "userId"));
        od.addProperty("acceptTime", Store.now());
        od.addProperty("orderStatus", "3");
        addTrack(od, u, "22");
        return orderDetail(u, od);
    }

    private static void addTrack(JsonObject od, JsonObject u, String label) {
        od.addProperty("trackStatus", label);
        arr(od, "tracks").add(o("label", label, "description", trackName(label), "trackDate", Store.now(),
                "engineerId", str(u, "userId")));
    }

    /** BO0005: the engineer's orders; orderType 0 or 1 = in progress, 2 = finished, anything else = all. */
    private JsonObject myOrders(Map<String, String> f) {
        JsonObject u = me(f);
        String type = f.get("orderType");
        JsonArray all = new JsonArray();
        for (JsonElement e : st.list("orders")) {
            JsonObject od = e.getAsJsonObject();
            boolean done = "119".equals(str(od, "trackStatus"));
            if (!str(od, "engineerId").equals(str(u, "userId")) || (("0".equals(type) || "1".equals(type)) && done) || ("2".equals(type) && !done)) continue;
            all.add(o("orderNo", str(od, "orderNo"), "acceptTime", str(od, "acceptTime"), "fullAdress", str(od, "orderAddress"),
                    "orderName", str(od, "orderName"), "price", str(od, "price"), "trackStatus", str(od, "trackStatus"),
                    "trackName", trackName(str(od, "trackStatus")), "bizType", str(od, "bizType")));
        }
        int pageNum = intOf(f.get("pageNum"), 1), size = intOf(f.get("pageCount"), 10);
        return o("totalCount", all.size(), "pageNum", pageNum, "orderList", page(all, pageNum, size));
    }

    /** BO0015: a step of the engineer's own order (label = new track status); label 5 carries the service proof. */
    private JsonObject track(Map<String, String> f) {
        JsonObject u = me(f);
        JsonObject od = order(f.get("orderId"));
        if (!str(od, "engineerId").equals(str(u, "userId"))) throw new Fail(E_BIZ, "不是您的工单", null);
        String label = f.get("label");
        if (label == null || label.isEmpty()) throw new Fail(E_BIZ, "缺少轨迹类型", null);
        if ("119".equals(str(od, "trackStatus"))) throw new Fail(E_BIZ, "工单已完成", null);
        if ("5".equals(label) && f.get("content") != null && f.get("content").trim().startsWith("[")) {
            JsonArray c = JsonParser.parseString(f.get("content")).getAsJsonArray();
            for (JsonElement e : c) {
                for (JsonElement url : arr(e.getAsJsonObject(), "urls")) arr(od, "serviceImg").add(url);
                od.addProperty("serviveInfo", str(e.getAsJsonObject(), "cnt"));
                arr(od, "remarks").add(o("operatorName", str(u, "realName"), "createDate", Store.now(),
                        "content", str(e.getAsJsonObject(), "cnt")));
            }
        }
        for (String k : new String[]{"visitDate", "setOutStatus", "expectArrivalTime", "expectFinishTime"}) {
            if (f.get(k) != null && !f.get(k).isEmpty()) od.addProperty(k, f.get(k));
        }
        addTrack(od, u, label);
        return o("operateStatus", 1, "trackStatus", label);
    }

    /** RY0010: every order, filtered by the optional fields (for customer-service users). */
    private JsonObject serviceOrders(Map<String, String> f) {
        me(f);
        JsonArray all = new JsonArray();
        for (JsonElement e : st.list("orders")) {
            JsonObject od = e.getAsJsonObject();
            JsonObject eng = st.user(str(od, "engineerId"));
            JsonObject row = o("orderNo", str(od, "orderNo"), "orderStatus", str(od, "orderStatus"), "orderDate", str(od, "orderTime"),
                    "groupName", str(od, "groupId"), "customerName", str(od, "customerName"),
                    "engineerName", eng == null ? "" : str(eng, "realName"), "orderAddress", str(od, "orderAddress"),
                    "bizType", str(od, "bizType"), "trackStatus", str(od, "trackStatus"), "trackName", trackName(str(od, "trackStatus")));
            boolean ok = true;
            for (String k : new String[]{"orderStatus", "trackStatus", "bizType"}) {
                if (f.get(k) != null && !f.get(k).isEmpty() && !f.get(k).equals(str(row, k))) ok = false;
            }
            for (String k : new String[]{"orderNo", "orderAddress", "customerName", "engineerName"}) {
                if (f.get(k) != null && !str(row, k).contains(f.get(k))) ok = false;
            }
            String day = str(row, "orderDate").length() >= 10 ? str(row, "orderDate").substring(0, 10) : "";
            if (f.get("startDate") != null && (day.compareTo(f.get("startDate")) < 0 || day.compareTo(f.get("endDate")) > 0)) ok = false;
            if (ok) all.add(row);
        }
        int pageNo = intOf(f.get("pageNo"), 1), size = intOf(f.get("pageSize"), 10);
        return o("totalCount", all.size(), "pageNo", pageNo, "orderList", page(all, pageNo, size));
    }

    // ------------------------------------------------------------------ paths under /appServer/

    /** user/autoLogin, personal/saveAddress, personal/getMessageList, pro/updateOriginalImg; and order/updateOrderTrackToArrive.json, served at the root. */
    JsonObject path(String p, Map<String, String> f) {
        synchronized (st) {
            try {
                switch (p) {
                    case "user/autoLogin": {
                        JsonObject u = st.user(f.get("userId"));
                        if (u == null) throw new Fail(E_LOGIN, "请重新登录", null);
                        u.addProperty("deviceId", f.get("deviceSn"));
                        return envelope(null, "", userReply(u));
                    }
                    case "personal/saveAddress": {
                        JsonObject u = st.user(f.get("userId"));
                        if (u == null) throw new Fail(E_LOGIN, "请重新登录", null);
                        JsonObject a = o("id", f.get("id") == null || f.get("id").isEmpty() ? st.nextId() : f.get("id"));
                        for (String k : new String[]{"userName", "phone", "province", "city", "district", "address"}) a.addProperty(k, f.get(k));
                        arr(u, "addresses").add(a);
                        return envelope(null, "", a);
                    }
                    case "personal/getMessageList": {
                        JsonArray all = new JsonArray();
                        for (JsonElement e : st.list("messages")) {
                            JsonObject m = e.getAsJsonObject();
                            if (str(m, "userId").equals(f.get("userId")) && (f.get("type") == null || str(m, "type").equals(f.get("type")))) {
                                all.add(pick(m, "createDate", "content"));
                            }
                        }
                        JsonObject r = envelope(null, "", null);
                        r.add("data", o("total", all.size(), "list", page(all, intOf(f.get("pageNumber"), 1), intOf(f.get("pageSize"), 10))));
                        return r;
                    }
                    case "pro/updateOriginalImg": {
                        JsonObject u = st.user(f.get("vipId"));
                        if (u == null) throw new Fail(E_LOGIN, "请重新登录", null);
                        JsonObject img = o("id", f.get("id"), "photoId", f.get("photoId"), "date", Store.now());
                        arr(u, "originalImgs").add(img);
                        return envelope(null, "", img);
                    }
                    case "order/updateOrderTrackToArrive.json": {
                        JsonObject u = me(f);
                        u.addProperty("latitude", f.get("latitude"));
                        u.addProperty("longitude", f.get("longitude"));
                        return envelope(null, "", pick(u, "latitude", "longitude"));
                    }
                    default:
                        throw new Fail(E_UNKNOWN, "unknown service " + p, null);
                }
            } catch (Fail e) {
                return envelope(e.code, e.getMessage(), e.biz);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A JsonObject from key/value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) r.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) r.add(k, (JsonElement) v);
            else if (v instanceof Number) r.addProperty(k, (Number) v);
            else if (v instanceof Boolean) r.addProperty(k, (Boolean) v);
            else r.addProperty(k, v.toString());
        }
        return r;
    }

    /** A copy of the named fields that the object has. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (src.has(k)) r.add(k, src.get(k).deepCopy());
        return r;
    }

    static JsonArray page(JsonArray all, int pageNo, int size) {
        JsonArray r = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * size); i < all.size() && i < pageNo * size; i++) r.add(all.get(i));
        return r;
    }

    /** "1,2," -> ["1","2"]. */
    static JsonArray ids(String list) {
        JsonArray r = new JsonArray();
        if (list != null) for (String s : list.split(",")) if (!s.trim().isEmpty()) r.add(s.trim());
        return r;
    }

    static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
