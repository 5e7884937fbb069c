// Local replacement of the app's backend: the web pages the app's WebViews load, as plain HTML built from the stored data.
package localbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static localbackend.Store.arr;
import static localbackend.Store.has;
import static localbackend.Store.num;
import static localbackend.Store.str;

/**
 * One HTML page per URL family that NetInterface, HttpUtil, the fragments and the agreement adapters build
 * (order hall, personal order centre, order detail, agreements and signing, engineer pages, learning, shop ...).
 * A path segment or query field that names a user may be a session key or a user id. Returns null for an
 * unknown path.
 */
class Pages {
    private final Backend backend;
    private final Store st;

    Pages(Backend backend) {
        this.backend = backend;
        this.st = backend.store();
    }

    /** The page for path (without query) and its fields; POST only where a page takes a form. */
    String page(String method, String path, Map<String, String> q) {
        synchronized (st) {
            String[] s = path.replaceAll("\\.htm$", "").split("/");
            String last = s[s.length - 1];
            if (path.startsWith("/order/engineerOrderHall/")) return orderHall(who(last), q);
            if (path.equals("/order/personalOrderCenter.htm")) return orderCenter(who(q.get("userKey")), q.get("trackType"));
            if (path.startsWith("/order/orderDetail/engineer/") || path.startsWith("/order/orderAppDetail/")
                    || path.startsWith("/order/engineer/")) return orderDetail(s);
            if (path.equals("/queryOrderQingDan")) return orderDetail(new String[]{q.get("orderNo")});
            if (path.startsWith("/agreementContent/")) return agreement(s);
            if (path.startsWith("/autographContent/") && s.length >= 5) return sign(method, who(s[2]), s[4], q);
            if (path.equals("/userProtocol.htm")) return agreement(new String[]{"", "", "1"});
            if (path.equals("/aboutUs.htm") || path.equals("/")) {
                return html("关于我们", p(str(st.data.getAsJsonObject("company"), "aboutUs")));
            }
            if (path.equals("/learningVideo")) return learning(who(q.get("userId")));
            if (path.equals("/shop")) return shop(who(q.get("sessionKey")));
            if (path.equals("/order/noticeCenter.htm")) return notices(who(q.get("userKey")));
            if (path.equals("/notice/dateils")) return notice(st.find("notices", "serial", q.get("id")));
            if (path.startsWith("/user/engineerCompletionInfo/")) return completion(method, who(last), q);
            if (path.equals("/baoxiao")) return reimbursement(method, q);
            JsonObject u = who(last);
            if (path.startsWith("/user/engineerInfo/engineer/") || path.startsWith("/user/engineerUpdateBasicInfoView/")) {
                return userPage("工程师信息", who(path.startsWith("/user/engineerInfo/") ? last : s[3]), "realName", "姓名", "mobile", "手机号", "serviceCity", "服务城市",
                        "serviceDist", "服务区域", "selfRecommend", "自我介绍");
            }
            if (path.startsWith("/account/userAccount/")) return account(u);
            if (path.startsWith("/user/engineerSign/")) return userPage("签到", u, "realName", "姓名", "address", "服务地址");
            if (path.startsWith("/credit/myCredit/")) return userPage("我的信用", u, "userCredit", "信用分", "subsumeScroe", "综合积分");
            if (path.startsWith("/rank/integralRank/")) return rank(u);
            if (path.startsWith("/user/engineerComment/")) return userPage("服务评价", u, "timelyAppointRate", "及时预约率(%)",
                    "onTimeRate", "准时上门率(%)", "completionRate", "完工率(%)");
            if (path.startsWith("/user/engineerSkill/")) return skills(u);
            if (path.startsWith("/member/serviceMember/")) return userPage("服务会员", u, "memberLevel", "会员等级", "memberTel", "会员电话");
            if (path.startsWith("/member/secedeMember/")) return userPage("退出会员", u, "memberSecedeType", "状态", "secedeTime", "离职日期");
            if (path.startsWith("/user/updatePhoneFirstSteps/")) return userPage("更换手机号", u, "mobile", "当前手机号");
            if (path.startsWith("/user/complaintsAdviceList/")) return complaints(u);
            return null;
        }
    }

