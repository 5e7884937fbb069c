// Local replacement of the app's backend: the chat server, its HTTP gateway (ChatHttp_URL + "/gateway/*.json") and its WebSocket (ChatWebSocket_URL + "username=...").
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static localbackend.Services.intOf;
import static localbackend.Services.o;
import static localbackend.Services.page;
import static localbackend.Store.arr;
import static localbackend.Store.has;
import static localbackend.Store.str;

/**
 * Chat groups live in the store's "groups" list, each with its "members" (user ids) and "messages".
 * The gateway replies {code, message, data...} with the success code each caller compares; the socket
 * speaks the "cmd"/"command" JSON that MWebSocketClientService and the chat screens send and read.
 */
class Chat extends WebSocketServer {
    private final Store st;
    final CountDownLatch started = new CountDownLatch(1);

    Chat(Store st, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.st = st;
        setReuseAddr(true);
    }

    // ------------------------------------------------------------------ HTTP gateway

    JsonObject gateway(String name, Map<String, String> f) {
        synchronized (st) {
            JsonObject g = st.find("groups", "groupId", f.get("groupId"));
            switch (name) {
                case "getMessages": {
                    JsonArray r = new JsonArray();
                    for (JsonElement e : st.list("notices")) {
                        JsonObject n = e.getAsJsonObject().deepCopy();
                        n.addProperty("messageDate", String.valueOf(millis(str(n, "messageDate"))));
                        if (str(n, "yfMessagesType").equals(f.get("yfMessagesType"))) r.add(n);
                    }
                    return reply("0000", "", "data", r);
                }
                case "deleteGroup": {
                    if (g == null) return reply("10032", "群组不存在");
                    remove(arr(g, "members"), f.get("userId"));
                    return reply("10031", "已删除");
                }
                case "getGroupMember": {
                    if (g == null || st.userByKey(f.get("token")) == null) return reply("10004", g == null ? "群组不存在" : "token 无效");
                    JsonArray users = new JsonArray();
                    for (JsonElement id : arr(g, "members")) {
                        JsonObject u = st.user(id.getAsString());
                        if (u != null) users.add(o("id", str(u, "userId"), "ssoUserId", str(u, "sysUserId"), "nick", nick(u), "avatar", str(u, "headImg")));
                    }
                    return reply("10003", "", "data", o("users", users));
                }
                case "getStaff": {
                    JsonArray all = new JsonArray();
                    String q = f.get("userName") == null ? "" : f.get("userName");
                    for (JsonElement e : st.list("users")) {
                        JsonObject u = e.getAsJsonObject();
                        if ((g != null && has(arr(g, "members"), str(u, "userId"))) || !(nick(u).contains(q) || str(u, "mobile").contains(q))) continue;
                        all.add(o("userId", str(u, "sysUserId"), "userType", str(u, "userType"), "userName", nick(u),
                                "mobile", str(u, "mobile"), "address", str(u, "serviceCity"), "avatar", str(u, "headImg")));
                    }
                    int pageNo = intOf(f.get("pageNo"), 1), size = intOf(f.get("pageSize"), 10);
                    return reply("10003", "", "pageNo", pageNo, "pageSize", size, "totalCount", all.size(), "data", page(all, pageNo, size));
                }
                case "getHistoricalMessage": {
                    if (g == null) return reply("10019", "群组不存在");
                    JsonArray all = new JsonArray();
                    String q = f.get("messageParam") == null ? "" : f.get("messageParam");
                    JsonArray msgs = arr(g, "messages");
                    for (int i = msgs.size() - 1; i >= 0; i--) {
                        JsonObject m = msgs.get(i).getAsJsonObject();
                        if (!str(m, "content").contains(q)) continue;
                        all.add(o("msgType", str(m, "msgType"), "formUserId", str(m, "from"), "fromUserName", str(m, "nickName"),
                                "fromUserAvatar", str(m, "avatar"), "content", str(m, "content"), "createDate", str(m, "createDateStr")));
                    }
                    int pageNo = intOf(f.get("pageNo"), 1), size = intOf(f.get("pageSize"), 20);
                    return reply("10018", "", "data", o("pageNo", pageNo, "pageSize", size, "totalCount", all.size(),
                            "messageList", page(all, pageNo, size)));
                }
                case "getHistoricalFile": {
                    if (g == null) return reply("10025", "群组不存在");
                    JsonArray items = new JsonArray();
                    for (JsonElement e : arr(g, "messages")) {
                        JsonObject m = e.getAsJsonObject();
                        String[] c = str(m, "content").split(",");
                        if ("2".equals(str(m, "msgType")) && c.length >= 3) {
                            items.add(o("filePath", c[0], "fileName", c[1], "fileSize", c[2], "userName", str(m, "nickName"),
                                    "createDate", str(m, "createDateStr")));
                        }
                    }
                    JsonArray data = new JsonArray();
                    data.add(o("items", items));
                    return reply("10024", "", "data", data);
                }
                case "getOrderInfo": {
                    JsonObject od = st.order(f.get("orderNo"));
                    if (od == null || st.userByKey(f.get("token")) == null) return reply("10027", od == null ? "工单不存在" : "token 无效");
                    JsonObject e = st.user(str(od, "engineerId"));
                    return reply("10026", "", "data", o("orderNo", str(od, "orderNo"), "bizType", str(od, "bizType"),
                            "serviceType", str(od, "serviceName"), "customerName", str(od, "customerName"),
                            "customerPhone", str(od, "customerPhone"), "engineerName", e == null ? "" : str(e, "realName"),
                            "engineerPhone", e == null ? "" : str(e, "mobile"), "contactPerson", str(od, "contactName"),
                            "contactPhone", str(od, "contactPhone"), "address", str(od, "orderAddress"),
                            "serviceNominalName", "", "engineerDescription", str(od, "customerDescription"),
                            "orderTrackList", arr(od, "tracks").deepCopy()));
                }
                default:
                    return reply("404", "unknown gateway " + name);
            }
        }
    }

