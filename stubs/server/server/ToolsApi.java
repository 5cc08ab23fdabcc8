// Replacement of the app's server: reading tools (cloud favourites, notes, OCR tasks, background music), update check, ad host, app events, policy page, voice packs, image upload and the file hosts.
package server;

import static server.ApiServer.b64;
import static server.ApiServer.encodeKey;
import static server.ApiServer.fail;
import static server.ApiServer.keyed;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.ok;
import static server.ApiServer.pub;
import static server.Store.I;
import static server.Store.S;
import static server.Store.desc;
import static server.Store.inc;
import static server.Store.praise;
import static server.Store.sorted;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Registers routes on the given server. They keep cloud favourites, reading notes, OCR tasks,
 * music topics and logs as records in the shared Store tables, and answer update and ad-host
 * checks from the seed configuration. They also serve generated package, voice and picture bytes,
 * plus an upload host whose files live only in a map local to register, so uploads are lost
 * whenever the process restarts.
 */
final class ToolsApi {
    static final String DOWNLOAD_HOST = "http://downloads.example";

    static void register(ApiServer s) {
        Store st = s.store;
        Map<String, byte[]> files = new HashMap<>();

        // ----- cloud favourites (texts and web pages) -----
        s.on("/api/getUserFavoriteUrlsV1.php", r -> {
            JsonObject u = st.me(r);
            String key = r.s("tags").trim();
            JsonArray out = new JsonArray();
            for (JsonObject f : r.page(sorted(st.where("favorites", f -> I(f, "_userId") == I(u, "id") && (key.isEmpty()
                    || S(f, "tags").contains(key) || S(f, "title").contains(key) || S(f, "content").contains(key))), desc("id")))) {
                JsonObject o = pub(f);
                if (r.i("includeContent") != 1) {
                    o.addProperty("content", "");
                }
                out.add(o);
            }
            return ok(b64(out.toString()));
        });
        s.on("/api/getUserFavoriteContentById.php", r -> {
            JsonObject u = st.user(r);
            JsonObject f = st.need("favorites", "id", r.s("favoriteId"), "收藏已被删除");
            if (I(f, "_open") != 1 && (u == null || I(f, "_userId") != I(u, "id"))) {
                throw fail("收藏已被删除");
            }
            inc(f, "readCount", 1);
            return ok(b64(S(f, "content")));
        });
        s.on("/api/setUrlDisable.php", r -> {
            JsonObject u = st.me(r);
            if (!st.remove("favorites", f -> S(f, "id").equals(r.s("id")) && I(f, "_userId") == I(u, "id"))) {
                throw fail("收藏已被删除");
            }
            return ok("删除成功");
        });
        // HttpFavoriteUrl / HttpUpdateTags (Cryptor JSON: url,title,tags,open,type(0 url, 1 text),content,openId / id,title,tags,content,openId; empty title or content is kept).
        s.on("/api/favoriteUrl.php", r -> {
            JsonObject u = st.me(r);
            int type = r.i("type");
            if (type == 0 ? !r.s("url").startsWith("http") : r.s("content").trim().isEmpty()) {
                throw fail(type == 0 ? "网址无效" : "内容不能为空");
            }
            if (r.s("content").length() > max(st)) {
                throw fail("内容不能超过" + max(st) + "字");
            }
            List<JsonObject> same = st.where("favorites", f -> I(f, "_userId") == I(u, "id") && type == 0 && I(f, "type") == 0 && S(f, "url").equals(r.s("url")));
            JsonObject f = same.isEmpty() ? st.add("favorites", "id", obj("_userId", I(u, "id"), "url", r.s("url"), "type", type,
                    "praiseCount", 0, "readCount", 0, "commentCount", 0, "_time", now())) : same.get(0);
            f.addProperty("title", r.has("title") ? r.s("title") : r.s("content").substring(0, Math.min(20, r.s("content").length())));
            f.addProperty("tags", r.s("tags"));
            f.addProperty("content", r.s("content"));
            f.addProperty("_open", r.i("open"));
            return ok(same.isEmpty() ? "收藏成功" : "已更新收藏");
        });
        s.on("/api/updateTags.php", r -> {
            JsonObject u = st.me(r);
            JsonObject f = st.need("favorites", "id", r.s("id"), "收藏已被删除");
            if (I(f, "_userId") != I(u, "id")) {
                throw fail("收藏已被删除");
            }
            if (r.s("content").length() > max(st)) {
                throw fail("内容不能超过" + max(st) + "字");
            }
            for (String k : new String[]{"title", "content"}) {
                if (r.has(k)) {
                    f.addProperty(k, r.s(k));
                }
            }
            f.addProperty("tags", r.s("tags"));
            return ok("修改成功");
        });

        // ----- reading notes -----
        s.on("/api/addLocalFileNote.php", r -> {
            JsonObject u = st.me(r);
            if (r.s("bookNote").trim().isEmpty()) {
                throw fail("笔记内容不能为空");
            }
            st.add("notes", "id", obj("_userId", I(u, "id"), "bookName", r.s("bookName"), "bookContent", r.s("bookContent"),
                    "bookPercent", r.s("bookPercent"), "note", r.s("bookNote"), "createTime", now()));
            return ok("保存成功");
        });
        s.on("/api/getLocalFileNotes.php", r -> {
            JsonObject u = st.me(r);
            return ok(keyed(pub(r.page(sorted(st.where("notes", n -> I(n, "_userId") == I(u, "id")), desc("id")))).toString()));
        });

        // ----- OCR tasks: pages after the first cost coins -----
        s.on("/api/createOcrTask.php", r -> {
            JsonObject u = st.me(r);
            int score = Math.max(0, r.i("score"));
            if (!Store.coins(u, -score)) {
                throw fail("阅币余额不足，识别需要" + score + "阅币");
            }
            JsonObject t = st.add("ocrTasks", "id", obj("_userId", I(u, "id"), "_score", score, "_path", r.s("path"), "_time", now()));
            st.add("ocrPages", "id", obj("_taskId", I(t, "id"), "_page", 0, "_content", r.s("content")));
            return ok(I(t, "id"));
        });
        s.on("/api/addOcrPage.php", r -> {
            JsonObject u = st.me(r);
            JsonObject t = st.need("ocrTasks", "id", r.s("serverId"), "识别任务不存在");
            if (I(t, "_userId") != I(u, "id")) {
                throw fail("识别任务不存在");
            }
            st.remove("ocrPages", p -> I(p, "_taskId") == I(t, "id") && I(p, "_page") == r.i("page_id"));
            st.add("ocrPages", "id", obj("_taskId", I(t, "id"), "_page", r.i("page_id"), "_content", r.s("content")));
            return ok("");
        });

        // ----- background music topics -----
        s.on("/TxtBook/getBgMusicTopics.php", r -> ok(pub(r.page(sorted(st.t("bgMusicTopics"), desc("id"))))));
        s.on("/TxtBook/addBgMusicTopic.php", r -> {
            if (r.s("name").trim().isEmpty() || !r.s("url").isEmpty() && !r.s("url").startsWith("http")) {
                throw fail("请填写音乐名称和正确的网址");
            }
            return ok(I(st.add("bgMusicTopics", "id", obj("name", r.s("name"), "downloadApp", r.s("downloadApp"), "url", r.s("url"),
                    "deviceName", r.s("deviceName"), "praiseCount", 0, "createTime", now())), "id"));
        });
        s.on("/TxtBook/praiseBgMusicTopic.php", r -> {
            JsonObject t = st.need("bgMusicTopics", "id", r.s("id"), "内容已被删除");
            return ok(praise(t, r.s("deviceId")));
        });

        // ----- app: update, ad host, events and logs -----
        JsonObject app = st.cfg("app");
        byte[] apk = apk(app);
        String apkPath = "/apk/txtreader-" + S(app, "versionName") + ".apk";
        s.on("/BestNovel/checkAppUpate.php", r -> ok(obj("hasUpate", r.i("versionCode") < I(app, "versionCode"),
                "packageName", S(app, "packageName"), "versionName", S(app, "versionName"), "apkUrl", DOWNLOAD_HOST + apkPath,
                "updateLog", S(app, "updateLog"), "md5", md5(apk), "apkSize", apk.length, "appstoreEnable", 0)));
        s.on(apkPath, r -> new ApiServer.Raw(200, "application/vnd.android.package-archive", apk));
        s.on("/api/getAdHost.php", r -> {
            StringBuilder hosts = new StringBuilder();
            String last = r.s("lastTime");
            for (JsonObject h : st.t("adHosts")) {
                if (S(h, "time").compareTo(r.s("lastTime")) > 0) {
                    hosts.append(S(h, "host")).append('\n');
                    last = S(h, "time").compareTo(last) > 0 ? S(h, "time") : last;
                }
            }
            return ok(hosts.toString(), "lastTime", last);
        });
        s.on("/TxtBook/addAppEvent.php", r -> log(st, "events", r));
        s.on("/admin/api/uploadRecommendData.php", r -> {
            for (JsonElement e : JsonParser.parseString(r.s("data").isEmpty() ? "[]" : r.s("data")).getAsJsonArray()) {
                st.add("recommendData", "id", e.getAsJsonObject());
            }
            return ok("");
        });
        s.on("/BestNovel/addCrashLog.php", r -> log(st, "crashLogs", r));
        s.on("/BestNovel/addJingJiaShowLog.php", r -> log(st, "adLogs", r));
        s.on("/BestNovel/addJingJiaLog.php", r -> {
            log(st, "adLogs", r);
            return ok(st.t("adLogs").size());
        });

        // ----- pages and files on the other hosts -----
        for (java.util.Map.Entry<String, JsonElement> e : st.cfg("pages").entrySet()) {
            byte[] html = e.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
            s.on(e.getKey(), r -> new ApiServer.Raw(200, "text/html; charset=utf-8", html));
        }
        s.onPrefix("/alitts/", r -> {
            String name = r.path.substring("/alitts/".length());
            for (JsonElement v : st.seed.getAsJsonArray("voicePacks")) {
                if (v.getAsString().equals(name)) {
                    byte[] data = new byte[64 * 1024];
                    // Each voice pack body is 64 KiB of pseudo-random bytes seeded by the name's
                    // hash, so a listed name yields the same bytes on every request. These bytes
                    // are not audio.
                    new Random(name.hashCode()).nextBytes(data);
                    return new ApiServer.Raw(200, "application/octet-stream", data);
                }
            }
            return new ApiServer.Raw(404, "text/plain", new byte[0]);
        });
        s.onPrefix("/img/", r -> new ApiServer.Raw(200, "image/png", png(r.path)));
        s.on("/BestNovel/getQNUploadImageTokenV1.php", r -> {
            String head = token(st, "head"), image = token(st, "image");
            return ok(encodeKey(head), "ntToken", encodeKey(image));
        });
        // The upload host (stubs/java/com/qiniu posts the multipart form token, key, file to "/").
        s.on("/", r -> {
            byte[] file = r.files.get("file");
            String key = r.s("key");
            if (!r.method.equals("POST") || file == null || key.isEmpty()) {
                return new ApiServer.Raw(400, "application/json", "{\"error\":\"file or key missing\"}".getBytes(StandardCharsets.UTF_8));
            }
            if (st.get("uploadTokens", "_token", r.s("token")) == null) {
                return new ApiServer.Raw(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            }
            if (files.containsKey("/" + key)) {
                return new ApiServer.Raw(614, "application/json", "{\"error\":\"file exists\"}".getBytes(StandardCharsets.UTF_8));
            }
            files.put("/" + key, file);
            return new ApiServer.Raw(200, "application/json", obj("key", key, "hash", md5(file)).toString().getBytes(StandardCharsets.UTF_8));
        });
        // Uploaded files, as the image hosts (cdn1/cdn2) serve them.
        ApiServer.Route uploaded = r -> files.containsKey(r.path)
                ? new ApiServer.Raw(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(r.path))
                : new ApiServer.Raw(404, "text/plain", new byte[0]);
        s.onPrefix("/snsImage/", uploaded);
        s.onPrefix("/tr/header/", uploaded);
    }

    private static int max(Store st) {
        try {
            return Integer.parseInt(S(st.cfg("config"), "maxFavoriteText"));
        } catch (NumberFormatException e) {
            return 60000;
        }
    }

    private static JsonObject log(Store st, String table, ApiServer.Req r) {
        JsonObject row = obj("_time", now());
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            row.addProperty("_" + e.getKey(), e.getValue());
        }
        st.add(table, "id", row);
        return ok("");
    }

    private static String token(Store st, String kind) {
        StringBuilder t = new StringBuilder("up:");
        for (int i = 0; i < 40; i++) {
            t.append(Character.forDigit(st.random.nextInt(36), 36));
        }
        st.add("uploadTokens", "id", obj("_token", t.toString(), "_kind", kind));
        return t.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newer version's package: a zip that says what it is. */
    private static byte[] apk(JsonObject app) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // The package is a zip that holds only README.txt, with no manifest or compiled
                // code, so Android cannot install it. The md5 and apkSize in the update answer are
                // computed over these bytes.
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Update package " + S(app, "versionName") + " served by the API server replacement.\n" + S(app, "updateLog"))
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Covers and heads: a plain picture coloured after its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // Every picture is one flat colour picked from the path's hash, with the bottom 40
                // rows darker. The path is used only for the colour, so any path under /img/
                // succeeds.
                img.setRGB(x, y, y < 120 ? c.getRGB() : c.darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