    /** The user a key names: a session key first, else a user id. */
    private JsonObject who(String key) {
        JsonObject u = st.userByKey(key);
        return u != null ? u : st.user(key);
    }

    private String orderHall(JsonObject u, Map<String, String> q) {
        if (u == null) return login();
        double lat = Services.dbl(q.get("latitude")), lon = Services.dbl(q.get("longitude"));
        StringBuilder b = new StringBuilder();
        for (JsonElement e : st.list("orders")) {
            JsonObject od = e.getAsJsonObject();
            if (!str(od, "engineerId").isEmpty()) continue;
            String dist = lat == 0 && lon == 0 ? "" : String.format(" · %.1fkm", Services.distanceMetres(lat, lon,
                    Services.dbl(str(od, "latitude")), Services.dbl(str(od, "longitude"))) / 1000);
            b.append(link("/order/orderDetail/engineer/" + str(od, "orderNo") + "/" + str(u, "userId") + ".htm",
                    str(od, "orderName") + " · " + yuan(str(od, "price")) + dist + " · " + str(od, "orderAddress")));
        }
        return html("接单大厅", b.length() == 0 ? p("暂无可接工单") : b.toString());
    }

    private String orderCenter(JsonObject u, String trackType) {
        if (u == null) return login();
        StringBuilder b = new StringBuilder();
        for (JsonElement e : st.list("orders")) {
            JsonObject od = e.getAsJsonObject();
            if (!str(od, "engineerId").equals(str(u, "userId"))) continue;
            if (trackType != null && !trackType.equals("9") && !trackType.equals(str(od, "trackStatus"))) continue;
            b.append(link("/order/orderDetail/engineer/" + str(od, "orderNo") + "/" + str(u, "userId") + ".htm",
                    str(od, "orderName") + " · " + Services.trackName(str(od, "trackStatus")) + " · " + str(od, "installTime")));
        }
        return html("我的工单", b.length() == 0 ? p("暂无工单") : b.toString());
    }

    /** Whichever path segment is an order number names the order. */
    private String orderDetail(String[] segments) {
        JsonObject od = null;
        for (String seg : segments) if (od == null) od = st.order(seg);
        if (od == null) return html("工单详情", p("工单不存在"));
        JsonObject eng = st.user(str(od, "engineerId"));
        StringBuilder b = new StringBuilder(table("工单号", str(od, "orderNo"), "服务", str(od, "orderName"),
                "状态", Services.trackName(str(od, "trackStatus")), "费用", yuan(str(od, "price")),
                "预约时间", str(od, "installTime"), "地址", str(od, "orderAddress"), "客户", str(od, "customerName"),
                "工程师", eng == null ? "未接单" : str(eng, "realName")));
        b.append("<h3>工单轨迹</h3>");
        for (JsonElement t : arr(od, "tracks")) {
            b.append(p(str(t.getAsJsonObject(), "trackDate") + " " + str(t.getAsJsonObject(), "description")));
        }
        return html("工单详情", b.toString());
    }

    /** /agreementContent/{n}.htm or /agreementContent/{userKey}/{id}/{1|2}/{agreementNo}.htm. */
    private String agreement(String[] s) {
        JsonObject a = s.length >= 6 ? st.find("agreements", "id", s[3]) : s.length >= 3 ? st.find("agreements", "id", s[2]) : null;
        if (a == null) return html("协议", p("协议不存在"));
        return html(str(a, "agreementName"), p("版本 " + str(a, "agreementVersion") + "，生效 " + str(a, "releaseDate")
                + "，有效期至 " + str(a, "expirationDate")) + p(str(a, "content")));
    }

