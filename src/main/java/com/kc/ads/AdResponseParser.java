/*
 * Converts a raw ad-server JSON response into an AdResult that holds either a populated AdData or
 * an AdError. parseResponse reads the top-level fields through KeyDecoder.responseKey and builds
 * the shared global config with parseConfig and the shared sundry map with parseSundryParams. It
 * then reads the optional ext block, with defaults, and creates one AdItem per array entry using
 * parseImpressions, parseAdData and parseAppInfo. A non-empty item list goes to checkResponse,
 * which checks the first item's template against the slot's style type. Parsing also has side
 * effects: it loads PreloadManager and can notify config-update listeners.
 */
package com.kc.ads;

import android.text.TextUtils;
import android.util.Base64;

import com.kc.aw.lib.constants.PtgErrorCode;
import com.kc.aw.lib.core.model.AdErrorImpl;
import com.kc.aw.lib.model.AdError;
import com.kc.aw.lib.model.AdSlot;
import com.kc.aw.lib.model.AppInfo;
import com.kc.aw.lib.utils.CryptoUtil;
import com.kc.aw.lib.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告响应解析器
 * <p>
 * 负责解析广告响应数据，验证和转换数据格式
 * </p>
 */
public final class AdResponseParser {

    /**
     * 解析响应结果
     */
    public static final class AdResult {
        /**
         * Every AdResult built in this file pairs success true with a non-null response and a null
         * error, or success false with a null response and an error.
         */
        public final boolean success;
        public final AdData response;
        public final AdError error;

        /**
         * The error parameter is an AdErrorImpl stored in an AdError field, so callers reading
         * error only see the AdError view.
         */
        public AdResult(boolean success, AdData response, AdErrorImpl error) {
            this.success = success;
            this.response = response;
            this.error = error;
        }
    }

