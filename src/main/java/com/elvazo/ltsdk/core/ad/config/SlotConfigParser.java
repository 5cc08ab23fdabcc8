/*
 * Turns a JSON ad-slot response into a sorted list of AdItem objects by merging response-wide
 * settings with per-slot fields. parseAds reads the top-level keys (paging, rotation, bid
 * settings, time-window priorities) and rejects any response whose "ec" is not "0" by reporting it
 * and throwing. Otherwise it passes everything to parseSlots, which builds one AdItem for each
 * usable entry of the "se" array. Constructor values are copied onto every item. parseAds
 * overwrites domain and may overwrite bidMode, so those fields keep the values from the last
 * response parsed by the same instance.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlotConfigParser {
    public String type;
    /**
     * Starts as the constructor value and is forced to 0 by parseAds when the response has a "bid"
     * object whose "pfm" is not 3; the change stays for later calls on this instance.
     */
    public int bidMode;
    /**
     * Replaced by the response's "pd" on every parseAds call, before the error check, so it is
     * updated even when that call throws.
     */
    public String domain = "";
    public int adNetworkId;
    public int sourceType;
    public int bidType;
    public int pageSize;
    public int pageCount;
    public int position;

    /**
     * Delegates to the full constructor with bidType 0.
     */
    public SlotConfigParser(String slotId, int position, int pageCount, int pageSize, String type, int adNetworkId, int sourceType, int bidMode) {
        this(slotId, position, pageCount, pageSize, type, adNetworkId, sourceType, bidMode, 0);
    }

    public SlotConfigParser(String slotId, int position, int pageCount, int pageSize, String type, int adNetworkId, int sourceType, int bidMode, int bidType) {
        this.type = type;
        this.bidMode = bidMode;

        this.adNetworkId = adNetworkId;
        this.sourceType = sourceType;
        this.bidType = bidType;
        this.pageSize = pageSize;
        this.pageCount = pageCount;
        this.position = position;

    }

    /**
     * Returns null when content cannot be parsed into a JSON object, throws RuntimeException when
     * "ec" is absent or not "0", and otherwise returns a possibly empty list sorted in AdItem's
     * natural order.
     */
    public List<AdItem> parseAds(Context context, String content) {
        List<AdItem> statics = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (Exception e) {
        }

        if (jsonObject == null)
            return null;


        int pageEnable = jsonObject.optInt("pe", 0);
        int advNumber = jsonObject.optInt("ac", 0);
        // For example, a "ct" of 5 yields an actionTimeOut of 300.
        int actionTimeOut = jsonObject.optInt("ct", 0) * 60;//分钟 转 秒
        // Only type "2" keeps the response's ad count and action timeout; every other type zeroes
        // both.
        if (!"2".equals(this.type)) {
            advNumber = 0;
            actionTimeOut = 0;
        }
        this.domain = jsonObject.optString("pd", "");
        String requestId = jsonObject.optString("rd", "");
        String message = jsonObject.optString("msg", "");
        // The "-1" default makes a response that lacks "ec" fail the check below.
        String code = jsonObject.optString("ec", "-1");
        List<AdPriority> adPriorities = new ArrayList<>();
        JSONArray proArr = jsonObject.optJSONArray("pf");
        if (proArr != null) {
            for (int i = 0; i < proArr.length(); i++) {
                JSONObject jsonObjectPro = proArr.optJSONObject(i);
                if (jsonObjectPro != null) {
                    AdPriority pro = new AdPriority();
                    pro.endTime = jsonObjectPro.optInt("et", 0);
                    pro.rate = jsonObjectPro.optInt("tr", 0);
                    pro.startTime = jsonObjectPro.optInt("st", 0);
                    // Windows with a start not before the end, or a rate outside 0 to 100, are
                    // silently dropped; for example, st 10 with et 10 is skipped.
                    if (pro.startTime >= pro.endTime || pro.rate < 0 || pro.rate > 100)
                        continue;
                    adPriorities.add(pro);
                }
            }
        }
        JSONObject jsonObjectSl = jsonObject.optJSONObject("sl");
        int rotationMode = 0;
        String rotationTime = "";
        if (jsonObjectSl != null) {
            rotationMode = jsonObjectSl.optInt("rm", 0);
            rotationTime = jsonObjectSl.optString("am", "");
        }
        // A non-empty rotation time stored in AdSettings overrides whatever the response sent and
        // forces rotationMode to 1.
        if (!TextUtils.isEmpty(AdSettings.getRotationTime())) {
            rotationMode = 1;
            rotationTime = AdSettings.getRotationTime();
        }

        // Created even when "bid" is absent, leaving its fields at their zero defaults; this
        // single instance is shared by every AdItem built below.
        BidConfig bidConfig = new BidConfig();
        JSONObject jsonObjectBid = jsonObject.optJSONObject("bid");
        if (jsonObjectBid != null) {
            bidConfig.platform = jsonObjectBid.optInt("pfm", 0);
            bidConfig.floorPriceEnable = jsonObjectBid.optInt("fpe", 0);
            bidConfig.minPrice = jsonObjectBid.optInt("mip", 0);
            bidConfig.maxPrice = jsonObjectBid.optInt("mxp", 0);
            bidConfig.immediateMode = jsonObjectBid.optInt("imd", 0);
            bidConfig.priceGap = jsonObjectBid.optInt("pg", 0);
            // This runs before the error check, so bidMode can be cleared even for a response that
            // is then rejected.
            if (bidConfig.platform != 3) {
                this.bidMode = 0;
            }
        }

        // The check comes after the header is read so that the error report can carry the
        // response's domain.
        if (!"0".equals(code)) {
            new ErrorReport(this.domain, "", 50001, "code:" + code + " message:" + message).report();
            throw new RuntimeException("code:" + code + " message:" + message);
        }

        // Passes the instance fields as they stand now, including domain and bidMode as possibly
        // updated above.
        List<AdItem> slotDataList = parseSlots(context, jsonObject, domain, requestId, pageEnable, position, pageCount, pageSize, adPriorities,
                rotationTime, rotationMode, type, adNetworkId, sourceType, bidMode, bidConfig, bidType, advNumber, actionTimeOut);
        if (slotDataList != null && !slotDataList.isEmpty()) {
            statics.addAll(slotDataList);
            // Sorts in place using AdItem's Comparable ordering; slots arrive here in "se" order.
            Collections.sort(statics);
        }
        return statics;
    }

    /**
     * Each non-null object in "se" becomes one AdItem unless the page/ad type filter at the end
     * rejects it or building it throws. asc is the action timeout computed by parseAds. The
     * returned list is never null.
     */
    public final List<AdItem> parseSlots(Context context, JSONObject jsonObject, String domain, String requestId, int pe, int position, int pageCount,
                                    int pageSize, List<AdPriority> slotPriorities, String rotationTime, int rotationMode, String type,
                                    int adNetworkId, int sourceType, int bidMode, BidConfig bidConfig, int bidType, int advNumber, int asc) {
        // "cit" is read once from the top level and copied to every item.
        int deviceLifo = jsonObject.optInt("cit", 0);
        JSONArray slotArr = jsonObject.optJSONArray("se");
        List<AdItem> slotDataList = new ArrayList<>();
        if (slotArr != null) {
            for (int i = 0; i < slotArr.length(); i++) {
                JSONObject slotJson = slotArr.optJSONObject(i);
                if (slotJson != null) {
                    try {
                        AdItem slotData = new AdItem();
                        slotData.requestId = requestId;
                        slotData.rotationMode = rotationMode;
                        slotData.rotationTime = rotationTime;
                        slotData.adNetworkId = adNetworkId;
                        slotData.sourceType = sourceType;
                        slotData.pageEnable = pe;
                        slotData.domain = domain;
                        slotData.bidType = bidType;
                        slotData.bidMode = bidMode;
                        slotData.bidConfig = bidConfig;
                        slotData.advNumber = advNumber;
                        slotData.actionTimeOut = asc;
                        slotData.position = position;
                        slotData.pageCount = pageCount;
                        slotData.deviceLifo = deviceLifo;
                        slotData.type = type;
                        // These defaults stand unless the type-specific branch below changes them.
                        slotData.displayMode = "2";
                        slotData.slotType = String.valueOf(0);
                        slotData.slotId = slotJson.optString("id", "");
                        slotData.pageType = slotJson.optInt("pt", 2);
                        slotData.adSubType = slotJson.optInt("ast", 0);
                        slotData.interstitialType = slotJson.optInt("it", 0);
                        slotData.adType = slotJson.optInt("at", 0);
                        slotData.clickType = slotJson.optInt("ct", 0);
                        slotData.mediaPrice = slotJson.optInt("mp", 0);
                        slotData.priceType = slotJson.optInt("prt", 0);
                        slotData.floorPriceEnable = slotJson.optInt("fpe", 0);
                        slotData.immediateMode = slotJson.optInt("imd", 0);
                        // A pageType of 1 clears the ad count and action timeout even when type
                        // "2" kept them.
                        if (slotData.pageType == 1) {
                            slotData.advNumber = 0;
                            slotData.actionTimeOut = 0;
                        }

                        AdConfig4.parseSlot(slotJson);

                        // 根据类型和子类型确定展示模式
                        if ("2".equals(slotData.type)) {
                            // Type "2" maps adSubType 1 to "3" and adSubType 3 to "4"; any other
                            // subtype keeps "2".
                            if (slotData.adSubType == 1) {
                                slotData.displayMode = "3";
                            } else if (slotData.adSubType == 3) {
                                slotData.displayMode = "4";
                            }
                        } else if ("3".equals(slotData.type)) {
                            slotData.displayMode = "0";
                        } else if ("6".equals(slotData.type)) {
                            // Type "6" uses "2" only for interstitialType 1 and "0" otherwise.
                            if (slotData.interstitialType == 1) {
                                slotData.displayMode = "2";
                            } else {
                                slotData.displayMode = "0";
                            }

                        } else if ("1".equals(slotData.type)) {
                            // Type "1" takes the adType as slotType on pageType 2 and uses "9" on
                            // any other pageType; for example, adType 3 with pageType 1 gives "9".
                            slotData.slotType = String.valueOf(slotData.adType);
                            if (!(slotData.pageType == 2))
                                slotData.slotType = String.valueOf(9);
                        }

                        slotData.adAppId = slotJson.optString("ad", "");
                        slotData.slotDomain = slotJson.optString("pd", "");
                        slotData.adAppCode = slotJson.optString("atc", "");
                        slotData.adAccountId = slotJson.optInt("aa", 0);
                        slotData.directDownload = slotJson.optInt("dd", 0);
                        // For pageType 2, six adTypes each call the static method named by
                        // ReflectNames.I on a class chosen by adType, passing the application
                        // context and adAppId. adType 3 also passes adAccountId and position.
                        // These six adTypes are the same ones the filter below keeps for pageType
                        // 2.
                        if (slotData.pageType == 2 && slotData.adType == 1) {
                            ReflectInvoker.invokeStatic(ReflectNames.UY.value(), null,
                                    ReflectNames.I.value(), new Class[]{Context.class, String.class},
                                    new Object[]{context.getApplicationContext(), slotData.adAppId});
                        } else if (slotData.pageType == 2 && slotData.adType == 2) {
                            ReflectInvoker.invokeStatic(ReflectNames.UB.value(), null,
                                    ReflectNames.I.value(), new Class[]{Context.class, String.class},
                                    new Object[]{context.getApplicationContext(), slotData.adAppId});
                        } else if (slotData.pageType == 2 && slotData.adType == 3) {
                            ReflectInvoker.invokeStatic(ReflectNames.UP.value(), null,
                                    ReflectNames.I.value(), new Class[]{Context.class, String.class, int.class, int.class},
                                    new Object[]{context.getApplicationContext(), slotData.adAppId, slotData.adAccountId, slotData.position});
                        } else if (slotData.pageType == 2 && slotData.adType == 5) {
                            // adType 5 also stores its app id and code in AdSettings, so a later
                            // slot of this type overwrites what an earlier one stored.
                            AdSettings.setAdAppId(slotData.adAppId);
                            AdSettings.setAdAppCode(slotData.adAppCode);

                            ReflectInvoker.invokeStatic(ReflectNames.US.value(), null,
                                    ReflectNames.I.value(), new Class[]{Context.class, String.class},
                                    new Object[]{context.getApplicationContext(), slotData.adAppId});
                        } else if (slotData.pageType == 2 && slotData.adType == 23) {
                            ReflectInvoker.invokeStatic(ReflectNames.UZ.value(), null,
                                    ReflectNames.I.value(), new Class[]{Context.class, String.class},
                                    new Object[]{context.getApplicationContext(), slotData.adAppId});
                        } else if (slotData.pageType == 2 && slotData.adType == 48) {
                            ReflectInvoker.invokeStatic(ReflectNames.UM.value(), null,
                                    ReflectNames.I.value(), new Class[]{Context.class, String.class},
                                    new Object[]{context.getApplicationContext(), slotData.adAppId});
                        }
                        slotData.hideIcon = slotJson.optInt("hi", 0);
                        slotData.openLink = slotJson.optInt("ol", 0);
                        slotData.order = slotJson.optInt("o", 0);
                        slotData.adOrder = slotJson.optInt("ao", 0);
                        slotData.cacheSize = slotJson.optInt("cs", 0);
                        slotData.cacheInterval = slotJson.optInt("ci", 0);
                        // Scaled by 1000; for example, a "ci" of 30 becomes 30000.
                        slotData.cacheInterval = slotData.cacheInterval * 1000;
                        slotData.dayRate = slotJson.optInt("dr", 0);
                        slotData.dayShow = slotJson.optInt("ds", 0);
                        slotData.dayClick = slotJson.optInt("dc", 0);
                        slotData.hourRate = slotJson.optInt("hr", 0);
                        slotData.hourShow = slotJson.optInt("hs", 0);
                        slotData.hourClick = slotJson.optInt("hc", 0);
                        slotData.newClick = slotJson.optInt("nc", 0);
                        slotData.newShow = slotJson.optInt("ns", 0);
                        // Defaults to 1 rather than 0, so a slot without "ac" has autoClose set.
                        slotData.autoClose = slotJson.optInt("ac", 1);
                        slotData.firstTime = slotJson.optInt("ft", 0);
                        int an = slotJson.optInt("an", 0);
                        // A missing or zero "an" falls back to the constructor's pageSize.
                        slotData.adNumber = an == 0 ? pageSize : an;
                        slotData.videoIndex = slotJson.optInt("yvi", 0);
                        slotData.rateIntercept = slotJson.optInt("ri", 0);
                        slotData.externalIntercept = slotJson.optInt("ei", 0);
                        slotData.videoSound = slotJson.optInt("vs", 0);
                        slotData.screenAction = slotJson.optInt("sa", 0);
                        // screenAction is honoured only for type "1" and is zeroed for every other
                        // type.
                        if (!"1".equals(slotData.type)) {
                            slotData.screenAction = 0;
                        }
                        slotData.screenRelease = slotJson.optInt("sr", 0);
                        slotData.touchActivate = slotJson.optInt("tr", 0);
                        slotData.playLimit = slotJson.optInt("pl", 0);
                        slotData.rateCheck = slotJson.optInt("rc", 0);
                        slotData.extra = slotJson.optString("ee", "");
                        slotData.conversion = slotJson.optInt("cv", 0);
                        slotData.conversionType = slotJson.optInt("cvt", 0);
                        slotData.orderId = slotJson.optInt("oid", 0);
                        // Defaults when keys are absent: splashShowTime 2000, endSplashShow 1,
                        // splashWaitSeconds 3 and timeoutMillis 2000.
                        slotData.splashShowTime = slotJson.optInt("sss", 2000);
                        slotData.endSplashShow = slotJson.optInt("ess", 1);
                        slotData.retryCount = slotJson.optInt("rct", 0);
                        slotData.splashWaitSeconds = slotJson.optInt("hss", 3);
                        slotData.timeoutMillis = slotJson.optInt("tms", 2000);
                        // When no priority windows survived, priorities is not assigned here;
                        // otherwise each item gets its own new list of values computed from the
                        // shared windows.
                        if (slotPriorities.size() > 0) {
                            slotData.priorities = new ArrayList<>();
                            for (AdPriority priority : slotPriorities) {
                                slotData.priorities.add(priority.getPriorityValue());
                            }
                        }
                        // 仅保留页面类型 1 和 2 中已知的广告类型，并限制等待时间
                        if (slotData.pageType == 2) {
                            if (slotData.adType == 1) {
                                if (slotData.timeoutMillis < 1500)
                                    slotData.timeoutMillis = 1500;

                                if (slotData.timeoutMillis > 5000)
                                    slotData.timeoutMillis = 5000;
                            } else if (slotData.adType == 3) {
                                if (slotData.timeoutMillis < 3000)
                                    slotData.timeoutMillis = 3000;

                                if (slotData.timeoutMillis > 5000)
                                    slotData.timeoutMillis = 5000;
                            } else if (slotData.adType == 2 ||
                                    slotData.adType == 5 ||
                                    slotData.adType == 23 ||
                                    slotData.adType == 48) {
                                if (slotData.timeoutMillis < 2000)
                                    slotData.timeoutMillis = 2000;
                            } else {
                                continue;
                            }
                        } else if (slotData.pageType != 1) {
                            continue;
                        }
                        //如果这个slotData没问题,就把这个slotData滴加到容器中.
                        slotDataList.add(slotData);
                    } catch (Throwable throwable) {
                        // A failure while building one slot prints its stack trace and leaves that
                        // slot out, while the loop continues with the remaining entries.
                        throwable.printStackTrace();
                    }
                }
            }
        }
        // Items are in "se" order here; sorting is left to parseAds.
        return slotDataList;
    }
}