    /** The signing page: GET shows a form, POST with the signer's name signs (it must match the real name). */
    private String sign(String method, JsonObject u, String agreementNo, Map<String, String> q) {
        if (u == null) return login();
        JsonObject a = st.find("agreements", "agreementNo", agreementNo);
        if (a == null) return html("签署协议", p("协议不存在"));
        String note = "";
        if ("POST".equals(method)) {
            if (str(u, "realName").isEmpty() || !str(u, "realName").equals(q.get("name"))) {
                note = p("签名须与身份证姓名相同");
            } else {
                if (!has(arr(u, "signed"), agreementNo)) arr(u, "signed").add(agreementNo);
                return html("签署协议", p("已签署《" + esc(str(a, "agreementName")) + "》"));
            }
        }
        return html("签署《" + str(a, "agreementName") + "》", p(str(a, "content")) + note
                + "<form method='post'>签名：<input name='name'><button type='submit'>确认签署</button></form>");
    }

    /** After registration: GET shows a form, POST with name and ID number makes the visitor an engineer under review. */
    private String completion(String method, JsonObject u, Map<String, String> q) {
        if (u == null) return login();
        String note = "";
        if ("POST".equals(method)) {
            String name = q.get("name"), id = q.get("idNumber");
            if (name == null || name.trim().isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) {
                note = p("请填写姓名和正确的身份证号码");
            } else {
                u.addProperty("realName", name.trim());
                u.addProperty("idNumber", id);
                u.addProperty("userType", "2");
                u.addProperty("ispc", "1");
                u.addProperty("idApprovStatus", "1");
                u.addProperty("engineerAuditStatus", "0");
                return html("完善资料", p("资料已提交，请重新登录"));
            }
        }
        return html("加入工程师队伍", note + "<form method='post'>姓名：<input name='name'><br>身份证号：<input name='idNumber'>"
                + "<button type='submit'>提交</button></form>");
    }

    /**
     * The reimbursement web app (BaoXiaoActivity.START_URL). Its script asks the app's bridge for the
     * user (getUserInfo) and for a receipt photo (getImageUrl); GET with the user's token lists the
     * claims, POST with token, amount and the photo's address files one.
     */
    private String reimbursement(String method, Map<String, String> q) {
        JsonObject u = st.userByKey(q.get("token"));
        StringBuilder b = new StringBuilder();
        if ("POST".equals(method)) {
            if (u == null) b.append(p("请重新登录"));
            else if (Services.dbl(q.get("amount")) <= 0 || q.get("filePath") == null || q.get("filePath").isEmpty()) b.append(p("请填写金额并上传票据"));
            else arr(u, "reimbursements").add(Services.o("amount", q.get("amount"), "filePath", q.get("filePath"), "date", Store.now()));
        }
        if (u != null) {
            for (JsonElement e : arr(u, "reimbursements")) {
                b.append(p(str(e.getAsJsonObject(), "date") + " ¥" + str(e.getAsJsonObject(), "amount") + " " + str(e.getAsJsonObject(), "filePath")));
            }
        }
        return html("报销", b + "<form method='post'><input type='hidden' name='token' id='token' value='" + esc(q.get("token"))
                + "'><input type='hidden' name='filePath' id='filePath'>金额：<input name='amount'>"
                + "<button type='button' onclick=\"MyJSInterface.getImageUrl(['','onImage'])\">上传票据</button>"
                + "<button type='submit'>提交</button></form><script>function onUser(s){document.getElementById('token').value=JSON.parse(s).token;}"
                + "function onImage(s){document.getElementById('filePath').value=JSON.parse(s).filePath;}"
                + "MyJSInterface.getUserInfo(['','onUser']);</script>");
    }

    private String account(JsonObject u) {
        if (u == null) return login();
        StringBuilder b = new StringBuilder(table("余额", yuan(str(u, "balance")), "不可提现", yuan(str(u, "uBalance"))));
        for (JsonElement t : arr(u, "trades")) {
            JsonObject tr = t.getAsJsonObject();
            b.append(p(str(tr, "changeDate") + " " + str(tr, "statusStr") + " " + yuan(str(tr, "tradeAmount"))));
        }
        return html("我的账户", b.toString());
    }

