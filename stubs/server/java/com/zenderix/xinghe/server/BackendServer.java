/*
 * Stand-in for the product's backend (not its code), on the JDK's com.sun.net.httpserver, in memory:
 * the API that the app's http/APICompat calls, answered in the {code,msg,data} envelope, and the OSS
 * object storage that upload/OSSUpLoad puts files into (PUT, signed with the STS credentials that
 * oss/token handed out) and that serves them back (GET at the URL the app shows).
 * The app is pointed at it by the system property xinghe.server, e.g. http://127.0.0.1:PORT/.
 * Start: main([port]) (or -Dxinghe.port; 8080 by default); tests: shared() starts one on a free port
 * and sets that property.
 */
package com.zenderix.xinghe.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /** The setting that points the app's hosts at a backend. */
    public static final String SETTING = "xinghe.server";

    private static BackendServer shared;

    private final HttpServer http;
    private final Backend backend = new Backend();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> objectTypes = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a stand-in on the loopback address; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /**
     * The in-process stand-in of this JVM, started on a free port, with xinghe.server set to it.
     * When xinghe.server already names another backend, none is started and null is returned.
     */
    public static synchronized BackendServer shared() {
        if (shared == null && System.getProperty(SETTING) == null) {
            try {
                shared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(SETTING, shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to a number ("LOGIN" or "REGISTER"), as the phone would receive it. */
    public String smsCode(String type, String phoneCode, String phone) {
        return backend.smsCode(type, phoneCode, phone);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("xinghe.port", 8080));
        System.out.println("Backend stand-in at " + s.baseUrl() + "  (run the app with -D" + SETTING + "=" + s.baseUrl() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!"PUT".equals(method)) readBody(type, body, params);
            Object data;
            try {
                data = backend.call(method, path.substring(1), params, ex.getRequestHeaders().getFirst("token"), baseUrl());
            } catch (Backend.Fail f) {
                // A request without a token gets data "" (which no bean parses from, so the app's GsonCatchFactory throws
                // it as the "缺少 token" error); other refusals get data null.
                send(ex, 200, "application/json;charset=UTF-8", envelope(f.code, f.getMessage(), f.code == Backend.NO_TOKEN ? "" : null));
                return;
            }
            if (data != null) {
                JsonObject answer = envelope(Backend.OK, "success", data);
                if (path.equals("/oss/token")) {
                    // The app's callers read the credentials off the envelope itself (ResponseCompat.getRegion() ...).
                    for (Map.Entry<String, JsonElement> e : answer.getAsJsonObject("data").entrySet()) answer.add(e.getKey(), e.getValue());
                }
                send(ex, 200, "application/json;charset=UTF-8", answer);
            } else if ("PUT".equals(method)) {
                putObject(ex, path, type, body);
            } else if ("GET".equals(method) && objects.containsKey(path)) {
                ex.getResponseHeaders().set("Content-Type", objectTypes.get(path));
                ex.sendResponseHeaders(200, objects.get(path).length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(objects.get(path));
                }
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "no such endpoint or object: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(String type, byte[] body, Map<String, String> into) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("application/x-www-form-urlencoded")) {
            parseForm(text, into);
        } else if (type.contains("json") && !text.isBlank()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) into.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /**
     * An OSS PutObject: the Authorization header must be "OSS accessKeyId:signature" of live STS
     * credentials, with their x-oss-security-token, signed as OSS signature version 1 does.
     */
    private void putObject(HttpExchange ex, String path, String type, byte[] body) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        int colon = auth.lastIndexOf(':');
        Backend.Sts s = auth.startsWith("OSS ") && colon > 4 ? backend.sts.get(auth.substring(4, colon)) : null;
        String error = null;
        if (s == null) {
            error = "InvalidAccessKeyId";
        } else if (s.expires < System.currentTimeMillis()) {
            error = "SecurityTokenExpired";
        } else if (!s.securityToken.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            error = "InvalidSecurityToken";
        } else {
            String bucket = "/" + backend.ossBucket() + "/";
            String resource = path.startsWith(bucket) ? path : bucket.substring(0, bucket.length() - 1) + path;
            TreeMap<String, String> ossHeaders = new TreeMap<>();
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                String name = h.getKey().toLowerCase(java.util.Locale.ROOT);
                if (name.startsWith("x-oss-")) ossHeaders.put(name, h.getValue().get(0).trim());
            }
            StringBuilder toSign = new StringBuilder(ex.getRequestMethod()).append('\n')
                    .append(header(ex, "Content-MD5")).append('\n')
                    .append("null".equals(type) ? "" : type).append('\n')
                    .append(header(ex, "Date")).append('\n');
            ossHeaders.forEach((k, v) -> toSign.append(k).append(':').append(v).append('\n'));
            toSign.append(resource);
            if (!auth.substring(colon + 1).equals(hmacSha1(s.accessKeySecret, toSign.toString()))) error = "SignatureDoesNotMatch";
        }
        if (error != null) {
            ex.getResponseHeaders().set("x-oss-request-id", Backend.md5(auth + System.nanoTime()));
            send(ex, 403, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + error
                    + "</Code><Message>" + error + "</Message></Error>");
            return;
        }
        objects.put(path, body);
        objectTypes.put(path, "null".equals(type) ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("ETag", "\"" + Backend.md5(body).toUpperCase(java.util.Locale.ROOT) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", Backend.md5(path + System.nanoTime()));
        ex.sendResponseHeaders(200, -1);
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : gson.toJson((JsonElement) body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
