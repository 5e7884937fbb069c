// Local replacement of the app's backend: the server on 127.0.0.1 that the app's tests and its start command talk to.
package localbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes, all on one HTTP port: POST form to /appServer/ (field serviceNo) and the paths under it
 * (user/autoLogin, pro/updateOriginalImg, personal/saveAddress, personal/getMessageList); the location update
 * /order/updateOrderTrackToArrive.json; the chat gateway
 * /gateway/{name}.json; PUT of any path stores an uploaded object (the OSS upload, path- or host-style) and
 * GET serves it back; every other GET/POST is a web page (see {@link Pages}). The chat WebSocket listens on
 * a second port. The same routes are served over HTTPS on a third port ({@link #httpsPort()}): the OSS SDK
 * uploads over HTTPS and the app's photo URLs start with https://. Point the app at it with its custom environment: ALL_URL = {@link #allUrl()}, ChatHttp_URL =
 * {@link #chatHttpUrl()}, ChatWebSocket_URL = {@link #chatWebSocketUrl()}, then NetInterface.setUrlType(100).
 */
public class Backend {
    /** The bucket name OSS0001 hands out. */
    static final String BUCKET = "oss-local";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private HttpServer http;
    private HttpsServer https;
    private java.util.concurrent.ExecutorService pool;
    private Chat chat;
    private Services services;
    private Pages pages;
    /** Print one line per request (the command-line run). */
    public boolean verbose;

    private Backend(Store store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh state from the seed; the chat socket takes the next free port. */
    public static Backend start(int port) throws IOException {
        return start(port, 0);
    }

    public static Backend start(int port, int chatPort) throws IOException {
        Backend b = new Backend(Store.load());
        b.services = new Services(b);
        b.pages = new Pages(b);
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.http.createContext("/", b::handle);
        b.pool = Executors.newCachedThreadPool();
        b.http.setExecutor(b.pool);
        b.http.start();
        b.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        b.https.createContext("/", b::handle);
        b.https.setExecutor(b.pool);
        b.https.start();
        b.chat = new Chat(b.store, chatPort);
        b.chat.start();
        try {
            b.chat.started.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        return b;
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The HTTPS port (certificate for localhost and 127.0.0.1, localbackend/localbackend.p12). */
    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /**
     * The TLS context of the HTTPS port. This JVM (the device the app runs on) is made to trust its
     * certificate, as a device trusts a CA it has installed, and to check host names as Android does
     * (the JDK's default HostnameVerifier refuses every name; the OSS SDK asks it).
     */
    private static SSLContext tls() throws IOException {
        try {
            char[] pw = "localbackend".toCharArray();
            java.io.File file = java.io.File.createTempFile("localbackend", ".p12");
            file.deleteOnExit();
            try (InputStream in = Backend.class.getResourceAsStream("/localbackend/localbackend.p12")) {
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(file)) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "localbackend");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            HttpsURLConnection.setDefaultHostnameVerifier(okhttp3.internal.tls.OkHostnameVerifier.INSTANCE);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** ALL_URL, e.g. "http://127.0.0.1:8080" (no trailing slash; the app appends "/appServer/"). */
    public String allUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** ChatHttp_URL: the gateway is served on the same port. */
    public String chatHttpUrl() {
        return allUrl();
    }

    /** ChatWebSocket_URL, ending in "?" like the app's constants (the app appends "username=..."). */
    public String chatWebSocketUrl() {
        return "ws://127.0.0.1:" + chat.getPort() + "/serviceWs?";
    }

    /** LEARNING_URL and SHOP_URL for this server (custom environment 100 leaves the app's own unchanged). */
    public String learningUrl() {
        return allUrl() + "/learningVideo?userId=";
    }

    public String shopUrl() {
        return allUrl() + "/shop";
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        try {
            chat.stop(500);
        } catch (InterruptedException ignored) {
        }
    }

    /** Stops the chat WebSocket: every connection drops. {@link #startChat()} listens again on the same port. */
    public void stopChat() throws InterruptedException {
        chatPort = chat.getPort();
        chat.stop(500);
    }

    public void startChat() throws InterruptedException {
        chat = new Chat(store, chatPort);
        chat.start();
        chat.started.await(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    private int chatPort;

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(path, "UTF-8");
            byte[] body = read(ex.getRequestBody());
            if ("PUT".equals(method)) {
                synchronized (store) {
                    store.files.put(objectPath(path), body);
                }
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)).toUpperCase() + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", store.token(24));
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> f = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) f.putAll(form(new String(body, StandardCharsets.UTF_8)));
            if (verbose) System.out.println("[localbackend] " + method + " " + path + (f.containsKey("serviceNo") ? " " + f.get("serviceNo") : ""));
            JsonObject reply = null;
            if (path.startsWith("/appServer")) {
                String rest = path.replaceFirst("^/appServer/*", "");
                if (rest.isEmpty()) reply = services.call(f.get("serviceNo"), f);
                else if (rest.startsWith("gateway/")) reply = chat.gateway(rest.replaceAll("^gateway/|\\.json$", ""), f);
                else reply = services.path(rest, f);
            } else if (path.startsWith("/gateway/")) {
                reply = chat.gateway(path.replaceAll("^/gateway/|\\.json$", ""), f);
            } else if (path.equals("/order/updateOrderTrackToArrive.json")) {
                reply = services.path(path.substring(1), f);
            }
            if (reply != null) {
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (store) {
                file = store.files.get(objectPath(path));
            }
            if (file != null) {
                send(ex, 200, guessType(path), file);
                return;
            }
            String html = pages.page(method, path, f);
            send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
                    (html == null ? Pages.html("404", "<p>" + Pages.esc(path) + "</p>") : html).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The stored name of an object: the path without a leading "/oss-local" (path-style uploads). */
    private static String objectPath(String path) {
        return path.startsWith("/" + BUCKET + "/") ? path.substring(BUCKET.length() + 1) : path;
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> r = new HashMap<>();
        if (s == null || s.isEmpty()) return r;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            r.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return r;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the backend alone: args [port [chatPort]], default 8080 and port + 1. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
        Backend b = start(port, chatPort);
        b.verbose = true;
        System.out.println("[localbackend] ALL_URL           " + b.allUrl());
        System.out.println("[localbackend] ChatHttp_URL      " + b.chatHttpUrl());
        System.out.println("[localbackend] ChatWebSocket_URL " + b.chatWebSocketUrl());
        System.out.println("[localbackend] LEARNING_URL      " + b.learningUrl());
        System.out.println("[localbackend] SHOP_URL          " + b.shopUrl());
    }
}
