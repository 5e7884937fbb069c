// Local replacement of the app's backend: its state, kept in memory and seeded from localbackend/data.json.
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Everything the backend knows: the seed lists (users, orders, skills, agreements, banners, banks,
 * provinces, messages ...) as Gson objects, plus the sessions, the SMS codes sent, uploaded files,
 * recharge orders and the feedback sent. Tests read and change it through {@link Backend#store()};
 * every reply is computed from it. Callers lock on the store while they work.
 */
public class Store {
    public final JsonObject data;
    /** sessionKey or chat token -> userId. */
    public final Map<String, String> sessions = new HashMap<>();
    /** "codeType:mobile" -> the last SMS code sent. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** request path -> uploaded bytes (OSS PUT). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** rechargeOrderNo -> {userId, bizType, amount, paid}. */
    public final Map<String, JsonObject> recharges = new HashMap<>();
    public final JsonArray feedbacks = new JsonArray();
    final Random random = new SecureRandom();
    private int seq = 1000;

    Store(JsonObject data) {
        this.data = data;
    }

    /** Reads the seed from the class path (localbackend/data.json), else from the source tree. */
    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/localbackend/data.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/src/test/resources/localbackend/data.json"));
        }
        try {
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose field equals the value, or null. */
    public JsonObject find(String list, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list(list)) {
            if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    public JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    /** The user a session key (or chat token) belongs to, or null for an unknown key. */
    public JsonObject userByKey(String key) {
        return key == null ? null : user(sessions.get(key));
    }

    public JsonObject order(String orderNo) {
        return find("orders", "orderNo", orderNo);
    }

    /** Starts a session: a new sessionKey and chat token, both mapped to the user. */
    public String[] newSession(JsonObject user) {
        String key = token(32), chat = token(24);
        sessions.put(key, str(user, "userId"));
        sessions.put(chat, str(user, "userId"));
        return new String[]{key, chat};
    }

    /** Makes a random 6-digit code for the phone and purpose, keeps it, and prints it (the "SMS"). */
    public String sendSms(String codeType, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(codeType + ":" + mobile, code);
        System.out.println("[localbackend] SMS to " + mobile + " (codeType " + codeType + "): " + code);
        return code;
    }

    /** True when the code is the one last sent for that purpose; a matching code is used up. */
    public boolean useSms(String codeType, String mobile, String code) {
        String k = codeType + ":" + mobile;
        if (code == null || !code.equals(smsCodes.get(k))) return false;
        smsCodes.remove(k);
        return true;
    }

    public String nextId() {
        return String.valueOf(++seq);
    }

    public String token(int len) {
        String abc = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The field as text ("" when missing or null). */
    public static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    public static boolean has(JsonArray a, String value) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }
}
