// Stand-in server for the app's HTTP APIs (main host, chat host and freight-data host); not part of the app.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One HTTP server for every host the app talks to. The main host (R.string.local_service_platform)
 * is its root, the chat host (R.string.chat_service_platform) its "chat/" folder, and the
 * freight-data hosts that APIConstant and the tracking screens name literally reach it as an HTTP
 * proxy (http.proxyHost=127.0.0.1, http.proxyPort=the port), so those requests come with an
 * absolute URI and are routed by their path too.
 * <p>
 * Paths are matched without case (the real servers are IIS), after folding "//" into "/". State
 * (users, SMS codes, chat tokens, tenders, orders...) starts from stubs/standin/seed.json and is
 * kept in memory for the life of the server. Files are served from stubs/standin/files/.
 */
public class StandInServer {

    /** What a route answers: a JSON value (Map, List...) or a {@link Raw} body. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();

    static final String AES_KEY = "AES_KEY_16_BYTES";
    static final String AES_IV = "0392039203920300";

    final int port;
    final File dir;
    final JSONObject seed;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    /** Files uploaded at run time (head photos, chat files), by path. */
    final Map<String, byte[]> uploads = new HashMap<>();

    final AccountApi account;
    final ContentApi content;
    final FreightApi freight;
    final TenderApi tender;
    final OrderApi order;
    final ChatApi chat;