    private static JsonObject reply(String code, String message, Object... more) {
        JsonObject r = o(more);
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    /** "yyyy-MM-dd HH:mm:ss" as milliseconds (the time MsgNoticeAdapter reads). */
    private static long millis(String date) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String nick(JsonObject u) {
        return str(u, "nickName").isEmpty() ? str(u, "realName") : str(u, "nickName");
    }

    private static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(value)) a.remove(i);
    }

    // ------------------------------------------------------------------ WebSocket

    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        String d = hs.getResourceDescriptor(), name = "";
        int i = d.indexOf("username=");
        if (i >= 0) {
            try {
                name = URLDecoder.decode(d.substring(i + 9).split("&")[0], "UTF-8");
            } catch (Exception ignored) {
            }
        }
        synchronized (st) {
            JsonObject u = st.user(name);
            if (u == null) {
                conn.close(1008, "unknown user");
                return;
            }
            String token = st.newSession(u)[1];
            conn.setAttachment(str(u, "userId"));
            conn.send(o("command", 6, "data", o("userId", str(u, "userId"), "token", token)).toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String me = conn.getAttachment();
        if (me == null) return;
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        synchronized (st) {
            String gid = str(m, "group_id").isEmpty() ? str(m, "groupId") : str(m, "group_id");
            JsonObject g = st.find("groups", "groupId", gid);
            switch (str(m, "cmd")) {
                case "17": {
                    JsonObject u = st.user(me);
                    String q = str(m, "groupName");
                    JsonArray all = new JsonArray();
                    for (JsonElement e : st.list("groups")) {
                        JsonObject gr = e.getAsJsonObject();
                        if (has(arr(gr, "members"), me) && str(gr, "groupName").contains(q)) all.add(group(gr, me));
                    }
                    int pageNo = intOf(str(m, "pageNo"), 1);
                    conn.send(o("command", 18, "data", o("totalCount", all.size(), "pageNo", pageNo, "groupName", q,
                            "groups", page(all, pageNo, intOf(str(m, "pageSize"), 50)), "avatar", str(u, "headImg"), "id", me,
                            "nick", nick(u), "ssoUserId", str(u, "sysUserId"), "token", str(m, "token"), "type", str(u, "userType"))).toString());
                    break;
                }
                case "11": {
                    if (g == null || !has(arr(g, "members"), me)) break;
                    long now = System.currentTimeMillis();
                    JsonObject msg = o("from", me, "group_id", gid, "content", str(m, "content"), "msgType", intOf(str(m, "msgType"), 0),
                            "chatType", intOf(str(m, "chatType"), 1), "createTime", now, "createDateStr", Store.now(),
                            "nickName", str(m, "nickName"), "avatar", str(m, "avatar"));
                    arr(g, "messages").add(msg);
                    sendToMembers(g, o("command", 11, "data", msg).toString());
                    break;
                }
                case "33":
                    if (g != null) arr(g, "read").add(o("userId", me, "count", arr(g, "messages").size()));
                    break;
                case "19": {
                    if (g == null || !has(arr(g, "members"), me)) break;
                    conn.send(o("command", 31, "data", o(gid, arr(g, "messages").deepCopy())).toString());
                    break;
                }
                case "7":
                case "22": {
                    boolean add = "7".equals(str(m, "cmd"));
                    if (g == null || st.userByKey(str(m, "token")) == null) {
                        conn.send(o("command", add ? 8 : 23, "code", 10000, "msg", g == null ? "群组不存在" : "token 无效").toString());
                        break;
                    }
                    for (String s : str(m, "userIds").split(",")) {
                        // add sends getStaff's userId (the sso id) with its type, remove the member's chat id
                        JsonObject u = st.user(s.split("-")[0].trim());
                        if (u == null) u = st.find("users", "sysUserId", s.split("-")[0].trim());
                        if (u == null) continue;
                        String id = str(u, "userId");
                        if (add && !has(arr(g, "members"), id)) arr(g, "members").add(id);
                        if (!add) remove(arr(g, "members"), id);
                        JsonArray one = new JsonArray();
                        one.add(group(g, id));
                        sendTo(id, o("command", add ? 25 : 24, "data", o("groups", one)).toString());
                    }
                    conn.send(o("command", add ? 8 : 23, "code", add ? 10011 : 10022, "msg", add ? "添加成功" : "删除成功").toString());
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** A group as the Groups entity reads it, with its last message and the user's unread count. */
    private JsonObject group(JsonObject g, String userId) {
        JsonArray msgs = arr(g, "messages");
        int read = 0;
        for (JsonElement e : arr(g, "read")) if (str(e.getAsJsonObject(), "userId").equals(userId)) read = e.getAsJsonObject().get("count").getAsInt();
        int unread = 0;
        for (int i = read; i < msgs.size(); i++) if (!userId.equals(str(msgs.get(i).getAsJsonObject(), "from"))) unread++;
        JsonObject last = msgs.size() == 0 ? null : msgs.get(msgs.size() - 1).getAsJsonObject();
        JsonObject content = last == null ? null : o("from", str(last, "from"), "fromName", str(last, "nickName"),
                "content", str(last, "content"), "msgType", intOf(str(last, "msgType"), 0), "createDate", last.get("createTime"),
                "createDateStr", str(last, "createDateStr"), "unReadNum", unread);
        return o("group_id", str(g, "groupId"), "avatar", "", "name", str(g, "groupName"), "orderNo", str(g, "orderNo"),
                "offineMsgCount", unread, "type", 1, "msgContent", content);
    }

    private void sendToMembers(JsonObject g, String text) {
        for (WebSocket c : getConnections()) {
            if (c.getAttachment() != null && has(arr(g, "members"), c.<String>getAttachment()) && c.isOpen()) c.send(text);
        }
    }

    private void sendTo(String userId, String text) {
        for (WebSocket c : getConnections()) if (userId.equals(c.getAttachment()) && c.isOpen()) c.send(text);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[localbackend] chat socket error: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
