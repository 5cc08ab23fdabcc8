// Replacement of the app's server: community (topics, replies, praise, favourites, votes, players, follows, blacklist, reports, comments on shared texts).
package server;

import static server.ApiServer.fail;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.ok;
import static server.ApiServer.pub;
import static server.Store.I;
import static server.Store.S;
import static server.Store.desc;
import static server.Store.drop;
import static server.Store.in;
import static server.Store.inc;
import static server.Store.praise;
import static server.Store.put;
import static server.Store.set;
import static server.Store.sorted;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

final class CommunityApi {
    /** The user who may moderate every topic. */
    private static final int ADMIN_ID = 3;
    private static final int VOTE_TYPE = 9;

    static void register(ApiServer s) {
        Store st = s.store;

        // ----- topic lists -----
        s.on("/api/topic/getTopicTypeList.php", r -> ok(st.t("topicTypes")));
        s.on("/api/topic/getAllTopicList.php", r -> {
            List<JsonObject> all = newest(st, t -> (r.i("type") <= 0 || I(t, "_type") == r.i("type")) && (r.i("lastId") <= 0 || I(t, "id") < r.i("lastId")));
            List<JsonObject> books = sorted(st.t("books"), desc("readCount"));
            JsonArray value = topics(st, r.i("lastId") > 0 ? all.subList(0, Math.min(all.size(), r.size())) : r.page(all));
            return r.i("page") == 0 && r.i("lastId") <= 0
                    ? ok(value, "types", st.t("topicTypes"), "books", pub(books.subList(0, Math.min(4, books.size()))))
                    : ok(value, "types", st.t("topicTypes"));
        });
        s.on("/api/topic/getTopicList.php", r -> {
            JsonObject u = r.i("userId") > 0 ? st.need("users", "id", r.s("userId"), "用户不存在") : st.me(r);
            List<JsonObject> mine = newest(st, t -> I(t, "_userId") == I(u, "id"));
            List<JsonObject> top = st.where("topics", t -> I(t, "_userId") == I(u, "id") && I(t, "_top") == 1);
            return top.isEmpty() ? ok(topics(st, r.page(mine))) : ok(topics(st, r.page(mine)), "topTopic", topic(st, top.get(0)));
        });
        s.on("/api/topic/getFollowUserTopicList.php", r -> {
            JsonObject u = st.me(r);
            return ok(topics(st, r.page(newest(st, t -> in(u, "_follows", I(t, "_userId"))))));
        });
        s.on("/api/topic/getFavoriteTopicList.php", r -> {
            JsonObject u = st.me(r);
            return ok(topics(st, r.page(newest(st, t -> in(t, "_favs", I(u, "id"))))));
        });
        s.on("/api/topic/getAttendTopicList.php", r -> {
            JsonObject u = st.me(r);
            return ok(topics(st, r.page(newest(st, t -> !st.where("topicReplies", x -> I(x, "topictId") == I(t, "id") && I(x, "_userId") == I(u, "id")).isEmpty()))));
        });
        s.on("/api/topic/getBanReplyTopicIds.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("topics", t -> I(t, "_ban") != 0)) {
                out.add(obj("topicId", I(t, "id"), "type", I(t, "_ban")));
            }
            return ok(out);
        });

        // ----- publish, read, reply -----
        s.on("/api/topic/addTopic.php", r -> {
            JsonObject u = st.me(r);
            JsonObject type = st.need("topicTypes", "id", r.s("type"), "请选择话题类型");
            String content = r.s("content").trim();
            if (content.isEmpty() || content.length() > I(type, "wordCount")) {
                throw fail("内容为1到" + I(type, "wordCount") + "字");
            }
            JsonArray items = new JsonArray();
            if (I(type, "id") == VOTE_TYPE) {
                String[] parts = r.s("voteItems").split(":;:");
                if (parts.length < 2 || parts.length > 10) {
                    throw fail("投票选项为2到10个");
                }
                for (int i = 0; i < parts.length; i++) {
                    items.add(obj("id", i + 1, "content", parts[i], "count", 0));
                }
            }
            st.add("topics", "id", obj("_userId", I(u, "id"), "_type", I(type, "id"), "content", content, "images", r.s("images"),
                    "imageSize", r.s("imageSize"), "createtime", now(), "praiseCount", 0, "_city", r.s("city"), "_voteItems", items));
            if (!r.s("city").isEmpty()) {
                u.addProperty("userCity", r.s("city"));
            }
            return ok("发布成功");
        });
        s.on("/api/topic/getTopicReplyList.php", r -> {
            JsonObject t = st.need("topics", "id", r.s("topicId"), "话题已被删除");
            JsonObject u = st.user(r);
            List<JsonObject> replies = st.where("topicReplies", x -> I(x, "topictId") == I(t, "id"));
            JsonArray value = new JsonArray();
            // sort=1 (the app's default) lists the newest floor first; without it, floor order.
            for (JsonObject x : r.page(r.s("sort").equals("1") ? sorted(replies, desc("floor")) : replies)) {
                value.add(reply(st, x));
            }
            JsonObject votes = t.has("_votes") ? t.getAsJsonObject("_votes") : new JsonObject();
            return ok(value, "topic", topic(st, t), "voteItemId", u != null && votes.has(S(u, "id")) ? votes.get(S(u, "id")).getAsInt() : 0,
                    "voteItems", set(t, "_voteItems"));
        });
        s.on("/api/topic/addTopicReply.php", r -> {
            JsonObject u = st.me(r);
            JsonObject t = st.need("topics", "id", r.s("topicId"), "话题已被删除");
            int owner = I(t, "_userId");
            JsonObject ownerUser = st.get("users", "id", owner);
            if (owner != I(u, "id")) {
                if (I(t, "_ban") == 1 || (I(t, "_ban") == 2 && (ownerUser == null || !in(ownerUser, "_follows", I(u, "id"))))) {
                    throw fail("楼主设置了回复权限，你暂时不能回复");
                }
                if (!st.where("blacklist", b -> I(b, "_ownerId") == owner && I(b, "userId") == I(u, "id")).isEmpty()) {
                    throw fail("你已被楼主加入黑名单，不能回复");
                }
            }
            String content = r.s("content").trim();
            if (content.isEmpty() || content.length() > 200) {
                throw fail("回复内容为1到200字");
            }
            int floor = 1;
            for (JsonObject x : st.where("topicReplies", x -> I(x, "topictId") == I(t, "id"))) {
                floor = Math.max(floor, I(x, "floor") + 1);
            }
            return ok(reply(st, st.add("topicReplies", "id", obj("topictId", I(t, "id"), "floor", floor, "replyFloor", r.i("replyFloor"),
                    "content", content, "publishTime", now(), "_userId", I(u, "id"), "replyContentSimple", r.s("replyContentSimple"),
                    "replyUserName", r.s("replyUserName"), "_replyUserId", r.i("replyUserId"), "_city", r.s("city")))));
        });
        s.on("/api/topic/getTopicReplyConversation.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : r.page(st.conversation("topicReplies", "topictId", r.s("topicId"), r.i("floor")))) {
                out.add(reply(st, x));
            }
            return ok(out);
        });

        // ----- praise, favourite, vote -----
        s.on("/api/topic/praiseTopic.php", r -> {
            JsonObject t = st.need("topics", "id", r.s("topicId"), "话题已被删除");
            JsonObject u = st.user(r);
            return ok(praise(t, u != null ? "u" + I(u, "id") : "d" + r.s("deviceId")));
        });
        s.on("/api/topic/favoriteTopic.php", r -> {
            put(st.need("topics", "id", r.s("topicId"), "话题已被删除"), "_favs", I(st.me(r), "id"));
            return ok("收藏成功");
        });
        s.on("/api/topic/cancelFavoriteTopic.php", r -> {
            drop(st.need("topics", "id", r.s("topicId"), "话题已被删除"), "_favs", I(st.me(r), "id"));
            return ok("已取消收藏");
        });
        s.on("/api/topic/voteTopic.php", r -> {
            JsonObject u = st.me(r);
            JsonObject t = st.need("topics", "id", r.s("topicId"), "话题已被删除");
            if (!t.has("_votes")) {
                t.add("_votes", new JsonObject());
            }
            JsonObject votes = t.getAsJsonObject("_votes");
            if (votes.has(S(u, "id"))) {
                throw fail("你已经投过票了:" + votes.get(S(u, "id")).getAsInt());
            }
            for (JsonElement e : set(t, "_voteItems")) {
                if (I(e.getAsJsonObject(), "id") == r.i("voteItemId")) {
                    inc(e.getAsJsonObject(), "count", 1);
                    votes.addProperty(S(u, "id"), r.i("voteItemId"));
                    return ok("投票成功");
                }
            }
            throw fail("投票选项不存在");
        });
        s.on("/api/topic/getTopicPraiseList.php", r -> {
            JsonObject t = st.need("topics", "id", r.s("topicId"), "话题已被删除");
            return ok(players(st, r.page(st.where("users", x -> in(t, "_praisers", "u" + I(x, "id")))), null));
        });
        s.on("/api/topic/getTopicFavoriteList.php", r -> {
            JsonObject t = st.need("topics", "id", r.s("topicId"), "话题已被删除");
            return ok(players(st, r.page(st.where("users", x -> in(t, "_favs", I(x, "id")))), null));
        });

        // ----- moderation and reports -----
        s.on("/api/topic/deleteTopic.php", r -> {
            JsonObject t = mine(st, r, st.need("topics", "id", r.s("topicId"), "话题已被删除"));
            st.remove("topics", x -> x == t);
            st.remove("topicReplies", x -> I(x, "topictId") == I(t, "id"));
            return ok("删除成功");
        });
        s.on("/api/topic/deleteTopicReply.php", r -> {
            JsonObject x = st.need("topicReplies", "id", r.s("replyId"), "回复已被删除");
            JsonObject u = st.me(r);
            if (I(x, "_userId") != I(u, "id")) {
                mine(st, r, st.need("topics", "id", S(x, "topictId"), "话题已被删除"));
            }
            st.remove("topicReplies", y -> y == x);
            return ok("删除成功");
        });
        s.on("/api/topic/setBanTopicReply.php", r -> {
            if (r.i("type") < 0 || r.i("type") > 2) {
                throw fail("设置无效");
            }
            mine(st, r, st.need("topics", "id", r.s("topicId"), "话题已被删除")).addProperty("_ban", r.i("type"));
            return ok("设置成功");
        });
        s.on("/api/topic/reportTopic.php", r -> {
            JsonObject u = st.me(r);
            st.need("topics", "id", r.s("topicId"), "话题已被删除");
            st.add("reports", "id", obj("_userId", I(u, "id"), "_topicId", r.i("topicId"), "_type", r.i("reportType"), "_time", now()));
            return ok("举报成功，我们会尽快处理");
        });
        s.on("/api/addBlackList.php", r -> {
            JsonObject u = st.me(r);
            JsonObject other = st.need("users", "id", r.s("blackUserId"), "用户不存在");
            if (other == u) {
                throw fail("不能把自己加入黑名单");
            }
            if (st.where("blacklist", b -> I(b, "_ownerId") == I(u, "id") && I(b, "userId") == I(other, "id")).isEmpty()) {
                st.add("blacklist", "id", obj("_ownerId", I(u, "id"), "userId", I(other, "id"), "deviceId", "",
                        "_from", r.s("topicReplyId") + "/" + r.s("bookCommentId") + "/" + r.s("bookCommentReplyId")));
            }
            return ok("已加入黑名单");
        });
        s.on("/api/topic/getTopicBlackList.php", r -> {
            JsonObject u = st.me(r);
            JsonArray out = new JsonArray();
            for (JsonObject b : r.page(st.where("blacklist", b -> I(b, "_ownerId") == I(u, "id")))) {
                JsonObject o = pub(b);
                JsonObject other = st.get("users", "id", I(b, "userId"));
                o.addProperty("nickName", other == null ? "已注销用户" : S(other, "nickName"));
                out.add(o);
            }
            return ok(out);
        });
        s.on("/api/topic/deleteTopicBlackList.php", r -> {
            JsonObject u = st.me(r);
            if (!st.remove("blacklist", b -> S(b, "id").equals(r.s("blackListId")) && I(b, "_ownerId") == I(u, "id"))) {
                throw fail("黑名单里没有此用户");
            }
            return ok("已移出黑名单");
        });
        s.on("/api/addReport.php", r -> {
            if (r.s("content").trim().length() < 5) {
                throw fail("请至少写5个字");
            }
            JsonObject u = st.user(r);
            st.add("reports", "id", obj("_userId", u == null ? 0 : I(u, "id"), "_deviceId", r.s("deviceId"), "_content", r.s("content"),
                    "_images", r.s("images"), "_imageSize", r.s("imageSize"), "_time", now()));
            return ok("感谢您的反馈，我们会尽快处理");
        });

        // ----- players and follows -----
        s.on("/api/searchPlayerList.php", r -> {
            String key = r.s("nickName").trim();
            return ok(players(st, r.page(st.where("users", x -> !key.isEmpty() && S(x, "nickName").contains(key))), null));
        });
        s.on("/api/getPlayerById.php", r -> {
            JsonObject u = st.user(r);
            JsonObject p = st.need("users", "id", r.s("playerId"), "用户不存在");
            return ok(st.player(p, u), "relationship", relation(u, p));
        });
        s.on("/api/getRelationShip.php", r -> ok(relation(st.me(r), st.need("users", "id", r.s("hisId"), "用户不存在"))));
        s.on("/api/followPlayer.php", r -> {
            JsonObject u = st.me(r);
            JsonObject p = st.need("users", "id", r.s("hisId"), "用户不存在");
            if (p == u) {
                throw fail("不能关注自己");
            }
            put(u, "_follows", I(p, "id"));
            return ok(obj("fanCount", st.fans(p).size(), "relationship", relation(u, p)));
        });
        s.on("/api/cancelFollowPlayer.php", r -> {
            JsonObject p = st.need("users", "id", r.s("hisId"), "用户不存在");
            drop(st.me(r), "_follows", I(p, "id"));
            return ok(st.fans(p).size());
        });
        s.on("/api/getPlayerList.php", r -> {
            JsonObject viewer = st.user(r);
            JsonObject target = r.i("userId") > 0 ? st.need("users", "id", r.s("userId"), "用户不存在") : st.me(r);
            List<JsonObject> list = r.s("type").equals("fan") ? st.fans(target) : st.where("users", x -> in(target, "_follows", I(x, "id")));
            return ok(players(st, r.page(list), viewer));
        });
        s.on("/api/remarkUserNameV1.php", r -> {
            JsonObject u = st.me(r);
            JsonObject other = st.need("users", "id", r.s("remarkUserId"), "用户不存在");
            if (!u.has("_remarks")) {
                u.add("_remarks", new JsonObject());
            }
            if (r.s("remarkName").trim().isEmpty()) {
                // The app shows the answer as the name whose remark was dropped.
                u.getAsJsonObject("_remarks").remove(r.s("remarkUserId"));
                return ok(S(other, "nickName"));
            } else {
                u.getAsJsonObject("_remarks").addProperty(r.s("remarkUserId"), r.s("remarkName").trim());
            }
            return ok("备注成功");
        });

        s.on("/api/topic/topTopic.php", r -> {
            JsonObject t = mine(st, r, st.need("topics", "id", r.s("topicId"), "话题已被删除"));
            for (JsonObject x : st.where("topics", x -> I(x, "_userId") == I(t, "_userId"))) {
                x.addProperty("_top", 0);
            }
            t.addProperty("_top", r.i("cancel") == 1 ? 0 : 1);
            return ok(r.i("cancel") == 1 ? "已取消置顶" : "置顶成功");
        });
        s.on("/api/reportContent.php", r -> {
            JsonObject u = st.user(r);
            st.need("favorites", "id", r.s("contentId"), "内容已被删除");
            st.add("reports", "id", obj("_userId", u == null ? 0 : I(u, "id"), "_contentId", r.i("contentId"), "_type", r.i("reportType"), "_time", now()));
            return ok("举报成功，我们会尽快处理");
        });
        // 1 shows the community to this device, 0 hides it.
        s.on("/api/topic/queryTopicCloseState.php", r -> {
            JsonObject c = st.get("topicCloseStates", "_deviceId", r.s("deviceId"));
            return ok(c == null ? 1 : I(c, "state"));
        });
        s.on("/api/topic/updateTopicCloseState.php", r -> {
            JsonObject c = st.get("topicCloseStates", "_deviceId", r.s("deviceId"));
            if (c == null) {
                c = st.add("topicCloseStates", "id", obj("_deviceId", r.s("deviceId")));
            }
            c.addProperty("state", r.i("state") == 0 ? 0 : 1);
            return ok(I(c, "state"));
        });

        // ----- messages: reply notices (replies to my topics and floors), system messages and notices -----
        s.on("/api/getMessagePrivateList.php", r -> {
            JsonObject u = st.me(r);
            JsonArray out = new JsonArray();
            for (JsonObject x : r.page(sorted(st.where("topicReplies", x -> noticeFor(st, x, u)), desc("id")))) {
                JsonObject from = st.get("users", "id", I(x, "_userId"));
                JsonObject t = st.get("topics", "id", I(x, "topictId"));
                out.add(obj("id", I(x, "id"), "type", 2, "content", S(x, "content"), "createTime", S(x, "publishTime"),
                        "sourceContent", I(x, "replyFloor") > 0 ? S(x, "replyContentSimple") : S(t, "content"),
                        "fromUserId", I(x, "_userId"), "nickName", from == null ? "已注销用户" : S(from, "nickName"),
                        "headUrl", from == null ? "" : S(from, "headerUrl"), "userSex", from == null ? 0 : I(from, "sex"),
                        "userCity", S(x, "_city"), "userIsVip", false, "floor", I(x, "floor"), "topicId", I(x, "topictId")));
            }
            return ok(out);
        });
        s.on("/api/getMessageSystemList.php", r -> ok(systemMessages(st, r, "system")));
        s.on("/api/getMessageNoticeList.php", r -> ok(systemMessages(st, r, "notice")));
        s.on("/api/deletePrivateMsg.php", r -> {
            JsonObject x = st.need("topicReplies", "id", r.s("id"), "消息已被删除");
            put(x, "_hiddenFor", I(st.me(r), "id"));
            return ok("删除成功");
        });
        s.on("/api/deleteSystemMsg.php", r -> {
            JsonObject m = st.need("systemMessages", "id", r.s("id"), "消息已被删除");
            put(m, "_hiddenFor", I(st.me(r), "id"));
            return ok("删除成功");
        });

        // ----- shared texts of a user, their praise and comments -----
        s.on("/api/getUserOpenUrls.php", r -> ok(pub(r.page(sorted(st.where("favorites", f -> S(f, "_userId").equals(r.s("userId")) && I(f, "_open") == 1), desc("id"))))));
        s.on("/api/praiseUrl.php", r -> {
            JsonObject f = st.need("favorites", "id", r.s("id"), "内容已被删除");
            return ok(praise(f, r.s("deviceId")));
        });
        s.on("/api/getCommentList.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : r.page(sorted(st.where("contentComments", c -> S(c, "contentId").equals(r.s("contentId"))), desc("id")))) {
                JsonObject o = pub(c);
                st.author(o, I(c, "_userId"));
                out.add(o);
            }
            return ok(out);
        });
        s.on("/api/addComment.php", r -> {
            JsonObject u = st.me(r);
            JsonObject f = st.need("favorites", "id", r.s("contentId"), "内容已被删除");
            if (r.s("comment").trim().isEmpty() || r.s("comment").length() > 500) {
                throw fail("评论内容为1到500字");
            }
            inc(f, "commentCount", 1);
            return ok(I(st.add("contentComments", "id", obj("contentId", r.s("contentId"), "comment", r.s("comment"),
                    "publishTime", now(), "praiseCount", 0, "_userId", I(u, "id"))), "id"));
        });
        s.on("/api/praiseComment.php", r -> {
            JsonObject c = st.need("contentComments", "id", r.s("commentId"), "评论已被删除");
            return ok(praise(c, r.s("deviceId")));
        });
    }

    /** A reply by someone else to the user's topic, or to one of the user's floors, not deleted by the user. */
    private static boolean noticeFor(Store st, JsonObject x, JsonObject u) {
        JsonObject t = st.get("topics", "id", I(x, "topictId"));
        return t != null && I(x, "_userId") != I(u, "id") && !in(x, "_hiddenFor", I(u, "id"))
                && (I(x, "replyFloor") == 0 ? I(t, "_userId") == I(u, "id") : I(x, "_replyUserId") == I(u, "id"));
    }

    /** ModelMessageSystem records of this kind ("system" or "notice"), newest first. */
    private static JsonArray systemMessages(Store st, ApiServer.Req r, String kind) {
        JsonObject u = st.me(r);
        return pub(r.page(sorted(st.where("systemMessages", m -> S(m, "_kind").equals(kind) && !in(m, "_hiddenFor", I(u, "id"))), desc("id"))));
    }

    private static List<JsonObject> newest(Store st, Predicate<JsonObject> p) {
        return sorted(st.where("topics", p), desc("id"));
    }

    /** ModelTopic. */
    private static JsonObject topic(Store st, JsonObject t) {
        JsonObject type = st.get("topicTypes", "id", I(t, "_type"));
        JsonObject o = obj("id", I(t, "id"), "content", S(t, "content"), "createtime", S(t, "createtime"),
                "favoriteCount", set(t, "_favs").size(), "praiseCount", I(t, "praiseCount"),
                "replyCount", st.where("topicReplies", x -> I(x, "topictId") == I(t, "id")).size(),
                "images", S(t, "images"), "imageSize", S(t, "imageSize"), "typeName", type == null ? "其它" : S(type, "name"));
        st.author(o, I(t, "_userId"));
        return o;
    }

    private static JsonArray topics(Store st, List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject t : list) {
            a.add(topic(st, t));
        }
        return a;
    }

    /** ModelTopicReply. */
    private static JsonObject reply(Store st, JsonObject x) {
        JsonObject o = pub(x);
        st.author(o, I(x, "_userId"));
        return o;
    }

    private static JsonArray players(Store st, List<JsonObject> users, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) {
            a.add(st.player(u, viewer));
        }
        return a;
    }

    /** 0 not following, 1 following, 2 following each other. */
    private static int relation(JsonObject me, JsonObject other) {
        if (me == null || !in(me, "_follows", I(other, "id"))) {
            return 0;
        }
        return in(other, "_follows", I(me, "id")) ? 2 : 1;
    }

    /** The topic, if the request's user owns it or is the moderator. */
    private static JsonObject mine(Store st, ApiServer.Req r, JsonObject t) {
        JsonObject u = st.me(r);
        if (I(t, "_userId") != I(u, "id") && I(u, "id") != ADMIN_ID) {
            throw fail("只有楼主可以这样做");
        }
        return t;
    }
}