    private String rank(JsonObject u) {
        if (u == null) return login();
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : st.list("users")) if ("2".equals(str(e.getAsJsonObject(), "userType"))) users.add(e.getAsJsonObject());
        users.sort((a, b) -> Long.compare(num(b, "userIntegral"), num(a, "userIntegral")));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < users.size(); i++) {
            b.append(p((i + 1) + ". " + str(users.get(i), "realName") + " " + num(users.get(i), "userIntegral")));
        }
        return html("积分排行", b.toString());
    }

    private String skills(JsonObject u) {
        if (u == null) return login();
        StringBuilder b = new StringBuilder();
        for (JsonElement id : arr(u, "skills")) b.append(p(str(st.find("skills", "id", id.getAsString()), "name")));
        return html("我的技能", b.length() == 0 ? p("暂无技能") : b.toString());
    }

    private String complaints(JsonObject u) {
        if (u == null) return login();
        StringBuilder b = new StringBuilder();
        for (JsonElement e : st.feedbacks) {
            JsonObject fb = e.getAsJsonObject();
            if (str(fb, "userId").equals(str(u, "userId"))) b.append(p(str(fb, "createDate") + " " + str(fb, "title")));
        }
        return html("投诉建议", b.length() == 0 ? p("暂无记录") : b.toString());
    }

    private String notices(JsonObject u) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : st.list("notices")) {
            b.append(p(str(e.getAsJsonObject(), "messageDate") + " " + str(e.getAsJsonObject(), "messageTitle")
                    + "：" + str(e.getAsJsonObject(), "content")));
        }
        return html("通知中心", b.toString());
    }

    /** One notice (HttpUtil.getGgUrl names it by its serial): its title, date and text. */
    private String notice(JsonObject n) {
        if (n == null) return html("公告详情", p("公告不存在"));
        return html(str(n, "messageTitle"), p(str(n, "messageDate")) + p(str(n, "content")));
    }

    private String learning(JsonObject u) {
        StringBuilder b = new StringBuilder(u == null ? p("登录后可记录学习进度") : p(str(u, "realName") + "的课程"));
        for (JsonElement e : st.list("courses")) {
            b.append(p(str(e.getAsJsonObject(), "title") + "（" + str(e.getAsJsonObject(), "minutes") + " 分钟）"));
        }
        return html("学习", b.toString());
    }

    private String shop(JsonObject u) {
        StringBuilder b = new StringBuilder(u == null ? p("登录后可下单") : "");
        for (JsonElement e : st.list("products")) {
            b.append(p(str(e.getAsJsonObject(), "name") + " " + yuan(str(e.getAsJsonObject(), "price"))));
        }
        return html("商城", b.toString());
    }

    /** A page of label/value rows from the user's fields (keys and labels alternate). */
    private String userPage(String title, JsonObject u, String... keyLabel) {
        if (u == null) return login();
        String[] rows = new String[keyLabel.length];
        for (int i = 0; i < keyLabel.length; i += 2) {
            rows[i] = keyLabel[i + 1];
            rows[i + 1] = str(u, keyLabel[i]);
        }
        return html(title, table(rows));
    }

    private String login() {
        return html("请先登录", p("登录已失效，请重新登录"));
    }

    private static String yuan(String fen) {
        try {
            return String.format("¥%.2f", Long.parseLong(fen) / 100.0);
        } catch (NumberFormatException e) {
            return "¥0.00";
        }
    }

    private static String table(String... labelValue) {
        StringBuilder b = new StringBuilder("<table>");
        for (int i = 0; i < labelValue.length; i += 2) {
            b.append("<tr><th>").append(esc(labelValue[i])).append("</th><td>").append(esc(labelValue[i + 1])).append("</td></tr>");
        }
        return b.append("</table>").toString();
    }

    private static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    private String link(String path, String text) {
        return "<p><a href='" + backend.allUrl() + path + "'>" + esc(text) + "</a></p>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