    private StandInServer(int port) throws IOException {
        this.port = port;
        this.dir = findDir();
        this.seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        account = new AccountApi(this);
        content = new ContentApi(this);
        freight = new FreightApi(this);
        tender = new TenderApi(this);
        order = new OrderApi(this);
        chat = new ChatApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-" + port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        log("listening on http://127.0.0.1:" + port + "/ (seed " + new File(dir, "seed.json") + ")");
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one this JVM already runs there.
     */
    public static synchronized StandInServer start(int port) {
        StandInServer server = RUNNING.get(port);
        if (server == null) {
            try {
                server = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server on port " + port + ": " + e, e);
            }
            RUNNING.put(port, server);
        }
        return server;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (RUNNING.get(port) == this) {
                RUNNING.remove(port);
            }
        }
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    /** The usage records (PhoneAopRecord) and then the chat logs (single-friend and group records) received, oldest first; for tests. */
    public List<JSONObject> usageRecords() {
        List<JSONObject> all = new ArrayList<>(content.behaviors);
        all.addAll(chat.logs);
        return all;
    }

    /** The last SMS code "sent" to this phone number (as the app sent it), or null; for tests. */
    public String lastSmsCode(String phone) {
        return account.lastSmsCode(phone);
    }

    /**
     * Starts on port 8086 (or args[0]) and blocks. With "--xmpp-accounts" it only prints what the
     * XMPP server needs to share users, rosters and rooms with the chat API: "user ID PASSWORD",
     * "friends ID ID" and "room NAME OWNER MEMBER...", one a line.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--xmpp-accounts")) {
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(findDir(), "seed.json").toPath()), StandardCharsets.UTF_8));
            Map<String, String> ids = new HashMap<>();
            JSONArray users = seed.getJSONArray("users");
            for (int i = 0; i < users.size(); i++) {
                JSONObject u = users.getJSONObject(i);
                ids.put(u.getString("UserName"), u.getString("UserId"));
                System.out.println("user " + u.getString("UserId") + " " + u.getString("ClientPwd"));
            }
            JSONObject chat = seed.getJSONObject("chat");
            for (int i = 0; i < chat.getJSONArray("friends").size(); i++) {
                JSONArray f = chat.getJSONArray("friends").getJSONArray(i);
                System.out.println("friends " + ids.get(f.getString(0)) + " " + ids.get(f.getString(1)));
            }
            for (int i = 0; i < chat.getJSONArray("rooms").size(); i++) {
                JSONObject r = chat.getJSONArray("rooms").getJSONObject(i);
                StringBuilder line = new StringBuilder("room " + r.getString("Name") + " " + ids.get(r.getString("Owner")));
                for (Object m : r.getJSONArray("Members")) {
                    line.append(' ').append(ids.get(m.toString()));
                }
                System.out.println(line);
            }
            return;
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        Thread.currentThread().join();
    }

    /** The folder holding seed.json and files/: -Dstandin.dir, else stubs/standin under the working directory. */
    private static File findDir() throws IOException {
        String prop = System.getProperty("standin.dir");
        File[] candidates = {prop == null ? null : new File(prop), new File("stubs/standin"), new File("../stubs/standin"),
                new File("main/stubs/standin")};
        for (File f : candidates) {
            if (f != null && new File(f, "seed.json").isFile()) {
                return f;
            }
        }
        throw new IOException("stubs/standin/seed.json not found from " + new File("").getAbsolutePath());
    }

    void route(String path, Route r) {
        routes.put(path.toLowerCase(Locale.ROOT), r);
    }

    static void log(String s) {
        System.out.println("[standin] " + s);
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        Req req = null;
        try {
            req = new Req(ex);
            Object result = dispatch(req);
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status;
                type = raw.type;
                out = raw.bytes;
            } else {
                out = (result instanceof String ? (String) result
                        : JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.toJSONString(fail(500, e.toString())).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        if (!Boolean.getBoolean("standin.quiet")) {
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " (" + out.length + " bytes)");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Object dispatch(Req req) throws Exception {
        String key = req.path.toLowerCase(Locale.ROOT);
        if (key.startsWith("chat/api/")) {
            key = key.substring(5);
        }
        Route r = routes.get(key);
        if (r != null) {
            synchronized (this) {
                return r.handle(req);
            }
        }
        Raw file = file(req.path);
        if (file != null) {
            return file;
        }
        return new Raw(404, "text/plain; charset=utf-8", ("no stand-in for " + req.path).getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded file by its path, else files/PATH, else files/NAME (the files folder is flat). */
    Raw file(String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(path.toLowerCase(Locale.ROOT));
        }
        if (bytes == null) {
            File f = new File(dir, "files/" + path);
            if (!f.isFile()) {
                f = new File(dir, "files/" + path.substring(path.lastIndexOf('/') + 1));
            }
            if (!f.isFile() || path.contains("..")) {
                return null;
            }
            bytes = Files.readAllBytes(f.toPath());
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : ext.startsWith("jp") ? "image/jpeg"
                : ext.equals("pdf") ? "application/pdf" : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream";
        return new Raw(200, type, bytes);
    }

    /** A request: path without the leading slash, the query and form (or multipart text) parameters, a JSON body. */
    public static class Req {
        public final String method;
        public final String path;
        public final String host;
        public final Headers headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Part> parts = new LinkedHashMap<>();
        public final byte[] body;
        public final Object json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            String p = ex.getRequestURI().getPath();
            path = p == null ? "" : p.replaceAll("/+", "/").replaceAll("^/|/$", "");
            String h = headers.getFirst("Host");
            host = h != null ? h : ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : "127.0.0.1";
            parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = readAll(in);
            }
            String ct = headers.getFirst("Content-Type");
            ct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            Object parsed = null;
            if (ct.contains("x-www-form-urlencoded")) {
                parseForm(text);
            } else if (ct.startsWith("multipart/")) {
                parseMultipart(ct);
            } else if (text.startsWith("{") || text.startsWith("[")) {
                parsed = JSON.parse(text);
            }
            json = parsed;
        }

        /** The main host's root as the app sees it, e.g. http://127.0.0.1:8086/. */
        public String base() {
            return "http://" + host + "/";
        }

        public String p(String name) {
            String v = params.get(name);
            if (v == null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(name)) {
                        return e.getValue();
                    }
                }
            }
            return v;
        }

        /** A parameter, "" when missing or blank. */
        public String s(String name) {
            String v = p(name);
            return v == null ? "" : v.trim();
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The JSON body as an object ({} when there is none). */
        public JSONObject body() {
            return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
        }

        private void parseForm(String q) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!k.isEmpty()) {
                    params.put(k, v);
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(String ct) {
            int b = ct.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = headers.getFirst("Content-Type").substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length;
                if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                    break;
                }
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, sep, headEnd < 0 ? start : headEnd);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    parts.put(name, new Part(filename, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A file part of a multipart body. */
    public static class Part {
        public final String filename;
        public final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** A non-JSON answer. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Raw html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Raw notFound(String what) {
            return new Raw(404, "text/html; charset=utf-8", ("<html><body><p>" + esc(what) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ answers

    /** The main API's envelope (HttpResponse): Success, Msg, Code, Source. */
    static JSONObject ok(Object source) {
        JSONObject o = new JSONObject(true);
        o.put("Success", true);
        o.put("Msg", "");
        o.put("Code", 1);
        o.put("Source", source);
        return o;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("Success", false);
        o.put("Msg", msg);
        o.put("Code", code);
        return o;
    }

    /** The chat API's envelope (HttpResponseChat): Success, Msg, IsAlert, Data. */
    static JSONObject chatOk(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("Success", true);
        o.put("Msg", "");
        o.put("IsAlert", false);
        o.put("Data", data);
        return o;
    }

    static JSONObject chatFail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("Success", false);
        o.put("Msg", msg);
        o.put("IsAlert", true);
        return o;
    }

    /** {"RecordCount": total} as PageListEntity. */
    static JSONObject pageEntity(int total) {
        JSONObject o = new JSONObject(true);
        o.put("RecordCount", total);
        return o;
    }

    /** Rows of page pageIndex (1-based) of size rows. */
    static <T> List<T> page(List<T> all, int pageIndex, int size) {
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** Copies of the seed's array under key (so the seed file stays as read). */
    List<JSONObject> table(String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) {
            a = JSON.parseArray(a.toJSONString());
            for (int i = 0; i < a.size(); i++) {
                list.add(a.getJSONObject(i));
            }
        }
        return list;
    }

    /** A copy of o with only the given keys, in that order (missing keys become null). */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) {
            r.put(k, o.get(k));
        }
        return r;
    }

    /** True when text is blank or one of the fields contains it (without case). */
    static boolean matches(JSONObject o, String text, String... fields) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) {
            String v = o.getString(f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    /** yyyy-MM-dd of today plus days. */
    static String daysFromNow(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    static String now() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The user a request credential names: resStr / safety_certificate_str is Base64 of AES/CBC/PKCS5
     * over {"UserName","Password"(the ClientPwd from the login),"DeviceNo"}. Null when it is missing,
     * unreadable or does not match a user.
     */
    JSONObject whoAsks(Req req) {
        String cert = req.p("resStr");
        if (cert == null) {
            cert = req.p("safety_certificate_str");
        }
        JSONObject o = decrypt(cert);
        if (o == null) {
            return null;
        }
        JSONObject user = account.byName(o.getString("UserName"));
        return user != null && user.getString("ClientPwd").equals(o.getString("Password")) ? user : null;
    }

    /** The JSON inside an encrypted parameter (Util.encrypt), or null. */
    static JSONObject decrypt(String cert) {
        if (cert == null || cert.trim().isEmpty()) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
            // An unencoded "+" in a query (the head upload URL) arrives as a space.
            byte[] plain = c.doFinal(Base64.getDecoder().decode(cert.trim().replace(' ', '+')));
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("bad credential: " + e);
            return null;
        }
    }
}