    /**
     * 解析响应数据
     *
     * @param adSlot   广告位配置
     * @param response 原始 JSON 响应字符串
     * @return 解析结果
     */
    public static AdResult parseResponse(AdSlot adSlot, String response) {
        // Fields are filled as they are read. If the JSONObject constructor throws (invalid text,
        // or a null response), the outer catch returns code 1004 with the exception message.
        AdData adInfo = new AdData();
        try {
            JSONObject json = new JSONObject(response);
            // opt getters never throw for missing keys: a missing string reads as "" and a missing
            // number reads as 0. Those defaults then drive the timestamp and errorCode checks
            // below.
            adInfo.requestId = json.optString(KeyDecoder.responseKey("1"));
            adInfo.errorCode = json.optInt(KeyDecoder.responseKey("2"));
            adInfo.errorMsg = json.optString(KeyDecoder.responseKey("3"));
            adInfo.serverTime = json.optLong(KeyDecoder.responseKey("4"));
            adInfo.sessionId = json.optString(KeyDecoder.responseKey("5"));
            adInfo.timestamp = json.optLong(KeyDecoder.responseKey("6"));
            adInfo.sundryParams = json.optString(KeyDecoder.responseKey("7"));

            // A timestamp of 0, whether missing or sent as 0, is replaced with the current time.
            if (adInfo.timestamp == 0) {
                long ts = System.currentTimeMillis();
                adInfo.timestamp = ts;
                // The time is written back into json before rawJson is serialized, so the stored
                // raw copy and adInfo.timestamp agree. Moving this after serialization would leave
                // a 0 or missing timestamp in rawJson.
                json.put(KeyDecoder.responseKey("6"), ts);
            }

            // 保存原始 JSON 字符串
            adInfo.rawJson = json.toString();

            // 解析广告配置
            String globalConfigStr = json.optString(KeyDecoder.responseKey("8"));
            // parseConfig returns a default AdConfig2 instead of null on any failure, so the
            // method calls on globalConfig below cannot hit a null.
            AdConfig2 globalConfig = parseConfig(globalConfigStr);
            // parseSundryParams always returns a map, possibly empty. The same map instance is
            // later handed to every AdItem, so an entry changed through one item is seen by all
            // items from this response.
            HashMap<String, String> sundryParamsMap = parseSundryParams(adInfo.sundryParams);
            // Stored as the string "true" only when the config both enables reporting and sets
            // reportM. For example, reportEnabled true with reportM false gives "false".
            sundryParamsMap.put("iReportM", String.valueOf(globalConfig.isReportEnabled() && globalConfig.reportM));

            // 解析扩展配置 ext，出错时保留已解析的字段
            String linkMode = "";
            String linkSign = "";
            String pms = "";
            boolean reportDpState = false;
            boolean applyConfig = false;
            boolean reportAcs = false;
            double blurThreshold = 0.3;
            float exposureArea = 0.1f;
            int hideAdFeedBack = 0;
            int loadExpose = 0;
            IncentiveVideoConfig incentiveVideoConfig = null;
            InterstitialConfig interstitialConfig = null;
            CommonConfig commonConfig = null;
            // Errors in ext are kept apart from the rest of the response. If a step throws, the
            // values already assigned stay, later ones keep their defaults, and the ad items are
            // still built. The preload load and listener notification below are skipped if an
            // earlier line throws.
            try {
                String ext = json.optString(KeyDecoder.responseKey("10"));
                if (!TextUtils.isEmpty(ext)) {
                    JSONObject extJson = new JSONObject(ext);
                    // The key name is produced at run time by CryptoUtil.decode from a constant,
                    // not written as plain text.
                    linkMode = extJson.optString(CryptoUtil.decode("bGlua01vZGU="));
                    linkSign = extJson.optString(CryptoUtil.decode("bGlua1NpZ24="));
                    pms = extJson.optString("pms");
                    reportDpState = extJson.optBoolean("reportDpState", false);
                    applyConfig = extJson.optBoolean("applyConfig", false);
                    reportAcs = extJson.optBoolean("reportAcs", false);
                    blurThreshold = extJson.optDouble("blurThreshold", 0.3);
                    loadExpose = extJson.optInt("loadExpose", 0);
                    // The value is stored as read here. The range check to 0..1 happens later, per
                    // item.
                    exposureArea = (float) extJson.optDouble("exposureArea", 0.1);
                    hideAdFeedBack = extJson.optInt("hideAdFeedBack", 0);
                    incentiveVideoConfig = IncentiveVideoConfig.parse(extJson.optJSONObject("incentiveVideoConfig"));
                    JSONObject interstitialJson = extJson.optJSONObject("interstitialConfig");
                    // Once the ext block parses this far, interstitialConfig is non-null even
                    // without an interstitialConfig object. In that case screenType and screenMode
                    // stay at the new object's defaults.
                    InterstitialConfig parsedInterstitial = new InterstitialConfig();
                    if (interstitialJson != null) {
                        parsedInterstitial.screenType = interstitialJson.optInt("screenType");
                        parsedInterstitial.screenMode = interstitialJson.optInt("screenMode");
                    }
                    interstitialConfig = parsedInterstitial;
                    commonConfig = CommonConfig.parse(extJson.optJSONObject("commonConfig"));
                    // Side effect during parsing: the preload manager is loaded with this
                    // response's preload block every time ext is present and parsing reaches this
                    // line.
                    PreloadManager.load(PreloadConfig.parse(extJson.optJSONObject("pre")));
                    String update = extJson.optString("updateConfig");
                    // Only the exact string "1" triggers the notification. A numeric 1 in JSON
                    // also matches, because optString returns its string form.
                    if ("1".equals(update)) {
                        // 通知配置更新监听器
                        RetryCounter counter = new RetryCounter();
                        // Listeners are looked up under the "configUpdate" key.
                        // CopyOnWriteArrayList lets the loop run over a snapshot even if listeners
                        // register or unregister while it runs.
                        CopyOnWriteArrayList<ConfigListener<RetryCounter>> listeners = ConfigManager.instance.listeners.get("configUpdate");
                        if (!TextUtil.isEmpty(listeners)) {
                            for (ConfigListener<RetryCounter> listener : listeners) {
                                listener.onChanged(counter);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            List<AdItem> items = new ArrayList<>();
            JSONArray jsonArray = json.optJSONArray(KeyDecoder.responseKey("9"));
            if (jsonArray != null) {
                // Read once, so every item from one response gets the same createTime.
                long createTime = System.currentTimeMillis();
                // Each array entry yields exactly one AdItem. An entry that is not an object still
                // adds an item that only carries requestId, createTime and slotType. That item
                // makes the list non-empty, so it still goes through checkResponse.
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    AdItem ad = new AdItem();
                    ad.requestId = adInfo.requestId;
                    ad.createTime = createTime;
                    ad.slotType = adSlot.getAdStyleType();
                    JSONObject adJson = jsonArray.optJSONObject(i);
                    if (adJson != null) {
                        ad.adId = adJson.optInt(KeyDecoder.adKey("1"));
                        ad.materialType = adJson.optString(KeyDecoder.adKey("2"));
                        ad.templateId = adJson.optInt(KeyDecoder.adKey("3"));

                        adJson.optString(KeyDecoder.adKey("4"));
                        ad.sourceType = adJson.optInt(KeyDecoder.adKey("5"));
                        ad.pkgName = adJson.optString(KeyDecoder.adKey("6"));
                        ad.deeplink = adJson.optString(KeyDecoder.adKey("7"));
                        ad.clickUrl = adJson.optString(KeyDecoder.adKey("8"));

                        adJson.optString(KeyDecoder.adKey("9"));

                        String decodedParam = adJson.optString(KeyDecoder.adKey("10"));
                        String decoded;
                        if (decodedParam == null) {
                            decoded = "";
                        } else {
                            try {
                                // Percent escapes are decoded as UTF-8, for example "a%3Db+c"
                                // becomes "a=b c". A malformed escape such as a lone "%" throws
                                // IllegalArgumentException, which is not caught here and ends in
                                // the outer 1004 result.
                                decoded = URLDecoder.decode(decodedParam, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                decoded = "";
                            }
                        }
                        ad.decodedParam = decoded;
                        // Every item shares the same AdConfig2 instance parsed once above.
                        ad.config = globalConfig;
                        ad.sundryParams = sundryParamsMap;
                        ad.price = adJson.optLong(KeyDecoder.adKey("11"));

                        // price info
                        JSONObject priceInfoJson = adJson.optJSONObject(KeyDecoder.adKey("12"));
                        // priceInfo stays null when the block is absent, so callers must handle a
                        // null priceInfo.
                        AdPriceInfo priceInfo = null;
                        if (priceInfoJson != null) {
                            priceInfo = new AdPriceInfo();
                            priceInfo.enprice = priceInfoJson.optString("enprice");
                            priceInfo.mlt = priceInfoJson.optLong("mlt");
                            priceInfo.ae = priceInfoJson.optLong("ae");
                            priceInfo.ie = priceInfoJson.optLong("ie");
                        }
                        ad.priceInfo = priceInfo;

                        // app info
                        JSONObject appInfoJson = adJson.optJSONObject(KeyDecoder.adKey("13"));
                        // parseAppInfo returns null when the app-info object is missing.
                        ad.appInfo = parseAppInfo(appInfoJson);

                        JSONArray keywordsArray = adJson.optJSONArray(KeyDecoder.adKey("14"));
                        List<String> keywordList = new ArrayList<>();
                        if (keywordsArray != null) {
                            for (int j = 0, jsize = keywordsArray.length(); j < jsize; j++) {
                                keywordList.add(keywordsArray.optString(j));
                            }
                        }

                        JSONArray labelArray = adJson.optJSONArray(KeyDecoder.adKey("15"));
                        List<String> labelList = new ArrayList<>();
                        if (labelArray != null) {
                            for (int j = 0, jsize = labelArray.length(); j < jsize; j++) {
                                labelList.add(labelArray.optString(j));
                            }
                        }
                        ad.tagList = labelList;

                        JSONArray contextArray = adJson.optJSONArray(KeyDecoder.adKey("16"));
                        List<String> contextList = new ArrayList<>();
                        if (contextArray != null) {
                            for (int j = 0, jsize = contextArray.length(); j < jsize; j++) {
                                contextList.add(contextArray.optString(j));
                            }
                        }
                        ad.extraList = contextList;

                        JSONArray exextArray = adJson.optJSONArray(KeyDecoder.adKey("17"));
                        List<String> exextList = new ArrayList<>();
                        if (exextArray != null) {
                            for (int j = 0, jsize = exextArray.length(); j < jsize; j++) {
                                exextList.add(exextArray.optString(j));
                            }
                        }
                        // Impression URLs come from the literal key "imp" rather than a KeyDecoder
                        // key. If "imp" is absent, impUrls and impMap are not assigned at all.
                        parseImpressions(adJson, ad);
                        // Builds a map from event name to URL list. A key whose value is not an
                        // array maps to an empty list rather than being skipped.
                        JSONObject eventListObj = adJson.optJSONObject(KeyDecoder.adKey("18"));
                        HashMap<String, List<String>> map = new HashMap<>();
                        if (eventListObj != null) {
                            Iterator<String> keys = eventListObj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONArray jsitem = eventListObj.optJSONArray(key);
                                List<String> list = new ArrayList<>();
                                if (jsitem != null) {
                                    for (int j = 0, jsize = jsitem.length(); j < jsize; j++) {
                                        list.add(jsitem.optString(j));
                                    }
                                }
                                map.put(key, list);
                            }
                        }
                        ad.eventMap = map;
                        JSONObject adJsonObject = adJson.optJSONObject(KeyDecoder.adKey("19"));
                        // The result is null when the material object is missing.
                        AdMaterial material = parseAdData(adJsonObject);
                        ad.material = material;
                        ad.subtitle = adJson.optString(KeyDecoder.adKey("20"));

                        // 展示监测
                        JSONArray showMonitorArray = adJson.optJSONArray(KeyDecoder.adKey("21"));
                        List<String> showMonitorList = new ArrayList<>();
                        if (showMonitorArray != null) {
                            for (int j = 0, jsize = showMonitorArray.length(); j < jsize; j++) {
                                showMonitorList.add(showMonitorArray.optString(j));
                            }
                        }
                        ad.trackUrls = showMonitorList;
                        // 点击监测
                        JSONArray eventMonitorArray = adJson.optJSONArray(KeyDecoder.adKey("22"));
                        List<String> eventMonitorList = new ArrayList<>();
                        if (eventMonitorArray != null) {
                            for (int j = 0, jsize = eventMonitorArray.length(); j < jsize; j++) {
                                eventMonitorList.add(eventMonitorArray.optString(j));
                            }
                        }
                        ad.clickTrackUrls = eventMonitorList;
                        ad.deepLink = adJson.optString(KeyDecoder.adKey("23"));
                        // When the key is absent, the timeout falls back to 3000.
                        ad.timeout = adJson.optInt(KeyDecoder.adKey("24"), 3000);
                        ad.commonConfig = commonConfig;
                        ad.incentiveConfig = incentiveVideoConfig;
                        ad.interstitialConfig = interstitialConfig;
                        ad.linkMode = linkMode;
                        ad.linkSign = linkSign;
                        ad.pms = pms;
                        ad.reportDpState = reportDpState;
                        ad.applyConfig = applyConfig;
                        ad.reportAcs = reportAcs;
                        ad.blurThreshold = blurThreshold;
                        // Keeps exposureArea within 0..1. For example, 1.5 or -0.2 becomes 0.1,
                        // while 0.6 is kept as is.
                        if (exposureArea < 0 || exposureArea > 1) {
                            ad.exposureArea = 0.1F;
                        } else {
                            ad.exposureArea = exposureArea;
                        }
                        ad.hideAdFeedBack = hideAdFeedBack;
                        ad.loadExpose = loadExpose;
                        ad.sid = adJson.optString("sid");
                        // Self-rendering is on only when the slot asks for it and the global
                        // config allows it. Either one false gives false.
                        ad.selfRender = adSlot.isSelfRender() ? globalConfig.isSelfRenderEnabled() : false;
                    }
                    items.add(ad);
                }
            }
            adInfo.items = items;
            // A non-empty list is validated even if the server also sent a non-zero errorCode. The
            // server's error is reported only when no items came back.
            if (!items.isEmpty()) {
                return checkResponse(adInfo, adSlot);
            }
            if (adInfo.errorCode != 0) {
                AdErrorImpl error = new AdErrorImpl(adInfo.errorCode, adInfo.errorMsg, null);
                return new AdResult(false, null, error);
            }
            // An empty or missing ad array with errorCode 0 becomes the fixed code 10001.
            AdErrorImpl error = new AdErrorImpl(10001, "没有获取到广告", null);
            return new AdResult(false, null, error);
        } catch (Exception e) {
            // Any exception thrown during parsing becomes code 1004. The message is the
            // exception's own message, which may be null.
            return new AdResult(false, null, new AdErrorImpl(1004, e.getMessage(), null));
        }
    }

    /**
     * 检查响应结果
     */
    public static AdResult checkResponse(AdData response, AdSlot adSlot) {
        // A null slot fails with code 10010 before the items are looked at.
        if (adSlot == null) {
            AdErrorImpl error = new AdErrorImpl();
            error.code = 10010;
            error.message = PtgErrorCode.AD_SLOT_ERROR();
            return new AdResult(false, null, error);
        }

        AdErrorImpl error;
        List<AdItem> items = response.items;

        // A missing or empty item list gives code 10002.
        if (items == null || items.isEmpty()) {
            error = new AdErrorImpl();
            error.code = 10002;
            error.message = PtgErrorCode.AD_DATA_ERROR();
            return new AdResult(false, null, error);
        }

        int adType = adSlot.getAdStyleType();
        // Only the first item's template and bidding flag decide the outcome for the whole
        // response. If the first item is null, the template stays "", which fails every template
        // check below.
        AdItem first = items.get(0);

        String template = "";
        boolean isDsp = false;
        if (first != null) {
            template = first.getTemplate();
            isDsp = first.isBidding();
        }

        // Self-render slots are accepted without any template check.
        if (adSlot.isSelfRender()) {
            return new AdResult(true, response, null);
        }

        // Style type 6 accepts only template "101". Any other value gives the style error 10027.
        if (6 == adType) {
            return "101".equals(template)
                    ? new AdResult(true, response, null)
                    : styleError();
        }

        // For style type 8, the ids of group 6 are scanned, and the first id whose NativeTemplate
        // template equals the item's template decides the result. For example, if the template
        // matches id c and the ad is bidding, the response is valid only if supportsBidding(c) is
        // true. No match leaves valid false.
        if (8 == adType) {
            boolean valid = false;
            for (int code : StyleTypeIds.getIds(6)) {
                if (NativeTemplate.getTemplate(code).equals(template)) {
                    valid = isDsp
                            ? NativeTemplate.supportsBidding(code)
                            : NativeTemplate.isSupported(code);
                    break;
                }
            }
            return valid ? new AdResult(true, response, null) : styleError();
        }

        // Style type 5 follows the same scan as type 8, using the ids of group 7 and the
        // DrawFeedTemplate checks.
        if (5 == adType) {
            boolean valid = false;
            for (int code : StyleTypeIds.getIds(7)) {
                if (DrawFeedTemplate.getTemplate(code).equals(template)) {
                    valid = isDsp
                            ? DrawFeedTemplate.supportsBidding(code)
                            : DrawFeedTemplate.isSupported(code);
                    break;
                }
            }
            return valid ? new AdResult(true, response, null) : styleError();
        }

        // Style type 7 accepts only template "201".
        if (7 == adType) {
            return "201".equals(template)
                    ? new AdResult(true, response, null)
                    : styleError();
        }

        // Style type 100 accepts only template "401".
        if (100 == adType) {
            return "401".equals(template)
                    ? new AdResult(true, response, null)
                    : styleError();
        }

        // 其他情况
        return styleError();
    }

    /**
     * Shared failure for every template mismatch and unknown style type: code 10027 with the
     * AD_STYLE_ERROR message.
     */
    private static AdResult styleError() {
        AdErrorImpl error = new AdErrorImpl();
        error.code = 10027;
        error.message = PtgErrorCode.AD_STYLE_ERROR();
        return new AdResult(false, null, error);
    }

    /**
     * Key "0" holds the immediate impression URLs. Every other all-digit, non-zero key becomes a
     * Long key in impMap. For example, {"0":[a],"3000":[b],"x":[c]} gives impUrls [a] and impMap
     * {3000:[b]}, and "x" is ignored.
     */
    public static void parseImpressions(JSONObject adJson, AdItem ad) {
        JSONObject impJson = adJson.optJSONObject("imp");
        if (impJson != null) {
            JSONArray zeroArray = impJson.optJSONArray("0");
            List<String> defaultImpUrls = new ArrayList<>();
            if (zeroArray != null) {
                for (int i = 0, size = zeroArray.length(); i < size; i++) {
                    defaultImpUrls.add(zeroArray.optString(i));
                }
            }
            ad.impUrls = defaultImpUrls;

            HashMap<Long, List<String>> delayImpMap = new HashMap<>();
            Iterator<String> keys = impJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // isDigitsOnly is true for an empty key and for very long digit strings.
                // Long.parseLong then throws NumberFormatException, which reaches parseResponse's
                // outer catch. A key such as "00" parses to 0 and is skipped. Keys such as "05"
                // and "5" land on the same Long key, and the later one iterated wins.
                if (TextUtils.isDigitsOnly(key) && Long.parseLong(key) != 0) {
                    JSONArray delayArray = impJson.optJSONArray(key);
                    List<String> delayUrls = new ArrayList<>();
                    if (delayArray != null) {
                        for (int i = 0, size = delayArray.length(); i < size; i++) {
                            delayUrls.add(delayArray.optString(i));
                        }
                    }
                    delayImpMap.put(Long.valueOf(key), delayUrls);
                }
            }
            ad.impMap = delayImpMap;
        }
    }

    /**
     * Returns null when the material object is absent. Otherwise it always returns an AdMaterial
     * whose text fields default to "".
     */
    public static AdMaterial parseAdData(JSONObject adJson) {
        if (adJson == null) return null;
        AdMaterial adData = new AdMaterial();

        List<AdImage> imageList = null;
        JSONArray materials = adJson.optJSONArray(KeyDecoder.materialKey("1"));
        // Image entries whose URL is empty or missing are dropped.
        if (materials != null && materials.length() > 0) {
            imageList = new ArrayList<>();
            for (int i = 0, size = materials.length(); i < size; i++) {
                JSONObject imageJson = materials.optJSONObject(i);
                String url = imageJson.optString(KeyDecoder.mediaKey("1"));
                if (!TextUtils.isEmpty(url)) {
                    AdImage image = new AdImage();
                    image.url = url;
                    image.width = imageJson.optInt(KeyDecoder.mediaKey("2"));
                    image.height = imageJson.optInt(KeyDecoder.mediaKey("3"));
                    imageJson.optString(KeyDecoder.mediaKey("5"));
                    imageList.add(image);
                }
            }
            // No usable images is reported as null rather than an empty list. Callers therefore
            // see null both when the array is missing and when every entry was dropped.
            if (imageList.isEmpty()) {
                imageList = null;
            }
        }
        AdLandingPage video = null;
        JSONObject jsonVideo = adJson.optJSONObject(KeyDecoder.materialKey("2"));
        // A video object is created only when it has a non-empty URL. Otherwise video stays null.
        if (jsonVideo != null) {
            String videoUrl = jsonVideo.optString(KeyDecoder.mediaKey("1"));
            if (!TextUtils.isEmpty(videoUrl)) {
                video = new AdLandingPage();
                video.url = videoUrl;
                video.type = jsonVideo.optInt(KeyDecoder.mediaKey("2"));
                video.width = jsonVideo.optInt(KeyDecoder.mediaKey("3"));
                video.height = jsonVideo.optInt(KeyDecoder.mediaKey("4"));
                jsonVideo.optString(KeyDecoder.mediaKey("5"));
                video.deepLink = jsonVideo.optString(KeyDecoder.mediaKey("6"));
            }
        }
        adData.title = adJson.optString(KeyDecoder.materialKey("3"));
        adData.description = adJson.optString(KeyDecoder.materialKey("4"));
        adData.iconUrl = adJson.optString(KeyDecoder.materialKey("5"));
        adData.imageUrl = adJson.optString(KeyDecoder.materialKey("6"));
        adData.actionText = adJson.optString(KeyDecoder.materialKey("7"));
        adData.source = adJson.optString(KeyDecoder.materialKey("8"));
        adData.brand = adJson.optString(KeyDecoder.materialKey("9"));
        adData.materials = imageList;
        adData.video = video;
        return adData;
    }

    /**
     * Returns null for a missing app-info object. Otherwise every string field defaults to "" when
     * its key is missing.
     */
    public static AppInfo parseAppInfo(JSONObject appInfo) {
        if (appInfo == null) return null;

        AppInfo dbApp = new AppInfo();
        dbApp.setIcon_url(appInfo.optString(KeyDecoder.appInfoKey("1")));
        dbApp.setName(appInfo.optString(KeyDecoder.appInfoKey("2")));
        dbApp.setPackage_name(appInfo.optString(KeyDecoder.appInfoKey("3")));
        dbApp.setAppVersion(appInfo.optString(KeyDecoder.appInfoKey("4")));
        dbApp.setDevelopers(appInfo.optString(KeyDecoder.appInfoKey("5")));
        dbApp.setPrivacyProtocolUrl(appInfo.optString(KeyDecoder.appInfoKey("6")));
        dbApp.setPermissionProtocolUrl(appInfo.optString(KeyDecoder.appInfoKey("7")));
        dbApp.setFunctionDescUrl(appInfo.optString(KeyDecoder.appInfoKey("8")));
        JSONObject appExt = appInfo.optJSONObject(KeyDecoder.appInfoKey("9"));
        WechatExt ext = null;
        // The nested extension is parsed only when present. Its key names are found by passing the
        // KeyDecoder.wechatKeys entries through CryptoUtil.decode. If the extension is absent,
        // setWechatExt receives null.
        if (appExt != null) {
            ext = new WechatExt();
            int programType = appExt.optInt(CryptoUtil.decode((String) KeyDecoder.wechatKeys.get("1")));
            String userName = appExt.optString(CryptoUtil.decode((String) KeyDecoder.wechatKeys.get("2")));
            String path = appExt.optString(CryptoUtil.decode((String) KeyDecoder.wechatKeys.get("3")));
            String originId = appExt.optString(CryptoUtil.decode((String) KeyDecoder.wechatKeys.get("4")));
            String extText = appExt.optString(CryptoUtil.decode((String) KeyDecoder.wechatKeys.get("5")));
            ext.programType = programType;
            ext.userName = userName;
            ext.path = path;
            ext.originId = originId;
            ext.extra = extText;
        }
        dbApp.setWechatExt(ext);
        return dbApp;
    }

    public static AdConfig2 parseConfig(String rawConfig) {
        try {
            // First tries to treat the input as Base64 and decrypt it. If decoding or decryption
            // throws, rawConfig keeps its original value and is parsed below as plain JSON.
            byte[] data = Base64.decode(rawConfig, Base64.NO_WRAP);
            rawConfig = CryptoUtil.decrypt(AppContextHolder.getContext(), data);
        } catch (Exception ignored) {
        }
        // If the text is not a JSON object, or any read throws, the method returns a fresh default
        // AdConfig2. It therefore never returns null.
        try {
            AdConfig2 config = new AdConfig2();
            JSONObject json = new JSONObject(rawConfig);
            config.adType = json.optInt(KeyDecoder.configKey("1"));
            // pageType and secondaryPageType default to 1501 when absent, and mode defaults to 1.
            config.pageType = json.optInt(KeyDecoder.configKey("2"), 1501);
            // 解析id列表
            JSONArray idArray = json.optJSONArray(KeyDecoder.configKey("19"));
            // ids stays null when the key is absent. blockedList below becomes an empty list in
            // the same case, so callers must tell these two apart.
            List<Integer> ids = null;
            if (idArray != null) {
                ids = new ArrayList<>();
                for (int i = 0, size = idArray.length(); i < size; i++) {
                    ids.add(idArray.optInt(i));
                }
            }
            config.ids = ids;
            config.secondaryPageType = json.optInt(KeyDecoder.configKey("3"), 1501);
            config.reportEnabled = json.optBoolean(KeyDecoder.configKey("4"));
            config.expose = json.optInt(KeyDecoder.configKey("5"));
            config.hide = json.optInt(KeyDecoder.configKey("6"));
            config.mode = json.optInt(KeyDecoder.configKey("7"), 1);
            config.applyAdFlag = json.optBoolean(KeyDecoder.configKey("25"), false);
            config.closeable = json.optBoolean(KeyDecoder.configKey("8"));
            config.delay = json.optInt(KeyDecoder.configKey("9"));
            config.expireTime = json.optLong(KeyDecoder.configKey("10"));
            config.retryLimit = json.optInt(KeyDecoder.configKey("11"));
            config.reportM = json.optBoolean(KeyDecoder.configKey("12"));
            config.skip = json.optBoolean(KeyDecoder.configKey("13"));
            config.autoPlay = json.optBoolean(KeyDecoder.configKey("14"));
            JSONArray intercept = json.optJSONArray(KeyDecoder.configKey("15"));
            List<String> blockedList = new ArrayList<>();
            if (intercept != null && intercept.length() > 0) {
                for (int i = 0, size = intercept.length(); i < size; i++) {
                    String code = intercept.optString(i);
                    blockedList.add(code);
                }
            }
            config.blockedList = blockedList;
            // Ratios default to 36 and minimum sizes to 3 when their keys are absent.
            config.widthRatio = (float) json.optDouble(KeyDecoder.configKey("17"), 36.00f);
            config.heightRatio = (float) json.optDouble(KeyDecoder.configKey("18"), 36f);
            config.minWidth = (float) json.optDouble(KeyDecoder.configKey("23"), 3);
            config.minHeight = (float) json.optDouble(KeyDecoder.configKey("24"), 3);

            // 解析 cache
            boolean cache = json.optBoolean(KeyDecoder.configKey("20"), false);
            config.cacheEnabled = cache;

            // 解析 preload
            boolean preload = json.optBoolean(KeyDecoder.configKey("21"), false);
            config.preloadEnabled = preload;

            // 解析公共 extras 字典，不要影响其他字段的解析
            String extras = json.optString(KeyDecoder.configKey("22"));
            HashMap<String, String> extrasMap = null;
            // Extras get their own try so that malformed extras only leave extrasMap null without
            // discarding the fields already read. An empty extras string also leaves it null.
            try {
                String extrasJson = extras;
                if (!TextUtils.isEmpty(extrasJson)) {
                    HashMap<String, String> parsedExtras = new HashMap<>();
                    JSONObject extrasObject = new JSONObject(extrasJson);
                    Iterator<String> iterator = extrasObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = extrasObject.optString(key);
                        parsedExtras.put(key, value);
                    }
                    extrasMap = parsedExtras;
                }
            } catch (Exception ignored) {
            }
            config.extras = extrasMap;
            return config;
        } catch (Exception e) {
            return new AdConfig2();
        }
    }

    /**
     * 读取 JSON 中 sundryParams 字段的键值对
     *
     * @param params JSON 字符串
     * @return 键值对 Map，解析失败时为已读取的部分
     */
    public static HashMap<String, String> parseSundryParams(String params) {
        // Expects JSON whose "sundryParams" value is itself JSON text, and copies that inner
        // object's entries as strings. For example, {"sundryParams":"{\"a\":1}"} gives {"a":"1"}.
        // A nested object also works, because optString yields its JSON text. Empty input or a
        // parse failure returns the entries read so far, and never null.
        HashMap<String, String> audioTriggerUploadParams = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject sundryParamsJson = new JSONObject(params);
                String audioRaw = sundryParamsJson.optString("sundryParams");
                if (!TextUtils.isEmpty(audioRaw)) {
                    JSONObject audioJson = new JSONObject(audioRaw);
                    Iterator<String> iterator = audioJson.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = audioJson.optString(key);
                        audioTriggerUploadParams.put(key, value);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return audioTriggerUploadParams;
    }

}
