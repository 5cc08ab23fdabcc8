// Replacement of the app's server: online config, login by phone code, profile and heads, coins (check-in, video reward), VIP (never granted) and histories.
package server;

import static server.ApiServer.encrypt;
import static server.ApiServer.fail;
import static server.ApiServer.keyed;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.ok;
import static server.ApiServer.pub;
import static server.ApiServer.today;
import static server.Store.D;
import static server.Store.I;
import static server.Store.L;
import static server.Store.S;
import static server.Store.desc;
import static server.Store.sorted;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

final class AccountApi {

    static void register(ApiServer s) {
        Store st = s.store;
        JsonObject rules = st.cfg("rules");

        s.on("/BestNovel/getAppOnlineConfig.php", r -> ok(keyed(st.cfg("config").toString())));
        s.on("/BestNovel/getAppStatus.php", r -> ok(I(st.cfg("app"), "status")));

        // ----- login by phone code, phone binding, logout, cancel -----
        s.on("/api/getPhoneCodeLogin.php", r -> {
            sendCode(st, phone(r), "login");
            return ok("验证码已发送");
        });
        s.on("/api/loginByPhone.php", r -> {
            String phone = phone(r);
            checkCode(st, phone, "login", r.s("code"));
            JsonObject u = st.get("users", "phoneNum", phone);
            return ok(st.userInfo(u != null ? u : st.newUser(obj("phoneNum", phone))), "ext", new JsonObject());
        });
        s.on("/api/loginByPhoneToken.php", r -> {
            throw fail("本机号码认证失败，请使用验证码登录");
        });
        s.on("/api/loginV1.php", r -> {
            String key = r.has("qqId") ? "qqId" : r.has("weiXinId") ? "weiXinId" : r.has("sinaId") ? "sinaId" : null;
            if (key == null) {
                throw fail("登录信息不完整");
            }
            JsonObject u = st.get("users", key, r.s(key));
            if (u == null) {
                u = st.newUser(obj(key, r.s(key), "nickName", r.s("nickName"), "sex", r.i("sex"), "headerUrl", r.s("header"), "userCity", r.s("city")));
            }
            return ok(st.userInfo(u), "ext", new JsonObject());
        });
        s.on("/api/getPhoneCodeV1.php", r -> {
            JsonObject u = st.me(r);
            String phone = phone(r);
            JsonObject other = st.get("users", "phoneNum", phone);
            if (other != null && other != u && r.i("forceUnbind") != 1) {
                throw fail(obj("value", "该手机号已绑定其他帐号，是否解除原绑定？", "errorCode", "1"));
            }
            sendCode(st, phone, "bind" + I(u, "id"));
            return ok("验证码已发送");
        });
        s.on("/api/bindPhoneViaCode.php", r -> {
            JsonObject u = st.me(r);
            String phone = phone(r);
            checkCode(st, phone, "bind" + I(u, "id"), r.s("code"));
            for (JsonObject other : st.where("users", x -> S(x, "phoneNum").equals(phone))) {
                other.addProperty("phoneNum", "");
            }
            u.addProperty("phoneNum", phone);
            return ok("绑定成功");
        });
        s.on("/api/bindPhoneViaToken.php", r -> {
            throw fail("本机号码认证失败，请使用验证码绑定");
        });
        s.on("/api/unBindAccount.php", r -> ok("已退出登录"));
        s.on("/api/applyCancelAccount.php", r -> {
            JsonObject u = st.me(r);
            st.remove("users", x -> x == u);
            return ok("帐号已注销");
        });

        // ----- profile -----
        s.on("/api/getMyInfo.php", r -> ok(encrypt(st.userInfo(st.me(r)).toString())));
        s.on("/api/updateUserInfo.php", r -> {
            JsonObject u = st.me(r);
            String name = r.s("nickName").trim();
            if (name.isEmpty() || name.length() > 20) {
                throw fail("昵称为1到20个字");
            }
            u.addProperty("nickName", name);
            for (String k : new String[]{"signature", "qq", "weixin", "weibo"}) {
                u.addProperty(k, r.s(k));
            }
            return ok("");
        });
        s.on("/api/changeSex.php", r -> {
            st.me(r).addProperty("sex", r.i("sex") == 1 ? 1 : 0);
            return ok("修改成功");
        });
        s.on("/api/getUserHeads.php", r -> {
            JsonObject u = st.me(r);
            return ok(pub(sorted(st.where("heads", h -> I(h, "_userId") == I(u, "id")), desc("id"))));
        });
        s.on("/api/updateUserHead.php", r -> {
            JsonObject u = st.me(r);
            if (r.i("add") == 1) {
                st.add("heads", "id", obj("_userId", I(u, "id"), "imageUrl", r.s("imageUrl")));
            } else if (st.where("heads", h -> I(h, "_userId") == I(u, "id") && S(h, "imageUrl").equals(r.s("imageUrl"))).isEmpty()) {
                throw fail("头像不存在");
            }
            u.addProperty("headerUrl", r.s("imageUrl"));
            return ok("头像已更换");
        });
        s.on("/api/delUserHead.php", r -> {
            JsonObject u = st.me(r);
            if (!st.remove("heads", h -> I(h, "_userId") == I(u, "id") && S(h, "id").equals(r.s("id")))) {
                throw fail("头像不存在");
            }
            return ok("已删除");
        });

        // ----- coins and VIP -----
        s.on("/api/getCoinCountV1.php", r -> {
            JsonObject u = st.user(r);
            return ok(u == null ? obj("openId", "") : st.userInfo(u), "ext", obj("systemDate", now(), "expired", true, "endDate", ""));
        });
        s.on("/BestNovel/getVipRightsV2.php", r -> ok(st.cfg("vip").get("rights"), "ext", keyed(st.cfg("vip").get("prices").toString())));
        ApiServer.Route vipHistory = r -> {
            JsonObject u = st.user(r);
            String kind = r.path.contains("YVip") ? "yvip" : r.path.contains("TVip") ? "tvip" : "pvip";
            return ok(pub(st.where("orders", o -> u != null && I(o, "_userId") == I(u, "id") && S(o, "_kind").equals(kind) && o.has("_paid"))));
        };
        s.on("/api/getBuyVipHistory.php", vipHistory);
        s.on("/BestNovel/vv/getBuyYVipHistory.php", vipHistory);
        s.on("/BestNovel/vv/getBuyTVipHistory.php", vipHistory);
        s.on("/api/getBuyCoinHistory.php", r -> {
            JsonObject u = st.me(r);
            return ok(pub(st.where("orders", o -> I(o, "_userId") == I(u, "id") && S(o, "_kind").equals("coin") && o.has("_paid"))));
        });

        // ----- check-in -----
        s.on("/api/getCheckInStatus.php", r -> {
            JsonObject u = st.me(r);
            List<JsonObject> mine = checkIns(st, u);
            JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            List<JsonObject> books = sorted(st.t("books"), desc("readCount"));
            return ok(streak(last), "rule", S(rules, "checkInRule"), "checked", last != null && S(last, "_day").equals(today()) ? 1 : 0,
                    "totalCoin", totalCoin(mine), "books", new Object[]{obj("id", 0, "title", "签到福利书", "channelType", 0, "resort", "0",
                            "hasMore", false, "books", pub(books.subList(0, Math.min(3, books.size()))))});
        });
        s.on("/api/checkIn.php", r -> {
            JsonObject u = st.me(r);
            List<JsonObject> mine = checkIns(st, u);
            JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            if (last != null && S(last, "_day").equals(today())) {
                throw fail("今天已经签到过了");
            }
            int days = streak(last) + 1;
            int coin = Math.min(I(rules, "checkInMax"), I(rules, "checkInBase") + (days - 1) * I(rules, "checkInStep"));
            Store.coins(u, coin);
            st.add("checkIns", "id", obj("_userId", I(u, "id"), "_day", today(), "checkTime", now(), "days", days, "coin", coin, "accountCoin", D(u, "coin")));
            return ok(D(u, "coin"), "days", days, "totalCoin", coin + totalCoin(mine));
        });
        s.on("/api/getCheckInHistory.php", r -> {
            JsonObject u = st.me(r);
            return ok(pub(r.page(sorted(checkIns(st, u), desc("id")))));
        });

        // ----- video reward -----
        s.on("/api/checkVideoReward.php", r -> ok(videosLeft(st, st.me(r))));
        s.on("/api/videoReward.php", r -> {
            JsonObject u = st.me(r);
            int left = videosLeft(st, u);
            if (!r.has("videoSource") || !r.has("adId") || st.get("videoRewards", "_adId", r.s("adId")) != null) {
                throw fail("无效的视频奖励");
            }
            int coin = I(rules, "videoCoin");
            Store.coins(u, coin);
            st.add("videoRewards", "id", obj("_userId", I(u, "id"), "_day", today(), "_source", r.s("videoSource"), "_adId", r.s("adId"),
                    "rewardTime", now(), "coin", coin, "accountCoin", D(u, "coin")));
            return ok(D(u, "coin"), "rewardCoin", coin, "prompt", "今天还可以观看" + (left - 1) + "次");
        });
        s.on("/api/getVideoRewardHistory.php", r -> {
            JsonObject u = st.me(r);
            return ok(pub(r.page(sorted(st.where("videoRewards", c -> I(c, "_userId") == I(u, "id")), desc("id")))));
        });
    }

