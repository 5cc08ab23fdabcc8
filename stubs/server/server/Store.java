// Replacement of the app's server: its in-memory state, tables of JSON records seeded from stubs/server/seed.json.
package server;

import static server.ApiServer.fail;
import static server.ApiServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A table is a list of JSON records whose plain keys are the app's field names (the Model*
 * classes) and whose "_" keys are the server's own (owner, members, counters).
 */
final class Store {
    final JsonObject seed;
    final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Store(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> list = t(e.getKey());
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    if (x.isJsonObject()) {
                        list.add(x.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
    }

    JsonObject cfg(String name) {
        return seed.getAsJsonObject(name);
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject get(String table, String key, Object id) {
        for (JsonObject o : t(table)) {
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(id))) {
                return o;
            }
        }
        return null;
    }

    /** The record, or a FAILED answer with this message. */
    JsonObject need(String table, String key, Object id, String missing) {
        JsonObject o = get(table, key, id);
        if (o == null) {
            throw fail(missing);
        }
        return o;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds the record, giving it the next id under key unless it has one. */
    JsonObject add(String table, String key, JsonObject o) {
        if (!o.has(key)) {
            int max = 0;
            for (JsonObject x : t(table)) {
                max = Math.max(max, I(x, key));
            }
            o.addProperty(key, max + 1);
        }
        t(table).add(o);
        return o;
    }

    boolean remove(String table, Predicate<JsonObject> p) {
        return t(table).removeIf(p);
    }

    // ----- record accessors -----

    static int I(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsNumber().intValue();
    }

    static double D(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static long L(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String S(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static void inc(JsonObject o, String k, int by) {
        o.addProperty(k, I(o, k) + by);
    }

    /** A set of ids or keys kept as a JSON array under k. */
    static JsonArray set(JsonObject o, String k) {
        if (!o.has(k)) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    static boolean in(JsonObject o, String k, Object v) {
        for (JsonElement e : set(o, k)) {
            if (e.getAsString().equals(String.valueOf(v))) {
                return true;
            }
        }
        return false;
    }

    /** Adds v to the set; false when it was there already. */
    static boolean put(JsonObject o, String k, Object v) {
        if (in(o, k, v)) {
            return false;
        }
        set(o, k).add(ApiServer.tree(v));
        return true;
    }

    static boolean drop(JsonObject o, String k, Object v) {
        JsonArray a = set(o, k);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(String.valueOf(v))) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Adds who to the record's praisers, counting each once in "praiseCount"; the count after. */
    static int praise(JsonObject row, String who) {
        if (put(row, "_praisers", who)) {
            inc(row, "praiseCount", 1);
        }
        return I(row, "praiseCount");
    }

    static <T> List<T> sorted(List<T> list, Comparator<T> c) {
        List<T> out = new ArrayList<>(list);
        out.sort(c);
        return out;
    }

    static Comparator<JsonObject> desc(String k) {
        return (a, b) -> Double.compare(D(b, k), D(a, k));
    }

    /** The replies of this parent from the one at floor back through the floors each answers, first floor first (stops on a cycle). */
    List<JsonObject> conversation(String table, String parentKey, String parentId, int floor) {
        List<JsonObject> chain = new ArrayList<>();
        while (floor > 0) {
            int f = floor;
            List<JsonObject> hit = where(table, x -> S(x, parentKey).equals(parentId) && I(x, "floor") == f);
            if (hit.isEmpty() || chain.contains(hit.get(0))) {
                break;
            }
            chain.add(0, hit.get(0));
            floor = I(hit.get(0), "replyFloor");
        }
        return chain;
    }

    // ----- users -----

    /** The user of the request's openId, or null. */
    JsonObject user(ApiServer.Req r) {
        return r.has("openId") ? get("users", "openId", r.s("openId")) : null;
    }

    /** The logged-in user, or the FAILED answer the app shows before its login prompt. */
    JsonObject me(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            throw fail("请先登录");
        }
        return u;
    }

    JsonObject newUser(JsonObject fields) {
        StringBuilder openId = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            openId.append(Character.forDigit(random.nextInt(16), 16));
        }
        JsonObject u = obj("openId", openId.toString(), "nickName", "", "sex", 0, "headerUrl", "", "signature", "",
                "userCity", "", "coin", 0, "phoneNum", "");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            u.add(e.getKey(), e.getValue());
        }
        add("users", "id", u);
        if (S(u, "nickName").isEmpty()) {
            u.addProperty("nickName", "书友" + (10000 + I(u, "id")));
        }
        return u;
    }

    /** ModelUserInfo: no VIP of any kind (nothing grants it). */
    JsonObject userInfo(JsonObject u) {
        JsonObject o = obj("id", I(u, "id"), "openId", S(u, "openId"), "nickName", S(u, "nickName"), "app", "txtreader",
                "sex", I(u, "sex"), "qq", S(u, "qq"), "weixin", S(u, "weixin"), "weibo", S(u, "weibo"),
                "qqId", S(u, "qqId"), "weiXinId", S(u, "weiXinId"), "sinaId", S(u, "sinaId"),
                "headerUrl", S(u, "headerUrl"), "signature", S(u, "signature"), "reportRight", I(u, "reportRight"),
                "fanCount", fans(u).size(), "followCount", set(u, "_follows").size(),
                "isVip", false, "vipExpireDate", "", "isYVip", false, "yVipExpireDate", "", "isTVip", false,
                "tVipExpireDate", "", "coin", D(u, "coin"), "phoneNum", S(u, "phoneNum"), "nBPhone", 0,
                "yuetingNumber", String.valueOf(100000 + I(u, "id")));
        return o;
    }

    List<JsonObject> fans(JsonObject u) {
        return where("users", x -> in(x, "_follows", I(u, "id")));
    }

    /** ModelPlayer as the viewer sees it (with the viewer's remark name). */
    JsonObject player(JsonObject u, JsonObject viewer) {
        String name = S(u, "nickName");
        if (viewer != null && viewer.has("_remarks") && viewer.getAsJsonObject("_remarks").has(String.valueOf(I(u, "id")))) {
            name = viewer.getAsJsonObject("_remarks").get(String.valueOf(I(u, "id"))).getAsString();
        }
        return obj("id", I(u, "id"), "nickName", name, "headerUrl", S(u, "headerUrl"), "sex", I(u, "sex"),
                "signature", S(u, "signature"), "userCity", S(u, "userCity"), "isVip", false,
                "fanCount", fans(u).size(), "followCount", set(u, "_follows").size());
    }

    /** The author fields the topic, reply and comment models carry. */
    void author(JsonObject out, int userId) {
        JsonObject u = get("users", "id", userId);
        out.addProperty("userId", userId);
        out.addProperty("userName", u == null ? "已注销用户" : S(u, "nickName"));
        out.addProperty("userHead", u == null ? "" : S(u, "headerUrl"));
        out.addProperty("userSex", u == null ? 0 : I(u, "sex"));
        out.addProperty("userCity", u == null ? "" : S(u, "userCity"));
        out.addProperty("userIsVip", false);
    }

    /** Changes the coin balance; false (and no change) when it would go below zero. */
    static boolean coins(JsonObject u, double delta) {
        double now = D(u, "coin") + delta;
        if (now < 0) {
            return false;
        }
        u.addProperty("coin", now);
        return true;
    }

    // ----- purchases -----

    /** The books of the request user's purchases (records of table purchases), last bought first, each once; none without a user. */
    List<JsonObject> purchasedBooks(ApiServer.Req r, String purchases, String books, String bookKey) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : u == null ? new ArrayList<JsonObject>() : sorted(where(purchases, p -> I(p, "_userId") == I(u, "id")), desc("id"))) {
            JsonObject b = get(books, bookKey, S(p, "_bookId"));
            if (b != null && !out.contains(b)) {
                out.add(b);
            }
        }
        return out;
    }

    /** The request user's purchases (records of table purchases) of the request's bookId; none without a user. */
    List<JsonObject> purchasedChapters(ApiServer.Req r, String purchases) {
        JsonObject u = user(r);
        return u == null ? new ArrayList<JsonObject>() : where(purchases, p ->
                I(p, "_userId") == I(u, "id") && S(p, "_bookId").equals(r.s("bookId")));
    }
}
