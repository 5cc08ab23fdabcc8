// Replacement of the app's server (api1/reader.novel-app.example and the file hosts in stubs/hosts): JDK HttpServer on 127.0.0.1:80, state seeded from stubs/server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point: {@link #start()} (in-process, for tests; returns the running server if there is one)
 * or {@link #main}. Routes are registered by the *Api classes; each answers the app's envelope
 * {"status":"SUCCESS"|"FAILED","value":...}.
 */
public final class ApiServer {
    public static final int PORT = 80;
    /** Password of the app's org.cryptonode.jncryptor.Cryptor (request and answer bodies). */
    static final String CRYPTOR_PASSWORD = "TxtReader#Cryptor@2024";
    static final Gson GSON = new Gson();
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final boolean VERBOSE = Boolean.getBoolean("apiserver.verbose");

    private static ApiServer running;

    final Store store;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Route> prefixes = new HashMap<>();
    private final HttpServer http;

    interface Route {
        Object run(Req r) throws Exception;
    }

    /** A FAILED answer; its value is a message or an object (ModelHttpFailed, ModelChapterContentError). */
    static final class Fail extends RuntimeException {
        final JsonElement value;

        Fail(JsonElement value) {
            super(value.toString(), null, false, false);
            this.value = value;
        }
    }

    /** A non-envelope answer (files, pages). */
    static final class Raw {
        final int code;
        final String type;
        final byte[] data;

        Raw(int code, String type, byte[] data) {
            this.code = code;
            this.type = type;
            this.data = data;
        }
    }

    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                running = new ApiServer(Paths.get(System.getProperty("apiserver.seed", "stubs/server/seed.json")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        start();
        System.out.println("[ApiServer] listening on 127.0.0.1:" + PORT);
    }

    public synchronized void stop() {
        http.stop(0);
        synchronized (ApiServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private ApiServer(Path seed) throws IOException {
        store = new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
        NovelApi.register(this);
        AudioApi.register(this);
        AccountApi.register(this);
        CommunityApi.register(this);
        ToolsApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("apiserver.host", "127.0.0.1")), PORT), 50);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The online config the server hands out (live: tests may change a key before the app fetches it). */
    public JsonObject config() {
        return store.cfg("config");
    }

    /** The login or binding code last "sent by SMS" to this phone, or null (for tests; the server also prints it). */
    public String smsCode(String phone) {
        synchronized (store) {
            List<JsonObject> sent = store.where("smsCodes", c -> Store.S(c, "_key").endsWith("/" + phone));
            return sent.isEmpty() ? null : Store.S(sent.get(sent.size() - 1), "_code");
        }
    }

    /** A copy of a table's records, server fields included (for tests). */
    public JsonArray table(String name) {
        synchronized (store) {
            JsonArray a = new JsonArray();
            for (JsonObject o : store.t(name)) {
                a.add(o.deepCopy());
            }
            return a;
        }
    }

    void on(String path, Route h) {
        routes.put(path, h);
    }

    /** Serves every path under this prefix (file hosts). */
    void onPrefix(String prefix, Route h) {
        prefixes.put(prefix, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object res;
        try {
            Req r = new Req(ex);
            Route h = routes.get(r.path);
            for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                if (h == null && r.path.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
            if (h == null) {
                res = new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (store) {
                    try {
                        res = h.run(r);
                    } catch (Fail f) {
                        JsonObject o = new JsonObject();
                        o.addProperty("status", "FAILED");
                        o.add("value", f.value);
                        res = o;
                    }
                }
            }
            if (VERBOSE) {
                System.out.println("[ApiServer] " + r.method + " " + r.host + r.path + " " + r.params
                        + (r.text != null ? " body=" + r.text : "") + " -> " + (res instanceof Raw ? ((Raw) res).code : res));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw out = res instanceof Raw ? (Raw) res
                : new Raw(200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
        byte[] data = out.data;
        int code = out.code;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (code == 200 && range != null && range.matches("bytes=\\d+-") && !out.type.startsWith("application/json")) {
            int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            data = java.util.Arrays.copyOfRange(data, from, data.length);
            code = 206;
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** One request: query, form, Cryptor JSON body and multipart fields merged in {@link #params}. */
    static final class Req {
        final String method, path, host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        /** The decrypted body when it is not a JSON object. */
        String text;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length == 0) {
                return;
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String s = new String(body, StandardCharsets.UTF_8);
            if (type.contains("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                // Cryptor bodies are sent without a form type; anything else is a form.
                String plain = decrypt(s);
                if (plain == null) {
                    text = s;
                    form(s);
                } else if (plain.trim().startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(plain).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                    }
                } else {
                    text = plain;
                }
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                }
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String data = part.substring(head + 4);
                if (data.endsWith("\r\n")) {
                    data = data.substring(0, data.length() - 2);
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!m.find()) {
                    continue;
                }
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(m.group(1), bytes);
                } else {
                    params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        String s(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String k) {
            return params.containsKey(k) && !s(k).isEmpty();
        }

        /** The requested page size, 20 when none is sent. */
        int size() {
            return i("size") > 0 ? i("size") : 20;
        }

        /** The requested page, 0-based, as the list screens send it. */
        <T> List<T> page(List<T> all) {
            int size = size();
            int from = Math.max(0, i("page")) * size;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    // ----- envelope and JSON helpers -----

    static JsonObject ok(Object value, Object... extra) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "SUCCESS");
        o.add("value", tree(value));
        for (int i = 0; i + 1 < extra.length; i += 2) {
            o.add((String) extra[i], tree(extra[i + 1]));
        }
        return o;
    }

    static Fail fail(Object value) {
        return new Fail(tree(value));
    }

    static JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    /** The record as the app sees it: keys starting with "_" are the server's own. */
    static JsonObject pub(JsonObject rec) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    static JsonArray pub(List<JsonObject> recs) {
        JsonArray a = new JsonArray();
        for (JsonObject r : recs) {
            a.add(pub(r));
        }
        return a;
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDateTime.now(ZONE).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    // ----- protocol encodings -----

    /** The app's BusinessUtil.encodeKey(s, 10): reverse, then move the first 10 characters to the end; its own inverse. */
    static String encodeKey(String key) {
        if (key.length() < 10) {
            return key;
        }
        String rev = new StringBuilder(key).reverse().toString();
        return rev.substring(10) + rev.substring(0, 10);
    }

    /** What the app decodes with encodeKey(…,10) then Base64 (online config, VIP prices, audio URLs, notes, tokens). */
    static String keyed(String plain) {
        return encodeKey(b64(plain));
    }

    static String b64(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's Cryptor.encode: RNCryptor v3 (AES256JNCryptor) with the shared password, then Base64. */
    static String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(new AES256JNCryptor()
                    .encryptData(plain.getBytes(StandardCharsets.UTF_8), CRYPTOR_PASSWORD.toCharArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Cryptor.decode; null when the text is not a Cryptor body. */
    static String decrypt(String text) {
        try {
            byte[] data = Base64.getDecoder().decode(text.trim());
            if (data.length < 66 || data[0] != 3) {
                return null;
            }
            return new String(new AES256JNCryptor().decryptData(data, CRYPTOR_PASSWORD.toCharArray()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
