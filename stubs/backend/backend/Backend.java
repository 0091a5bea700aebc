/*
 * Stand-in for the app's backend server (which can't be had): in-memory, loopback only.
 * Backend: the HTTP side. Every endpoint of the app's common/ApiService.kt is a POST of a UTF-8 url-encoded
 * form (file/uploadFile: multipart/form-data) answered with ApiResult JSON {code, message, result};
 * code "200" on success, "400" bad input or refusal, "404" unknown id, "401" unknown access token.
 * Uploaded files are served back by GET files/<id>.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    private Backend() {}

    interface Api { Object call(Req r); }

    static final class ApiError extends RuntimeException {
        final String code;
        ApiError(String code, String message) { super(message); this.code = code; }
    }
    static ApiError bad(String message) { return new ApiError("400", message); }
    static ApiError notFound(String message) { return new ApiError("404", message); }

    /** One request: its form fields, the caller found by access token, the uploaded file if any. */
    static final class Req {
        final Map<String, String> form = new HashMap<>();
        String base;             // "http://host:port/" as the client addressed us
        Store.User caller;       // by accesstoken; null on the endpoints open without login
        String fileName, fileType;
        byte[] fileBytes;

        String s(String key) { String v = form.get(key); return v == null ? "" : v.trim(); }
        /** An id field; null when absent or not a number (the app sends "null" or "" for unset ids). */
        Integer id(String key) {
            try { return Integer.valueOf(s(key)); } catch (NumberFormatException e) { return null; }
        }
        int num(String key) {
            String v = s(key);
            try { return v.isEmpty() ? 0 : (int) Double.parseDouble(v); } catch (NumberFormatException e) { throw bad("请输入正确的数字"); }
        }
        double dbl(String key) {
            try { return s(key).isEmpty() ? 0 : Double.parseDouble(s(key)); } catch (NumberFormatException e) { throw bad("请输入正确的数字"); }
        }
        String need(String key, String message) { if (s(key).isEmpty()) throw bad(message); return s(key); }
        /** The caller: the user named by the form's user_id where present, else the access token's user. */
        Store.User me() {
            Integer uid = id("user_id");
            Store.User u = uid == null ? null : db.users.get(uid);
            return u != null ? u : caller;
        }
    }

    static final Gson GSON = new Gson();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Api> OPEN = new HashMap<>(), API = new HashMap<>();
    static Store db = new Store();
    static String latestVersion, versionContent = "", downloadUrl = "";
    static boolean forceUpdate;
    private static HttpServer server;

    static void open(String path, Api api) { OPEN.put(path, api); }
    static void route(String path, Api api) { API.put(path, api); }

    static {
        Accounts.register();
        Orders.register();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns its port; a second call returns the running one. */
    public static synchronized int start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", Backend::exchange);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Forgets every user, order and file, and the version set by setVersion. */
    public static synchronized void reset() {
        db = new Store();
        latestVersion = null;
        forceUpdate = false;
        versionContent = downloadUrl = "";
    }

    /** The verification code last "sent by SMS" to this phone (sys/getVCode), or null. */
    public static synchronized String lastCode(String phone) { return db.lastCodes.get(phone); }

    /** Texts "sent" to a phone (codes, invitations), mail address (exported orders) or push client id (payloads of system messages), oldest first. */
    public static synchronized List<String> outbox(String to) {
        return new ArrayList<>(db.outbox.getOrDefault(to, Collections.<String>emptyList()));
    }

    /** The feedback kept (sys/feedback), as "user_id: content", oldest first. */
    public static synchronized List<String> feedback() {
        List<String> l = new ArrayList<>();
        for (String[] f : db.feedback) l.add(f[0] + ": " + f[1]);
        return l;
    }

    /** Publishes a newer app version: clients posting an older `version` are told to update. Null: none. */
    public static synchronized void setVersion(String version, boolean force, String content, String url) {
        latestVersion = version;
        forceUpdate = force;
        versionContent = content == null ? "" : content;
        downloadUrl = url == null ? "" : url;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + port + "/");
    }

    // ---- HTTP ----

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            String json = answer(ex, path, body);
            reply(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static synchronized String answer(HttpExchange ex, String path, byte[] body) {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        try {
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r.form);
            Api api = OPEN.get(path);
            if (api == null) {
                api = API.get(path);
                if (api == null) throw notFound("接口不存在：" + path);
                r.caller = db.byToken(r.form.get("accesstoken"));
                if (r.caller == null) throw new ApiError("401", "登录已失效，请重新登录");
            }
            return envelope("200", "操作成功", api.call(r));
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope("400", "请求有误", null);
        }
    }

    private static String envelope(String code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
        return GSON_NULLS.toJson(o);
    }

    private static void serveFile(HttpExchange ex, String id) throws IOException {
        Store.StoredFile f;
        synchronized (Backend.class) {
            Integer key = null;
            try { key = Integer.valueOf(id); } catch (NumberFormatException ignored) { }
            f = key == null ? null : db.files.get(key);
        }
        if (f == null) reply(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
        else reply(ex, 200, f.contentType, f.bytes);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String body, Map<String, String> form) {
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""),
            FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\""),
            PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Splits a multipart/form-data body at its boundary: text parts go to the form, a part with a filename is the file. */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) throw bad("上传格式有误");
        byte[] boundary = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;                  // past the boundary and its CRLF (or "--")
            int next = indexOf(body, boundary, start);
            int h = indexOf(body, headEnd, start);
            if (next < 0 || h < 0 || h > next) break;
            String head = new String(body, start, h - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, h + 4, next - 2); // the part ends with CRLF before the boundary
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head), type = PART_TYPE.matcher(head);
            if (file.find()) {
                r.fileName = file.group(1);
                r.fileType = type.find() ? type.group(1) : "application/octet-stream";
                r.fileBytes = data;
            } else if (name.find()) {
                r.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON building ----

    /** A JSON object from key/value pairs; null values are left out, as the app's beans keep their defaults then. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Page `page` (1-based, `size` a page) of a list, as the app's list results want it. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
