// Replacement of the app's server: audio books (store, lists, chapters, audio URLs and files, paid chapters, play counts, comments).
package server;

import static server.ApiServer.fail;
import static server.ApiServer.keyed;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.ok;
import static server.ApiServer.pub;
import static server.Store.D;
import static server.Store.I;
import static server.Store.S;
import static server.Store.desc;
import static server.Store.in;
import static server.Store.inc;
import static server.Store.set;
import static server.Store.sorted;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AudioApi {
    /** Where the (obfuscated) audio URLs point; served below under /audio/. */
    static final String AUDIO_HOST = "http://downloads.example";

    static void register(ApiServer s) {
        Store st = s.store;
        for (JsonObject b : st.t("audioBooks")) {
            int n = 0;
            for (JsonElement e : set(b, "_chapters")) {
                JsonObject c = e.getAsJsonObject();
                n++;
                st.add("audioChapters", "id", obj("id", I(b, "id") * 1000 + n, "_bookId", I(b, "id"), "title", S(c, "title"),
                        "orderId", n, "duration", I(c, "duration"), "price", I(c, "price"), "createTime", S(b, "updateTime"),
                        "playCount", 0, "commentCount", 0));
                b.addProperty("lastChapterTitle", S(c, "title"));
            }
            b.remove("_chapters");
            b.addProperty("chapterCount", n);
        }

        s.on("/BestNovel/audio/getHomeRecommendAudioNovels.php", r -> {
            JsonArray out = new JsonArray();
            if (r.i("page") == 0) {
                JsonArray banner = new JsonArray();
                for (JsonObject p : st.t("audioPmd")) {
                    JsonObject b = st.get("audioBooks", "id", S(p, "bookId"));
                    if (b != null) {
                        banner.add(obj("book", pub(b), "imageUrl", S(p, "imageUrl")));
                    }
                }
                out.add(obj("books", banner));
                for (JsonObject ch : st.t("audioChannels")) {
                    List<JsonObject> books = channel(st, S(ch, "id"));
                    JsonObject o = pub(ch);
                    o.addProperty("hasMore", books.size() > 6);
                    o.add("books", pub(books.subList(0, Math.min(6, books.size()))));
                    out.add(o);
                }
            }
            return ok(out);
        });
        s.on("/BestNovel/audio/changeHomeRecommendAudioList.php", r -> {
            List<String> shown = Arrays.asList(r.s("existBookIds").split(","));
            List<JsonObject> all = channel(st, r.s("channelId")), next = new ArrayList<>();
            for (JsonObject b : all) {
                if (!shown.contains(S(b, "id"))) {
                    next.add(b);
                }
            }
            List<JsonObject> pick = next.isEmpty() ? all : next;
            return ok(pub(pick.subList(0, Math.min(6, pick.size()))));
        });
        s.on("/BestNovel/audio/getAudioBookList.php", r -> {
            List<JsonObject> all = st.t("audioBooks");
            switch (r.s("sort")) {
                case "month_play_count":
                case "all_play_count":
                    all = sorted(all, desc("_playCount"));
                    break;
                case "av_score":
                    all = sorted(all, desc("avScore"));
                    break;
                case "update_time":
                    all = sorted(all, (a, b) -> S(b, "updateTime").compareTo(S(a, "updateTime")));
                    break;
                default:
            }
            return ok(pub(r.page(all)));
        });
        s.on("/BestNovel/audio/getMoreRecommendAudioNovels.php", r -> ok(pub(r.page(channel(st, r.s("channelId"))))));
        s.on("/BestNovel/audio/getAudioBookDetailById.php", r -> {
            JsonObject b = st.need("audioBooks", "id", r.s("bookId"), "专辑不存在");
            List<JsonObject> hot = sorted(st.where("audioComments", c -> I(c, "_bookId") == I(b, "id")), desc("praiseCount"));
            return ok(pub(b), "hotComments", pub(hot.subList(0, Math.min(3, hot.size()))));
        });
        s.on("/BestNovel/audio/getAudioBookById.php", r -> ok(pub(st.need("audioBooks", "id", r.s("bookId"), "专辑不存在"))));
        s.on("/BestNovel/audio/txtreader/getAudioChapterList.php", r -> {
            JsonObject u = st.user(r);
            List<JsonObject> all = st.where("audioChapters", c -> S(c, "_bookId").equals(r.s("bookId")));
            if (r.i("sort") == 1) {
                all = sorted(all, desc("orderId"));
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : r.page(all)) {
                JsonObject o = pub(c);
                o.addProperty("audioUrl", open(st, c, u) ? url(c) : "");
                out.add(o);
            }
            return ok(out);
        });
        ApiServer.Route audioUrl = r -> {
            JsonObject c = st.need("audioChapters", "id", r.s("chapterId"), "章节不存在");
            JsonObject u = st.user(r);
            if (!open(st, c, u)) {
                if (u == null) {
                    throw fail("本章需要" + I(c, "price") + "阅币，请先登录");
                }
                if (r.i("autoBy") != 1) {
                    throw fail("本章需要" + I(c, "price") + "阅币");
                }
                if (!Store.coins(u, -I(c, "price"))) {
                    throw fail("阅币余额不足，本章需要" + I(c, "price") + "阅币");
                }
                buy(st, u, c);
            }
            return u == null ? ok(url(c)) : ok(url(c), "leftCoin", D(u, "coin"));
        };
        s.on("/BestNovel/audio/txtreader/getAudioUrl.php", audioUrl);
        s.on("/BestNovel/audio/txtreader/getAudioUrlV1.php", audioUrl);
        s.on("/BestNovel/audio/txtreader/buyChapters.php", r -> {
            JsonObject u = st.me(r);
            List<JsonObject> want = new ArrayList<>();
            int price = 0;
            for (String id : r.s("chapterIds").split("[,#;\\s]+")) {
                JsonObject c = st.get("audioChapters", "id", id);
                if (c != null && S(c, "_bookId").equals(r.s("bookId")) && !open(st, c, u) && !want.contains(c)) {
                    want.add(c);
                    price += I(c, "price");
                }
            }
            if (!Store.coins(u, -price)) {
                throw fail("阅币余额不足，需要" + price + "阅币");
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : want) {
                buy(st, u, c);
                JsonObject o = pub(c);
                o.addProperty("audioUrl", url(c));
                out.add(o);
            }
            return ok(out, "leftCoin", D(u, "coin"));
        });
        s.on("/BestNovel/audio/addPlayCount.php", r -> {
            for (String pair : (r.text == null ? "" : r.text).split("#")) {
                String[] ids = pair.split(",");
                JsonObject c = ids.length == 2 ? st.get("audioChapters", "id", ids[1].trim()) : null;
                if (c != null) {
                    inc(c, "playCount", 1);
                    inc(st.get("audioBooks", "id", S(c, "_bookId")), "_playCount", 1);
                }
            }
            return ok("");
        });
        s.on("/BestNovel/audio/getAudioBookCommentList.php", r -> {
            List<JsonObject> all = sorted(st.where("audioComments", c -> S(c, "_bookId").equals(r.s("bookId"))
                    && (r.i("chapterId") == 0 || I(c, "_chapterId") == r.i("chapterId"))), desc("id"));
            List<JsonObject> hot = sorted(all, desc("praiseCount"));
            return ok(pub(r.page(all)), "ext", pub(hot.subList(0, Math.min(3, hot.size()))));
        });
        s.on("/BestNovel/audio/txtreader/addAudioBookComment.php", r -> {
            JsonObject u = st.me(r);
            JsonObject b = st.need("audioBooks", "id", r.s("bookId"), "专辑不存在");
            if (r.s("comment").trim().isEmpty() || r.s("comment").length() > 500) {
                throw fail("评论内容为1到500字");
            }
            JsonObject c = st.get("audioChapters", "id", r.s("chapterId"));
            if (c != null) {
                inc(c, "commentCount", 1);
            }
            return ok(pub(st.add("audioComments", "id", obj("_bookId", I(b, "id"), "_chapterId", r.i("chapterId"),
                    "_userId", I(u, "id"), "comment", r.s("comment"), "device", r.has("device") ? r.s("device") : S(u, "nickName"),
                    "publishTime", now(), "score", r.i("score"), "praiseCount", 0, "replyCount", 0))));
        });
        s.on("/BestNovel/audio/txtreader/getPurchasedAudioBooks.php", r -> ok(pub(r.page(st.purchasedBooks(r, "audioPurchases", "audioBooks", "id")))));
        s.on("/BestNovel/audio/txtreader/getPurchasedAudioChapters.php", r -> ok(pub(r.page(st.purchasedChapters(r, "audioPurchases")))));
        s.onPrefix("/audio/", r -> {
            JsonObject c = st.get("audioChapters", "id", r.path.replaceAll("\\D", ""));
            return c == null ? new ApiServer.Raw(404, "text/plain", new byte[0]) : new ApiServer.Raw(200, "audio/wav", wav(c));
        });
    }

    private static List<JsonObject> channel(Store st, String id) {
        JsonObject ch = st.get("audioChannels", "id", id);
        return ch == null || !ch.has("_books") ? st.t("audioBooks") : st.where("audioBooks", b -> in(ch, "_books", I(b, "id")));
    }

    private static boolean open(Store st, JsonObject c, JsonObject u) {
        return I(c, "price") <= 0 || (u != null && st.get("audioPurchases", "_key", I(u, "id") + "/" + I(c, "id")) != null);
    }

    private static void buy(Store st, JsonObject u, JsonObject c) {
        st.add("audioPurchases", "id", obj("_key", I(u, "id") + "/" + I(c, "id"), "_userId", I(u, "id"), "_bookId", I(c, "_bookId"),
                "chapterId", String.valueOf(I(c, "id")), "title", S(c, "title"), "price", I(c, "price"), "time", now()));
    }

    /** The obfuscated URL the app decodes with BusinessUtil.decodeAudioUrl. */
    private static String url(JsonObject c) {
        return keyed(AUDIO_HOST + "/audio/" + I(c, "id") + ".wav");
    }

    /** The chapter's audio: a quiet tone as long as its duration (8 kHz, 8-bit mono WAV). */
    private static byte[] wav(JsonObject c) {
        int rate = 8000, n = rate * Math.max(1, Math.min(600, I(c, "duration")));
        byte[] out = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        double hz = 220 + 20 * (I(c, "orderId") % 12);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 16 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out;
    }
}
