// Replacement of the app's server: online books (store home, lists, search, detail, chapters, paid chapters, comments, book lists).
package server;

import static server.ApiServer.b64;
import static server.ApiServer.fail;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.ok;
import static server.ApiServer.pub;
import static server.Store.D;
import static server.Store.I;
import static server.Store.L;
import static server.Store.S;
import static server.Store.desc;
import static server.Store.in;
import static server.Store.inc;
import static server.Store.praise;
import static server.Store.put;
import static server.Store.set;
import static server.Store.sorted;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class NovelApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ApiServer s) {
        Store st = s.store;
        init(st);

        // ----- store home, channels and lists -----
        s.on("/BestNovel/vv/getHomeRecommendNovelListV3.php", r -> ok(home(st, r.i("type1"), r.i("type2"), r.i("page"), b -> true, true)));
        s.on("/BestNovel/end/getHomeRecommendNovelList.php", r -> ok(home(st, r.i("type1"), 0, r.i("page"), b -> I(b, "end") == 1, false)));
        s.on("/BestNovel/vv/changeHomeRecommendNovelList.php", r -> {
            List<String> shown = Arrays.asList(r.s("existBookIds").split(","));
            List<JsonObject> all = channelBooks(st, r.s("channelId")), next = new ArrayList<>();
            for (JsonObject b : all) {
                if (!shown.contains(S(b, "bookId"))) {
                    next.add(b);
                }
            }
            JsonObject ch = st.get("channels", "id", r.s("channelId"));
            int size = ch != null && ch.has("_size") ? I(ch, "_size") : 6;
            List<JsonObject> pick = next.isEmpty() ? all : next;
            return ok(pub(pick.subList(0, Math.min(size, pick.size()))));
        });
        s.on("/BestNovel/getNovelSubjectList.php", r -> ok(pub(r.page(st.t("subjects")))));
        s.on("/BestNovel/getNovelSubjectBookList.php", r -> {
            JsonObject sub = st.need("subjects", "id", r.s("subjectId"), "专题不存在");
            return ok(pub(r.page(byIds(st, set(sub, "_books")))));
        });
        s.on("/BestNovel/v22/getPmdList.php", r -> ok(r.page(pmd(st, r.i("type1"), b -> true).asList())));
        s.on("/BestNovel/getTypeListStore.php", r -> ok(pub(st.t("bookTypes"))));
        s.on("/BestNovel/vv/getBestNovelList.php", r -> ok(pub(r.page(list(st, r, b ->
                (!r.has("type2") || S(b, "_cate").equals(r.s("type2")))
                        && (!r.has("type3") || S(b, "typeId").equals(r.s("type3")))
                        && (!r.has("tag") || Arrays.asList(S(b, "tags").split(",")).contains(r.s("tag"))))))));
        s.on("/BestNovel/vv/getNovelListByChannelId.php", r -> {
            List<JsonObject> books = list(st, r, channel(st, r.s("channelId")));
            // A ranking id the server has no list for ranks by reads the books of its 男生/女生/纯爱 side (seed "rankings").
            boolean ranking = r.s("sort").isEmpty() && st.get("channels", "id", r.s("channelId")) == null;
            for (Map.Entry<String, JsonElement> side : ranking ? st.cfg("rankings").entrySet() : new JsonObject().entrySet()) {
                if (side.getValue().getAsJsonArray().contains(new JsonPrimitive(r.s("channelId")))) {
                    books.removeIf(b -> !S(b, "_type1").equals(side.getKey()));
                }
            }
            return ok(pub(r.page(ranking ? sorted(books, desc("readCount")) : books)));
        });
        s.on("/BestNovel/v2/getRecommendNovelList1.php", r -> ok(pub(r.page(list(st, r, channel(st, r.s("channelId")))))));
        s.on("/BestNovel/vv/getNewNovelList.php", r -> ok(pub(r.page(sorted(channelBooks(st, r.s("channelId")), desc("updateTime"))))));
        s.on("/BestNovel/v22/getFreeEndBookList.php", r -> ok(pub(r.page(list(st, r, b ->
                I(b, "_type1") == r.i("type1") && I(b, "end") == 1 && !paid(st, b))))));
        s.on("/BestNovel/v22/getLatestSignBookList.php", r -> ok(pub(r.page(sorted(st.where("books", b ->
                I(b, "_type1") == r.i("type1") && I(b, "signed") == 1), desc("updateTime"))))));
        s.on("/BestNovel/v22/getLatestChargeBookList.php", r -> ok(pub(r.page(sorted(st.where("books", b ->
                I(b, "_type1") == r.i("type1") && paid(st, b)), desc("updateTime"))))));
        s.on("/BestNovel/v21/getHomeNewNovelList.php", r -> {
            List<JsonObject> books = sorted(st.where("books", b -> I(b, "_type1") == r.i("type1")), desc("updateTime"));
            return ok(new Object[]{obj("id", 0, "title", "新书抢先看", "channelType", 0, "resort", "0",
                    "hasMore", books.size() > 6, "books", pub(books.subList(0, Math.min(6, books.size()))))});
        });
        s.on("/BestNovel/vv/getTimeFreeingNovels.php", r -> ok(timeFree(st, true)));
        s.on("/BestNovel/vv/getSoonTimeFreeNovels.php", r -> ok(timeFree(st, false)));
        s.on("/BestNovel/getWebList.php", r -> ok(st.t("webs")));
        s.on("/BestNovel/v21/getLastChapterTitles.php", r -> {
            JsonArray value = new JsonArray();
            List<String> ids = Arrays.asList(r.s("bookIds").split(","));
            for (String id : ids) {
                JsonObject b = st.get("books", "bookId", id.trim());
                if (b != null) {
                    value.add(obj("bookId", I(b, "bookId"), "chapterCount", I(b, "chapterCount"), "lastChapterName", S(b, "lastChapterName")));
                }
            }
            for (JsonObject b : sorted(st.t("books"), desc("readCount"))) {
                if (!ids.contains(S(b, "bookId"))) {
                    return ok(value, "recommendBook", pub(b), "recommendTitle", "猜你喜欢");
                }
            }
            return ok(value);
        });

        // ----- search -----
        s.on("/BestNovel/getHotSearchListV1.php", r -> {
            List<String> keys = new ArrayList<>(), tags = new ArrayList<>(), recommends = new ArrayList<>();
            for (JsonObject k : sorted(st.t("searchKeys"), desc("count"))) {
                keys.add(S(k, "keyword"));
            }
            for (JsonObject b : sorted(st.t("books"), desc("readCount"))) {
                for (String tag : S(b, "tags").split(",")) {
                    if (!tag.isEmpty() && !tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
                if (recommends.size() < 6) {
                    recommends.add(S(b, "bookName") + "###" + I(b, "bookId"));
                }
            }
            return ok(keys.subList(0, Math.min(10, keys.size())), "tags", tags, "recommends", recommends);
        });
        s.on("/BestNovel/v2/getRecommendSearchKey.php", r -> ok(S(sorted(st.t("books"), desc("readCount")).get(0), "bookName")));
        s.on("/BestNovel/vv/searchNovelV1.php", r -> {
            String key = r.s("keyword").trim();
            if (r.i("page") == 0 && !key.isEmpty()) {
                JsonObject k = st.get("searchKeys", "keyword", key);
                inc(k != null ? k : st.add("searchKeys", "id", obj("keyword", key)), "count", 1);
            }
            return ok(pub(r.page(st.where("books", b -> !key.isEmpty() && (S(b, "bookName").contains(key)
                    || S(b, "author").contains(key) || S(b, "tags").contains(key))))));
        });

        // ----- detail and counters -----
        s.on("/BestNovel/vv/getNovelByIdV1.php", r -> {
            JsonObject b = st.need("books", "bookId", r.s("bookId"), "书籍不存在");
            List<JsonObject> others = st.where("books", x -> S(x, "author").equals(S(b, "author")) && x != b);
            JsonObject author = st.get("users", "nickName", S(b, "author"));
            return ok(pub(b), "bookUserId", author == null ? 0 : I(author, "id"), "othersBooks", pub(others),
                    "similarBooks", pub(similar(st, b, 4)), "hotComment", pub(hot(st.where("comments", c -> I(c, "_bookId") == I(b, "bookId")))),
                    "timeFree", freeSeconds(st, I(b, "bookId")));
        });
        s.on("/BestNovel/getNovelById.php", r -> ok(pub(st.need("books", "bookId", r.s("bookId"), "书籍不存在"))));
        s.on("/BestNovel/v22/getSimilarBooks.php", r -> ok(pub(similar(st, st.need("books", "bookId", r.s("bookId"), "书籍不存在"),
                r.i("size") > 0 ? r.i("size") : 4))));
        counter(s, st, "/BestNovel/addReadCount.php", "books", "bookId", "readCount");
        counter(s, st, "/BestNovel/addCollectCount.php", "books", "bookId", "collectCount");
        counter(s, st, "/BestNovel/addDownloadCount.php", "books", "bookId", "_downloadCount");
        counter(s, st, "/BestNovel/addChapterReadCount.php", "chapters", "nid", "_readCount");

        // ----- chapters and paid chapters -----
        s.on("/api/getChapterList.php", r -> {
            JsonObject u = st.user(r);
            JsonArray out = new JsonArray();
            for (JsonObject c : st.where("chapters", c -> S(c, "_bookId").equals(r.s("bookId")))) {
                JsonObject o = pub(c);
                o.addProperty("lock", open(st, c, u, r.s("deviceId")) ? 0 : 1);
                out.add(o);
            }
            return ok(out);
        });
        s.on("/api/getChapterContent2.php", r -> {
            JsonObject c = st.need("chapters", "nid", r.s("chapterId"), "章节不存在");
            JsonObject u = st.user(r);
            if (!open(st, c, u, r.s("deviceId"))) {
                JsonObject b = st.get("books", "bookId", S(c, "_bookId"));
                if (u == null) {
                    throw fail(payError(st, b, c, null, "5", "本章为收费章节，请先登录"));
                }
                List<JsonObject> unbought = unbought(st, b, u);
                if (r.i("bayWholeBook") == 1) {
                    int price = discount(total(unbought));
                    if (!Store.coins(u, -price)) {
                        throw fail(payError(st, b, c, u, "1", "阅币余额不足，全本需要" + price + "阅币"));
                    }
                    for (JsonObject x : unbought) {
                        buy(st, u, x, Math.round((float) I(x, "price") * price / Math.max(1, total(unbought))));
                    }
                } else if (r.i("autoBay") == 1) {
                    if (!Store.coins(u, -I(c, "price"))) {
                        throw fail(payError(st, b, c, u, "1", "阅币余额不足，本章需要" + I(c, "price") + "阅币"));
                    }
                    buy(st, u, c, I(c, "price"));
                } else {
                    throw fail(payError(st, b, c, u, "2", "本章为付费章节，需要" + I(c, "price") + "阅币"));
                }
            }
            return ok(b64(S(c, "_content")));
        });
        s.on("/BestNovel/vv/getChapterContentByA.php", r -> {
            JsonObject c = st.need("chapters", "nid", r.s("chapterId"), "章节不存在");
            JsonObject b = st.get("books", "bookId", S(c, "_bookId"));
            if (!open(st, c, st.user(r), r.s("deviceId"))) {
                if (I(b, "_adFree") != 1) {
                    throw fail("本书不支持看视频解锁");
                }
                String day = ApiServer.today();
                if (st.where("unlocks", x -> S(x, "_deviceId").equals(r.s("deviceId")) && S(x, "_day").equals(day)).size() >= 5) {
                    throw fail("今天看视频解锁的次数已用完");
                }
                st.add("unlocks", "id", obj("_deviceId", r.s("deviceId"), "_day", day, "_nid", S(c, "nid"), "_ad", r.s("adUnion") + "/" + r.s("adId")));
            }
            return ok(b64(S(c, "_content")));
        });
        s.on("/BestNovel/vv/getChapterContentByFr.php", r -> {
            if (!S(st.cfg("config"), "mfmode").equals("1")) {
                throw fail("免费模式暂未开放");
            }
            JsonObject c = st.need("chapters", "nid", r.s("chapterId"), "章节不存在");
            JsonArray out = new JsonArray();
            for (JsonObject x : st.where("chapters", x -> S(x, "_bookId").equals(S(c, "_bookId")) && I(x, "sort") >= I(c, "sort") && I(x, "sort") < I(c, "sort") + 3)) {
                out.add(obj("chapterId", S(x, "nid"), "title", S(x, "chapter_name"), "content", S(x, "_content"), "a", I(x, "price") > 0 ? 1 : 0));
            }
            return ok(b64(out.toString()));
        });
        s.on("/api/getPurchasedBooks.php", r -> ok(pub(r.page(st.purchasedBooks(r, "purchases", "books", "bookId")))));
        s.on("/api/getPurchasedChapters.php", r -> ok(pub(r.page(st.purchasedChapters(r, "purchases")))));

        // ----- comments -----
        s.on("/BestNovel/v2/getNovelCommentList.php", r -> {
            List<JsonObject> all = sorted(st.where("comments", c -> S(c, "_bookId").equals(r.s("bookId"))), desc("id"));
            List<JsonObject> top = st.where("comments", c -> S(c, "_bookId").equals(r.s("bookId")) && I(c, "_top") == 1);
            return top.isEmpty() ? ok(pub(r.page(all)), "ext", pub(hot(all)))
                    : ok(pub(r.page(all)), "ext", pub(hot(all)), "topComment", pub(top.get(0)));
        });
        s.on("/api/addNovelCommentV2.php", r -> {
            JsonObject u = st.me(r);
            JsonObject b = st.need("books", "bookId", r.s("bookId"), "书籍不存在");
            if (I(b, "disableComment") == 1) {
                throw fail("本书已关闭评论");
            }
            text(r.s("comment"), 500);
            if (r.i("score") > 0) {
                double total = D(b, "averageScore") * I(b, "scoreCount") + Math.min(5, r.i("score"));
                inc(b, "scoreCount", 1);
                b.addProperty("averageScore", Math.round(total / I(b, "scoreCount") * 10) / 10.0);
            }
            return ok(pub(st.add("comments", "id", obj("_bookId", I(b, "bookId"), "comment", r.s("comment"),
                    "device", r.has("device") ? r.s("device") : S(u, "nickName"), "praiseCount", 0, "publishTime", now(),
                    "replyCount", 0, "score", r.i("score"), "userId", I(u, "id")))));
        });
        s.on("/BestNovel/getCommentReplyList.php", r -> ok(pub(r.page(st.where("commentReplies", x -> S(x, "commentId").equals(r.s("commentId")))))));
        s.on("/api/addNovelCommentReply.php", r -> {
            JsonObject u = st.me(r);
            JsonObject c = st.need("comments", "id", r.s("commentId"), "评论不存在");
            text(r.s("content"), 500);
            int floor = st.where("commentReplies", x -> I(x, "commentId") == I(c, "id")).size() + 1;
            inc(c, "replyCount", 1);
            return ok(pub(st.add("commentReplies", "id", obj("commentId", I(c, "id"), "content", r.s("content"),
                    "device", r.has("device") ? r.s("device") : S(u, "nickName"), "floor", floor, "publishTime", now(),
                    "replyContentSimple", r.s("replyContentSimple"), "replyFloor", r.i("replyFloor"),
                    "replyUserName", r.s("replyUserName"), "userId", I(u, "id"), "_city", r.s("city")))));
        });
        s.on("/BestNovel/getCommentReplyConversation.php", r ->
                ok(pub(r.page(st.conversation("commentReplies", "commentId", r.s("commentId"), r.i("floor"))))));
        s.on("/BestNovel/praiseComment.php", r -> {
            JsonObject c = st.need("comments", "id", r.s("commentId"), "评论不存在");
            return ok(praise(c, r.s("deviceId")));
        });

        // ----- book lists (书单) -----
        s.on("/BestNovel/booklist/getBLList.php", r -> {
            JsonObject u = st.user(r);
            List<JsonObject> lists = st.where("bls", l -> (I(l, "open") == 1 || owns(l, u))
                    && (r.i("bookId") <= 0 || !st.where("blBooks", x -> I(x, "_blId") == I(l, "id") && I(x, "_bookId") == r.i("bookId")).isEmpty()));
            return ok(bls(st, r.page(sorted(lists, r.s("sort").equals("hot") ? (a, b) -> set(b, "_favs").size() - set(a, "_favs").size() : desc("id"))), u));
        });
        s.on("/BestNovel/booklist/txtreader/getMyBLList.php", r -> {
            JsonObject u = st.me(r);
            return ok(bls(st, r.page(sorted(st.where("bls", l -> owns(l, u)), desc("id"))), u));
        });
        s.on("/BestNovel/booklist/txtreader/getMyFavoriteBLList.php", r -> {
            JsonObject u = st.me(r);
            return ok(bls(st, r.page(st.where("bls", l -> in(l, "_favs", I(u, "id")) && (I(l, "open") == 1 || owns(l, u)))), u));
        });
        s.on("/BestNovel/booklist/txtreader/getBLBookList.php", r -> {
            JsonObject u = st.user(r);
            JsonObject l = st.need("bls", "id", r.s("blId"), "书单不存在");
            if (I(l, "open") != 1 && !owns(l, u)) {
                throw fail("书单未公开");
            }
            List<JsonObject> books = st.where("blBooks", x -> I(x, "_blId") == I(l, "id"));
            JsonArray out = new JsonArray();
            for (JsonObject x : r.page(r.s("sort").equals("new") ? sorted(books, desc("id")) : books)) {
                out.add(blBook(st, x));
            }
            return ok(out, "favorite", u != null && in(l, "_favs", I(u, "id")) ? 1 : 0, "selfBook", owns(l, u) ? 1 : 0);
        });
        s.on("/BestNovel/booklist/txtreader/favoriteBooklist.php", r -> {
            JsonObject l = st.need("bls", "id", r.s("blId"), "书单不存在");
            put(l, "_favs", I(st.me(r), "id"));
            return ok("收藏成功");
        });
        s.on("/BestNovel/booklist/txtreader/cancelFavoriteBooklist.php", r -> {
            Store.drop(st.need("bls", "id", r.s("blId"), "书单不存在"), "_favs", I(st.me(r), "id"));
            return ok("已取消收藏");
        });
        s.on("/BestNovel/booklist/txtreader/createBL.php", r -> {
            JsonObject u = st.me(r);
            JsonObject l = st.add("bls", "id", obj("_userId", I(u, "id"), "createTime", now()));
            editBL(l, r);
            if (r.i("bookId") > 0) {
                st.need("books", "bookId", r.s("bookId"), "书籍不存在");
                st.add("blBooks", "id", obj("_blId", I(l, "id"), "_bookId", r.i("bookId"), "descp", "", "praiseCount", 0));
            }
            return ok("创建成功");
        });
        s.on("/BestNovel/booklist/txtreader/editBL.php", r -> {
            editBL(myBL(st, r, r.s("blId")), r);
            return ok("修改成功");
        });
        s.on("/BestNovel/booklist/txtreader/deleteBL.php", r -> {
            JsonObject l = myBL(st, r, r.s("blId"));
            st.remove("bls", x -> x == l);
            st.remove("blBooks", x -> I(x, "_blId") == I(l, "id"));
            return ok("删除成功");
        });
        s.on("/BestNovel/booklist/txtreader/addBook.php", r -> {
            JsonObject l = myBL(st, r, r.s("blId"));
            st.need("books", "bookId", r.s("bookId"), "书籍不存在");
            if (!st.where("blBooks", x -> I(x, "_blId") == I(l, "id") && S(x, "_bookId").equals(r.s("bookId"))).isEmpty()) {
                throw fail("书单里已经有这本书了");
            }
            st.add("blBooks", "id", obj("_blId", I(l, "id"), "_bookId", r.i("bookId"), "descp", r.s("descp"), "praiseCount", 0));
            return ok("添加成功");
        });
        s.on("/BestNovel/booklist/txtreader/removeBook.php", r -> {
            JsonObject x = st.need("blBooks", "id", r.s("booklistBookId"), "书单里没有这本书");
            myBL(st, r, S(x, "_blId"));
            st.remove("blBooks", y -> y == x);
            return ok("移除成功");
        });
        s.on("/BestNovel/booklist/txtreader/editBook.php", r -> {
            JsonObject x = st.need("blBooks", "id", r.s("booklistBookId"), "书单里没有这本书");
            myBL(st, r, S(x, "_blId"));
            x.addProperty("descp", r.s("descp"));
            return ok("修改成功");
        });
    }

    /** Expands the seed: chapters out of each book, times, counts; time-free windows relative to now. */
    private static void init(Store st) {
        for (JsonObject b : st.t("books")) {
            LocalDateTime t = LocalDateTime.parse(S(b, "updateDate"), TIME);
            long time = t.atZone(ApiServer.ZONE).toInstant().toEpochMilli();
            b.addProperty("updateTime", time);
            int sort = 0, words = 0;
            for (JsonElement e : set(b, "_chapters")) {
                JsonObject c = e.getAsJsonObject();
                sort++;
                String content = S(c, "content");
                words += content.length();
                st.add("chapters", "nid", obj("nid", String.valueOf(I(b, "bookId") * 1000 + sort), "_bookId", I(b, "bookId"),
                        "sort", sort, "chapter_name", S(c, "title"), "price", I(c, "price"), "wordCount", content.length(),
                        "publishTime", time, "updateTime", time, "site", "", "ctype", "", "curl", "", "_content", content));
                b.addProperty("lastChapterName", S(c, "title"));
            }
            b.remove("_chapters");
            b.addProperty("chapterCount", sort);
            b.addProperty("wordCount", String.valueOf(words));
        }
        for (JsonObject b : st.t("books")) {
            b.addProperty("_free", paid(st, b) ? 0 : 1);
        }
        long now = System.currentTimeMillis();
        for (JsonObject f : st.t("timeFree")) {
            f.addProperty("_start", now + L(f, "_startHours") * 3600_000L);
            f.addProperty("_end", now + L(f, "_endHours") * 3600_000L);
        }
    }

    private static JsonArray home(Store st, int type1, int type2, int page, Predicate<JsonObject> keep, boolean audio) {
        JsonArray out = new JsonArray();
        if (page > 0) {
            return out;
        }
        out.add(obj("books", pmd(st, type1, keep)));
        if (audio && type2 == 0 && !st.t("audioBooks").isEmpty()) {
            List<JsonObject> audios = st.t("audioBooks");
            out.add(obj("id", 6001, "title", "有声小说", "hasMore", audios.size() > 6,
                    "books", pub(audios.subList(0, Math.min(6, audios.size())))));
        }
        for (JsonObject ch : st.where("channels", c -> c.has("_home") && I(c, "_type1") == type1 && I(c, "_type2") == type2)) {
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject b : channelBooks(st, S(ch, "id"))) {
                if (keep.test(b)) {
                    books.add(b);
                }
            }
            if (!books.isEmpty()) {
                int size = ch.has("_size") ? I(ch, "_size") : 6;
                JsonObject o = pub(ch);
                o.addProperty("hasMore", books.size() > size);
                o.add("books", pub(books.subList(0, Math.min(size, books.size()))));
                out.add(o);
            }
        }
        return out;
    }

    private static JsonArray pmd(Store st, int type1, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonObject p : st.where("pmd", p -> I(p, "_type1") == type1)) {
            JsonObject b = st.get("books", "bookId", S(p, "bookId"));
            if (b != null && keep.test(b)) {
                out.add(obj("book", pub(b), "imageUrl", S(p, "imageUrl")));
            }
        }
        return out;
    }

    /** Books of a channel: its own list, its filter, or (ranking and zone ids it does not know) every book. */
    static List<JsonObject> channelBooks(Store st, String id) {
        JsonObject ch = st.get("channels", "id", id);
        if (ch != null && ch.has("_books")) {
            return byIds(st, set(ch, "_books"));
        }
        return st.where("books", channel(st, id));
    }

    private static Predicate<JsonObject> channel(Store st, String id) {
        JsonObject ch = st.get("channels", "id", id);
        if (ch != null && ch.has("_books")) {
            return b -> in(ch, "_books", I(b, "bookId"));
        }
        return b -> {
            if (ch != null && ch.has("_filter")) {
                for (Map.Entry<String, JsonElement> e : ch.getAsJsonObject("_filter").entrySet()) {
                    if (!S(b, e.getKey()).equals(e.getValue().getAsString())) {
                        return false;
                    }
                }
            }
            return true;
        };
    }

    private static List<JsonObject> byIds(Store st, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject b = st.get("books", "bookId", id.getAsString());
            if (b != null) {
                out.add(b);
            }
        }
        return out;
    }

    /** Books matching p and the request's end filter, in the request's sort order. */
    private static List<JsonObject> list(Store st, ApiServer.Req r, Predicate<JsonObject> p) {
        List<JsonObject> out = st.where("books", b -> p.test(b) && (!r.has("end") || r.i("end") < 0 || I(b, "end") == r.i("end")));
        switch (r.s("sort")) {
            case "update_time":
                return sorted(out, desc("updateTime"));
            case "read_count":
            case "total":
                return sorted(out, desc("readCount"));
            case "month_hot_value":
            case "month":
                return sorted(out, (a, b) -> (I(b, "readCount") + 10 * I(b, "collectCount")) - (I(a, "readCount") + 10 * I(a, "collectCount")));
            case "average_score":
                return sorted(out, desc("averageScore"));
            default:
                return out;
        }
    }

    private static List<JsonObject> similar(Store st, JsonObject b, int size) {
        List<JsonObject> out = sorted(st.where("books", x -> x != b && I(x, "_type1") == I(b, "_type1")),
                Comparator.comparingInt((JsonObject x) -> S(x, "_cate").equals(S(b, "_cate")) ? 0 : 1)
                        .thenComparing(desc("readCount")));
        return out.subList(0, Math.min(size, out.size()));
    }

    private static List<JsonObject> hot(List<JsonObject> comments) {
        List<JsonObject> out = sorted(praised(comments), desc("praiseCount"));
        return out.subList(0, Math.min(3, out.size()));
    }

    private static List<JsonObject> praised(List<JsonObject> comments) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (I(c, "praiseCount") > 0) {
                out.add(c);
            }
        }
        return out;
    }

    private static void counter(ApiServer s, Store st, String path, String table, String key, String field) {
        s.on(path, r -> {
            JsonObject o = st.need(table, key, r.s("id"), "内容不存在");
            if (put(o, "_by" + field, r.s("clientId"))) {
                inc(o, field, 1);
            }
            return ok("");
        });
    }

    private static JsonArray timeFree(Store st, boolean current) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject f : st.t("timeFree")) {
            JsonObject b = st.get("books", "bookId", S(f, "bookId"));
            boolean free = L(f, "_start") <= now && now < L(f, "_end");
            if (b != null && L(f, "_end") > now && free == current) {
                out.add(obj("novel", pub(b), "startDate", date(L(f, "_start")), "endDate", date(L(f, "_end"))));
            }
        }
        return out;
    }

    private static String date(long ms) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ApiServer.ZONE).format(TIME);
    }

    private static int freeSeconds(Store st, int bookId) {
        long now = System.currentTimeMillis();
        for (JsonObject f : st.where("timeFree", f -> I(f, "bookId") == bookId)) {
            if (L(f, "_start") <= now && now < L(f, "_end")) {
                return (int) ((L(f, "_end") - now) / 1000);
            }
        }
        return 0;
    }

    private static boolean paid(Store st, JsonObject b) {
        return !st.where("chapters", c -> I(c, "_bookId") == I(b, "bookId") && I(c, "price") > 0).isEmpty();
    }

    /** Free, time-free, bought by the user or unlocked by a video on this device. */
    private static boolean open(Store st, JsonObject c, JsonObject u, String deviceId) {
        return I(c, "price") <= 0 || freeSeconds(st, I(c, "_bookId")) > 0
                || (u != null && st.get("purchases", "_key", I(u, "id") + "/" + S(c, "nid")) != null)
                || !st.where("unlocks", x -> S(x, "_nid").equals(S(c, "nid")) && S(x, "_deviceId").equals(deviceId)).isEmpty();
    }

    private static List<JsonObject> unbought(Store st, JsonObject b, JsonObject u) {
        return st.where("chapters", c -> I(c, "_bookId") == I(b, "bookId") && !open(st, c, u, null));
    }

    private static int total(List<JsonObject> chapters) {
        int sum = 0;
        for (JsonObject c : chapters) {
            sum += I(c, "price");
        }
        return sum;
    }

    private static int discount(int price) {
        return (int) Math.ceil(price * 0.8);
    }

    private static void buy(Store st, JsonObject u, JsonObject c, int price) {
        st.add("purchases", "id", obj("_key", I(u, "id") + "/" + S(c, "nid"), "_userId", I(u, "id"), "_bookId", I(c, "_bookId"),
                "chapterId", S(c, "nid"), "title", S(c, "chapter_name"), "price", price, "time", now()));
    }

    /** ModelChapterContentError: "5" log in, "1" too few coins (top-up), "2" buy. */
    private static JsonObject payError(Store st, JsonObject b, JsonObject c, JsonObject u, String code, String prompt) {
        int whole = u == null ? total(st.where("chapters", x -> I(x, "_bookId") == I(b, "bookId") && I(x, "price") > 0)) : total(unbought(st, b, u));
        return obj("errorCode", code, "prompt", prompt, "leftCoin", u == null ? "0" : AccountApi.coinStr(u),
                "price", String.valueOf(I(c, "price")), "vipPrice", String.valueOf(discount(I(c, "price"))),
                "wholeBookPrice", String.valueOf(whole), "wholeBookVipPrice", String.valueOf(discount(whole)),
                "wholeBookDiscountPrice", String.valueOf(discount(whole)), "isVip", "false",
                "vipFree", String.valueOf(I(b, "vipFree")), "adFree", I(b, "_adFree"));
    }

    private static void text(String s, int max) {
        if (s.trim().isEmpty()) {
            throw fail("内容不能为空");
        }
        if (s.length() > max) {
            throw fail("内容不能超过" + max + "字");
        }
    }

    private static boolean owns(JsonObject l, JsonObject u) {
        return u != null && I(l, "_userId") == I(u, "id");
    }

    private static JsonObject myBL(Store st, ApiServer.Req r, String blId) {
        JsonObject l = st.need("bls", "id", blId, "书单不存在");
        if (!owns(l, st.me(r))) {
            throw fail("只能修改自己的书单");
        }
        return l;
    }

    private static void editBL(JsonObject l, ApiServer.Req r) {
        if (r.s("title").trim().isEmpty()) {
            throw fail("书单名称不能为空");
        }
        l.addProperty("title", r.s("title"));
        l.addProperty("descp", r.s("descp"));
        l.addProperty("keywords", r.s("keywords"));
        l.addProperty("open", r.i("open"));
    }

    private static JsonArray bls(Store st, List<JsonObject> lists, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject l : lists) {
            List<JsonObject> books = st.where("blBooks", x -> I(x, "_blId") == I(l, "id"));
            JsonArray first = new JsonArray();
            for (JsonObject x : books.subList(0, Math.min(3, books.size()))) {
                first.add(blBook(st, x));
            }
            JsonObject owner = st.get("users", "id", I(l, "_userId"));
            JsonObject o = pub(l);
            o.addProperty("collectCount", set(l, "_favs").size());
            o.addProperty("commentCount", 0);
            o.addProperty("praiseCount", I(l, "praiseCount"));
            o.addProperty("bookCount", books.size());
            o.add("creator", owner == null ? new JsonObject() : st.player(owner, viewer));
            o.add("books", first);
            out.add(o);
        }
        return out;
    }

    private static JsonObject blBook(Store st, JsonObject x) {
        JsonObject b = st.get("books", "bookId", S(x, "_bookId"));
        return obj("id", I(x, "id"), "book", b == null ? new JsonObject() : pub(b), "descp", S(x, "descp"), "praiseCount", I(x, "praiseCount"));
    }

}