    static String coinStr(JsonObject u) {
        double c = D(u, "coin");
        return c == Math.rint(c) ? String.valueOf((long) c) : String.valueOf(c);
    }

    private static String phone(ApiServer.Req r) {
        String phone = r.s("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        return phone;
    }

    /** Makes a 6-digit code and prints it where the SMS would have gone. */
    private static void sendCode(Store st, String phone, String purpose) {
        JsonObject old = st.get("smsCodes", "_key", purpose + "/" + phone);
        if (old != null && System.currentTimeMillis() - L(old, "_sent") < 60_000) {
            throw fail("验证码发送太频繁，请稍后再试");
        }
        st.remove("smsCodes", c -> c == old);
        String code = String.format("%06d", st.random.nextInt(1_000_000));
        st.add("smsCodes", "id", obj("_key", purpose + "/" + phone, "_code", code, "_sent", System.currentTimeMillis()));
        System.out.println("[ApiServer] SMS to " + phone + ": 验证码 " + code + " (" + purpose + ")");
    }

    /** Accepts only the code last sent for this purpose, once and within 5 minutes. */
    private static void checkCode(Store st, String phone, String purpose, String code) {
        JsonObject c = st.get("smsCodes", "_key", purpose + "/" + phone);
        if (c == null || System.currentTimeMillis() - L(c, "_sent") > 300_000) {
            throw fail("验证码已失效，请重新获取");
        }
        if (!S(c, "_code").equals(code.trim())) {
            throw fail("验证码错误");
        }
        st.remove("smsCodes", x -> x == c);
    }

    /** The user's check-ins, oldest first. */
    private static List<JsonObject> checkIns(Store st, JsonObject u) {
        return st.where("checkIns", c -> I(c, "_userId") == I(u, "id"));
    }

    private static int totalCoin(List<JsonObject> checkIns) {
        int total = 0;
        for (JsonObject c : checkIns) {
            total += I(c, "coin");
        }
        return total;
    }

    /** Consecutive days up to the last check-in, if that was today or yesterday. */
    private static int streak(JsonObject last) {
        if (last == null) {
            return 0;
        }
        LocalDate day = LocalDate.parse(S(last, "_day")), now = LocalDate.parse(today());
        return day.equals(now) || day.equals(now.minusDays(1)) ? I(last, "days") : 0;
    }

    private static int videosLeft(Store st, JsonObject u) {
        int perDay;
        try {
            perDay = Integer.parseInt(S(st.cfg("config"), "videoRewardPerDay"));
        } catch (NumberFormatException e) {
            perDay = 20;
        }
        int left = perDay - st.where("videoRewards", v -> I(v, "_userId") == I(u, "id") && S(v, "_day").equals(today())).size();
        if (left <= 0) {
            throw fail("今天的视频奖励次数已用完，明天再来吧");
        }
        return left;
    }
}
