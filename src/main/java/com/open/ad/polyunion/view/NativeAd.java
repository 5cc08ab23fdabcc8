/*
 * Runs one native-ad request from slot lookup to a single delivery. setListener starts it through
 * prepareAd, which goes either to the cache pool or to NativeRequest, and the AdTracker is then
 * asked for channel data with this object as listener. onDspInfosBack turns that data into groups
 * or a bid list. requestAds loads the current group through AdLoader, and each channel answers
 * through realTimeRequestSucceed or realTimeRequestFailure. Answers are counted against currentAds
 * and stored by price in responsesByPrice, and the highest price wins. The finished flag lets only
 * the first onAdReady or notifyFailure reach the listener, and later callbacks are then ignored.
 */
package com.open.ad.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.open.ad.polyunion.AdActionReporter;
import com.open.ad.polyunion.AdCacheManager;
import com.open.ad.polyunion.AdInfoHelper;
import com.open.ad.polyunion.AdLoader;
import com.open.ad.polyunion.AdRecord;
import com.open.ad.polyunion.AdResponse;
import com.open.ad.polyunion.AdTracker;
import com.open.ad.polyunion.AdxSplashCallback;
import com.open.ad.polyunion.AppInfo;
import com.open.ad.polyunion.BaseAdListener;
import com.open.ad.polyunion.CachePool;
import com.open.ad.polyunion.DspInfo;
import com.open.ad.polyunion.NativeRequestListener;
import com.open.ad.polyunion.bean.AdSource;
import com.open.ad.polyunion.listener.NativeAdsListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.PermissionsDialog;
import com.open.ad.polyunion.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The class is its own callback for three interfaces, so the same instance is handed to
 * cachePool.request, requestManager.request and adLoader.loadAds.
 */
public class NativeAd implements NativeAdsListener, BaseAdListener, NativeRequestListener {
    public Context context;
    public AdLoader adLoader;
    public AdRequestConfig config;
    public CachePool cachePool;
    /**
     * Every timeout check in this class reads this tracker, and requestAds, notifyFailure and
     * onAdReady cancel it.
     */
    public AdTracker requestManager;
    public DspInfo dspInfo;
    /**
     * First ad of the group being loaded. It is read by getAdSource and by isTimeout, which builds
     * the timeout failure record from it.
     */
    public AdResponse.AdData currentAd;
    /**
     * Channel groups tried in order through groupIndex. handleGroups replaces the whole list with
     * the first entry of getGroups().
     */
    public List<List<AdResponse.AdData>> adGroups = new ArrayList<>();
    /**
     * The group being loaded. Its size is the number of answers realTimeRequestSucceed and
     * realTimeRequestFailure wait for before deciding.
     */
    public List<AdResponse.AdData> currentAds = new ArrayList<>();
    public int groupIndex = 0;
    public NativeAdsListener listener;
    /**
     * Type 1 sends onDspInfosBack to handleGroups and type 3 sends it to handleDspInfo. Type 3
     * also lets biddingFailure fall back to cached ads, and the value is passed to every
     * reportRecords call.
     */
    public int requestType = 1;
    /**
     * Price reported with the failure records. onDspInfosBack resets it to 0, and handleDspInfo,
     * handleGroups, realTimeRequestOutput and onAdReady set it.
     */
    public float price = 0;
    /**
     * Highest price seen on a non-empty answer, used as the key into responsesByPrice. In the
     * shown code it is only ever raised.
     */
    public float maxPrice = 0;
    /**
     * Number of channel answers, empty or not, counted for the current group. requestAds resets it
     * to 0.
     */
    public int responseCount = 0;
    /**
     * Records handed to adLoader.reportRecords. Failed channels, timeouts and non-bidding answers
     * with ads are all appended here.
     */
    public ArrayList<AdRecord> failures = new ArrayList<>();
    public AdResponse dspResult;
    /**
     * A price-mode 1 or 3 result kept aside while a later group is tried. requestNextDsp and
     * realTimeRequestOutput compare it against newer prices.
     */
    public List<NativeAdsResponse> cachedResponses = new ArrayList<>();
    public AdxSplashCallback renderer;
    /**
     * Set by the first notifyFailure or onAdReady. After that both return without notifying, and
     * channel callbacks are dropped.
     */
    public boolean finished = false;
    /**
     * Answers keyed by Float price, so channels at the same price share one list. A bidding answer
     * replaces the list at its price, and a non-bidding answer is appended to it.
     */
    public final ConcurrentHashMap<Float, List<NativeAdsResponse>> responsesByPrice = new ConcurrentHashMap<>();
    /**
     * Set by onDestroy.
     */
    public boolean destroyed = false;

    /**
     * Nothing is loaded here. setListener creates the loader and cache pool and starts the
     * request, so config must be complete before it is called.
     */
    public NativeAd(Context context, AdRequestConfig config) {
        this.context = context;
        this.config = config;

    }

    /**
     * Only the first listener is kept, and a second call returns without starting another request.
     */
    public void setListener(NativeAdsListener listener) {
        if (this.listener != null) {
            return;
        }
        this.listener = listener;
        if (adLoader == null) {
            adLoader = new AdLoader();
        }
        if (cachePool == null) {
            cachePool = new CachePool();
        }
        prepareAd();

    }

    public void prepareAd() {
        try {
            String slotId = config.getSlotId();
            // With caching on and a non-empty slot id, the cache pool gets the request along with
            // this object as NativeRequestListener. Otherwise a type-1 request goes straight out.
            if (config.isCache() && !TextUtils.isEmpty(slotId)) {
                config.setSlotId(slotId);
                this.cachePool.request(config.getSlotId(), this);
            } else {
                NativeRequest(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void NativeRequest(int type) {
        this.requestType = type;
        if (!Util.checkStringAvailable(AppInfo.getAppId())) {
            notifyFailure(true, "40003 应用ID为空");
            return;
        }
        String slotId = config.getSlotId();
        try {
            if (requestManager == null) {
                this.requestManager = new AdTracker();
            }
            float cachedAdPrice = NativeCachedAdUtil.getInstance().getCachedAdPrice(slotId);

            JSONObject jsonObject = NativeCachedAdUtil.getInstance().getCachedAdSize(slotId);
            requestManager.request(context, config, type, cachedAdPrice, jsonObject, this);
        } catch (Exception e) {
            notifyFailure(true, " Interface request error");
        }


    }

    // Finishes the request once: stops the tracker, optionally reports collected failures, then notifies the listener.
    public final void notifyFailure(boolean report, String msg) {
        if (!finished) {
            finished = true;
            if (requestManager != null) {
                requestManager.cancel();
            }
            if (adLoader != null && report) {
                adLoader.reportRecords(requestType, failures, dspInfo, price);
            }
            if (adLoader != null && listener != null) {
                onAdFailed(msg);
            }
        }
    }

    public final void requestAds() {
        // Fails when the tracker has timed out, the context was dropped by onDestroy, or the group
        // is empty. isTimeout also appends a timeout record first when currentAd is set.
        if (isTimeout() || context == null || currentAds.size() == 0) {
            notifyFailure(true, "Timeout or abnormal condition");
            return;
        }
        // The count is reset so that answers are counted per group. For example, a group of 3
        // channels needs 3 answers before realTimeRequestOutput or requestNextDsp runs.
        responseCount = 0;
        currentAd = currentAds.get(0);
        if (adLoader != null) {
            // The cache pool's price is passed along, and the loader answers through this object's
            // realTimeRequest callbacks.
            adLoader.loadAds(context, config, currentAds, cachePool.getCachedPrice(), requestType, this);
        }

    }
    public AdSource getAdSource() {
        if (currentAd != null) {
            return currentAd.getPlatform();
        }
        return null;
    }

    /**
     * Takes the whole getBidItems() list when getType() is 2. Otherwise it takes a single ad, with its price, only
     * when that ad's r() and l() are both "0". In every other case it falls back to the cache
     * pool.
     */
    public final void handleDspInfo(AdResponse adResponse) {
        if (currentAds == null) {
            currentAds = new ArrayList<>();
        }
        currentAds.clear();
        if (adResponse.getType() == 2 && adResponse.getBidItems() != null && adResponse.getBidItems().size() > 0) {
            currentAd = adResponse.getBidItems().get(0);
            currentAds.addAll(adResponse.getBidItems());
            requestAds();
        } else if (adResponse.getBidItems() != null && adResponse.getBidItems().size() > 0 && adResponse.getBidItems().get(0) != null && adResponse.getBidItems().get(0).r().equals("0") && adResponse.getBidItems().get(0).l().equals("0")) {
            currentAd = adResponse.getBidItems().get(0);
            price = currentAd.getPrice();

            currentAds.add(currentAd);
            requestAds();
        } else {
            fallbackToCache();
        }
    }

    /**
     * Uses the groups from the first entry of getGroups(). currentAds is the same list object as
     * adGroups.get(groupIndex), so addAll below also grows that group. When getType() is 2, getBidItems() is also
     * appended as a final group.
     */
    public final void handleGroups(AdResponse adResponse) {
        if (adResponse.getGroups() != null && adResponse.getGroups().size() > 0) {
            // Only the first entry of getGroups() is used. Its list of groups becomes adGroups,
            // replacing the earlier list.
            adGroups = adResponse.getGroups().get(0);
            if (adGroups.size() > 0 && adGroups.get(0).size() > 0) {
                currentAds = adGroups.get(groupIndex);
                if (adResponse.getType() == 2 && adResponse.getBidItems() != null && adResponse.getBidItems().size() > 0) {
                    currentAds.addAll(adResponse.getBidItems());
                    adGroups.add(adResponse.getBidItems());
                }
            } else if (adResponse.getBidItems() != null && adResponse.getBidItems().size() > 0) {
                adGroups.add(adResponse.getBidItems());
                groupIndex = adGroups.size() - 1;
                currentAds = adGroups.get(groupIndex);
            }

            // The price comes from the first ad of the last group, and only when its getPriceMode() is 1 or
            // 3.
            if (adGroups.get(adGroups.size() - 1).get(0).getPriceMode() == 1 || adGroups.get(adGroups.size() - 1).get(0).getPriceMode() == 3) {
                price = adGroups.get(adGroups.size() - 1).get(0).getPrice();
            }
            requestAds();
        } else if (adResponse.getType() == 2 && adResponse.getBidItems() != null && adResponse.getBidItems().size() > 0 && currentAds != null) {
            currentAds.addAll(adResponse.getBidItems());
            requestAds();
        } else {
            // No groups and no type-2 bids means failure through onAdFailed directly, so no
            // records are reported and the tracker is not cancelled.
            onAdFailed("返回数据为空");
        }
    }

    /**
     * Moves to the next group after the current one has fully answered without a usable result. A
     * tracker timeout ends it silently.
     */
    public void requestNextDsp(String code) {
        if (requestManager.isTimeout()) {
            return;
        }
        // groupIndex is raised before the checks. For example, from 0 with 3 groups the next group
        // is index 1, and from 2 no group is left.
        groupIndex = groupIndex + 1;
        if ((context == null || adGroups == null || adGroups.size() == 0) || isTimeout()) {
            notifyFailure(true, code);
        } else if (adGroups.size() > groupIndex) {
            currentAds = adGroups.get(groupIndex);
            // A held response with getPriceMode() 1 that pays more than the next group's first ad is
            // delivered at once instead of querying that group.
            if (cachedResponses != null && cachedResponses.size() > 0 && cachedResponses.get(0).getCurrentChannel() != null && cachedResponses.get(0).getCurrentChannel().getPriceMode() == 1 && cachedResponses.get(0).getCurrentChannel().getPrice() > currentAds.get(0).getPrice()) {
                onAdReady(cachedResponses);
            } else {
                requestAds();
            }
        } else {
            // When no groups are left, the order is: held getPriceMode()==1 response, then the cache pool
            // contents, then failure.
            if (cachedResponses != null && cachedResponses.size() > 0 && cachedResponses.get(0).getCurrentChannel() != null && cachedResponses.get(0).getCurrentChannel().getPriceMode() == 1) {
                onAdReady(cachedResponses);
            } else {
                if (adLoader != null && cachePool != null && cachePool.getCachedAds().size() > 0) {
                    onAdReady(cachePool.getCachedAds());
                } else {
                    notifyFailure(true, code);
                }
            }
        }
    }

    @Override
    public void onDspInfosBack(AdResponse adResponse, long loadTime, String errorMsg, DspInfo dspInfo) {
        try {
            dspResult = adResponse;
            this.dspInfo = dspInfo;
            groupIndex = 0;
            price = 0;
            config.setCache(false);
            NativeCachedAdUtil.getInstance().updateSceneSlotMap(adResponse.getSceneId(), adResponse.getSlotId());
            if (Util.getIsCacheSlotIds(adResponse.getSlotId())) {
                config.setCache(true);
            }
            config.setSlotId(adResponse.getSlotId());
            // For this error code, the failures gathered so far are reported and the whole load
            // restarts as type 1 through prepareAd. The cache flag set just above decides its
            // route.
            if (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("900011")) {
                adLoader.reportRecords(requestType, failures, dspInfo, price);
                requestType = 1;
                prepareAd();
                return;
            }
            // Render mode 1 builds a renderer from the ad markup. onAdReady attaches it to the
            // first delivered item, and with other modes that item gets null.
            if (adResponse.getRenderMode() == 1) {
                renderer = new AdxSplashCallback(this.context, adResponse.adMarkup, config.getWidthDp(), config.getHeightDp());
            }
            // Request types other than 1 and 3 fall through without loading anything.
            switch (requestType) {
                case 1:
                    handleGroups(adResponse);
                    break;
                case 3:
                    handleDspInfo(adResponse);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFailure(true, "返回数据为空");
        }
    }

    /**
     * Used when a type-3 group has answered with nothing. Cached ads are tried only for type 3,
     * and a timed-out tracker or missing loader stops silently.
     */
    public void biddingFailure(String code) {
        if (requestManager.isTimeout() || adLoader == null) {
            return;
        } else if (requestType == 3 && cachePool != null && cachePool.getCachedAds().size() > 0) {
            onAdReady(cachePool.getCachedAds());
            return;
        }
        notifyFailure(true, code);
    }

    @Override
    public void onDspFail(int errno, String message, DspInfo dspInfo) {
        this.dspInfo = dspInfo;
        if (errno == 40000) {
            notifyFailure(false, "广告数据为空");
        } else if (adLoader != null && cachePool != null && cachePool.getCachedAds().size() > 0) {
            onAdReady(cachePool.getCachedAds());
        } else {
            notifyFailure(false, "广告数据为空");
        }
    }

    /**
     * Cached ads are delivered if there are any. Otherwise the load fails, and a cache refill
     * starts when caching is enabled for the slot.
     */
    public final void fallbackToCache() {
        if (adLoader != null && cachePool != null && cachePool.getCachedAds().size() > 0) {
            onAdReady(cachePool.getCachedAds());
        } else {
            notifyFailure(true, "广告数据为空");
            if (config.isCache() && context != null) {
                new AdCacheManager(context).startCache(config, 4);
            } else {
                Log.e("cacheCall: 缓存未成功");
            }
        }
    }

    @Override
    public void realTimeRequestFailure(AdRecord adRecord, String code) {
        if (!requestManager.isTimeout() && !finished) {
            responseCount = responseCount + 1;
            failures.add(adRecord);
            if (responseCount >= currentAds.size()) {
                if (responsesByPrice != null && responsesByPrice.size() > 0) {
                    realTimeRequestOutput(responsesByPrice, maxPrice);
                } else if (requestType == 3) {
                    biddingFailure(code);
                } else {
                    requestNextDsp(code);
                }
            }
        }

    }


    /**
     * With more than one price present, the list at the given price is delivered directly. With a
     * single price whose getPriceMode() is 1 or 3 and groups still left, that result is held in
     * cachedResponses and the next group is tried.
     */
    public void realTimeRequestOutput(ConcurrentHashMap<Float, List<NativeAdsResponse>> dataMap, Float price) {
        Log.i("realTimeRequestSucceed qqqwww ");
        // The price passed in is maxPrice, so this picks the highest-priced list.
        List<NativeAdsResponse> nativeAdsResponses = dataMap.get(price);
        // More than one key means channels answered at different prices. The best list is then
        // delivered without trying the remaining groups.
        if (dataMap.size() > 1) {
            onAdReady(nativeAdsResponses);
        } else {
            Log.i("realTimeRequestSucceed sssss ");
            if (nativeAdsResponses != null && nativeAdsResponses.size() > 0) {
                Log.i("realTimeRequestSucceed asasas ");
                // For example, with 3 groups and groupIndex 0, 2 > 0 holds, so a single price-mode
                // 1 result is held and group 1 is tried.
                if ((nativeAdsResponses.get(0).getCurrentChannel().getPriceMode() == 1 || nativeAdsResponses.get(0).getCurrentChannel().getPriceMode() == 3) && adGroups.size() - 1 > groupIndex) {
                    cachedResponses = nativeAdsResponses;
                    requestNextDsp("Request data is null");
                } else {
                    Log.i("realTimeRequestSucceed asdfsfff ");
                    // A held result beats the new one only if its getPrice() is higher. In that case
                    // price also takes the held value.
                    if (cachedResponses != null && cachedResponses.size() > 0 && (nativeAdsResponses.get(0).getCurrentChannel().getPriceMode() == 1 || nativeAdsResponses.get(0).getCurrentChannel().getPriceMode() == 3) && cachedResponses.get(0).getCurrentChannel().getPrice() > nativeAdsResponses.get(0).getCurrentChannel().getPrice()) {
                        this.price = cachedResponses.get(0).getCurrentChannel().getPrice();
                        nativeAdsResponses = cachedResponses;
                    }
                    onAdReady(nativeAdsResponses);
                }
            }
        }
    }

    @Override
    public synchronized void realTimeRequestSucceed(List<NativeAdsResponse> nativeAdsResponses, AdRecord adRecord, Float price, boolean isBidding) {
        if (requestManager.isTimeout() || finished) {
            return;
        }
        Log.i("realTimeRequestSucceed  " + price);
        // Only non-empty answers can raise maxPrice. For example, answers at 2.0 and 5.0 leave it
        // at 5.0.
        if (maxPrice < price && nativeAdsResponses != null && nativeAdsResponses.size() > 0) {
            maxPrice = price;
        }
        // A bidding answer is delivered at once at the best price seen so far, without waiting for
        // the other channels of the group.
        if (isBidding && nativeAdsResponses != null && nativeAdsResponses.size() > 0) {
            responsesByPrice.put(price, nativeAdsResponses);
            List<NativeAdsResponse> responses = responsesByPrice.get(maxPrice);
            if (responses != null && responses.size() != 0) {
                onAdReady(responses);
            } else {
                notifyFailure(true, "data is null");
            }
        } else {
            if (!isBidding && nativeAdsResponses != null && nativeAdsResponses.size() > 0) {
                // Every non-bidding answer with ads is appended to failures here; empty ones are
                // recorded by realTimeRequestFailure.
                failures.add(adRecord);
            }
            Log.i("realTimeRequestSucceed wwww " + price);
            if (!isTimeout()) {
                Log.i("realTimeRequestSucceed 112ws " + price);
                if (nativeAdsResponses != null && nativeAdsResponses.size() > 0) {
                    responseCount = responseCount + 1;
                    // Non-bidding answers at equal prices merge. For example, two channels both at
                    // 3.0 end up in one list under key 3.0.
                    List<NativeAdsResponse> responses = responsesByPrice.get(price);
                    if (responses == null) {
                        responsesByPrice.put(price, nativeAdsResponses);
                    } else {
                        responses.addAll(nativeAdsResponses);
                    }
                    Log.i("realTimeRequestSucceedqwer  " + price + (responseCount >= currentAds.size()));
                    // All channels of the current group have answered: output the best-priced result.
                    if (responseCount >= currentAds.size()) {
                        Log.i("realTimeRequestSucceed qqqwww " + price);
                        realTimeRequestOutput(responsesByPrice, maxPrice);
                    }
                } else {
                    // An empty non-bidding answer is counted and handled as a failure, so the
                    // group can still complete.
                    realTimeRequestFailure(adRecord, "Request data is null");
                }
            } else {
                notifyFailure(true, "Timeout or abnormal condition");
            }

        }

    }

    @Override
    public void onAdReady(List<NativeAdsResponse> nativeAdsResponses) {
        try {
            Log.i("realTimeRequestSucceed zxccz ");
            if (listener != null && !finished) {
                Log.i("realTimeRequestSucceed asdffdd ");
                finished = true;
                if (requestManager != null) {
                    requestManager.cancel();
                }
                if (nativeAdsResponses != null && nativeAdsResponses.size() > 0) {
                    // Only price modes 1 and 3 overwrite price. For other modes the value set
                    // earlier is kept for reporting and for the cache-pool comparison below.
                    if (nativeAdsResponses.get(0).getCurrentChannel().getPriceMode() == 1 || nativeAdsResponses.get(0).getCurrentChannel().getPriceMode() == 3) {
                        price = nativeAdsResponses.get(0).getCurrentChannel().getPrice();
                    }
                    if (currentAds != null && adLoader != null) {
                        adLoader.reportRecords(requestType, failures, dspInfo, price);
                    }
                    if (nativeAdsResponses.get(0).getCurrentChannel() != null) {
                        AdActionReporter.getInstance().markDelivered(nativeAdsResponses.get(0).getCurrentChannel());
                    }
                    Log.i("realTimeRequestSucceed zxcvvcx ");
                    List<NativeAdsResponse> list = new ArrayList<>();
                    if (dspResult != null) {
                        // When dspResult.getAdCount() is above 1, the delivered list is built by
                        // mergeCachedAds from an empty list and responsesByPrice, not from
                        // nativeAdsResponses.
                        if (dspResult.getAdCount() > 1) {
                            list = mergeCachedAds(list);
                        } else if (nativeAdsResponses.size() > 0) {
                            list.add(nativeAdsResponses.get(0));
                        }

                    } else if (nativeAdsResponses.size() > 0) {
                        list.add(nativeAdsResponses.get(0));
                    }
                    // Duplicates are removed before the count limit is applied, so the cut works
                    // on unique items.
                    if (config.isAdNeedRemoveDuplicates()) {
                        list = AdInfoHelper.removeDuplicates(list);
                    }

                    if (list.size() > 0) {
                        list.get(0).setcAds(renderer);
                    }
                    Log.i("realTimeRequestSucceed zxcfgg 111111");
                    // The list is cut to getAdCount() items. For example, with getAdCount() of 3 and 5 merged items,
                    // the listener gets the first 3.
                    if (dspResult != null && list.size() > dspResult.getAdCount() && dspResult.getAdCount() > 1) {
                        Log.i("realTimeRequestSucceed asddfghhh 233");
                        listener.onAdReady(list.subList(0, dspResult.getAdCount()));
                    } else {
                        Log.i("realTimeRequestSucceed asddfghh1111 ");
                        listener.onAdReady(list);
                    }


                }
                // Runs after delivery, comparing the final price with cachePool.getCachedPrice().
                if (cachePool != null && price < cachePool.getCachedPrice()) {
                    cachePool.clear();
                }
                // A cache refill starts after every delivery when caching is enabled for the slot.
                if (config.isCache() && context != null) {
                    new AdCacheManager(context).startCache(config, 4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the list from NativeCachedAdUtil using the slot, the ad count and all price-keyed
     * answers. On an exception the list comes back unchanged, which is empty when called from
     * onAdReady.
     */
    public final List<NativeAdsResponse> mergeCachedAds(List<NativeAdsResponse> list) {
        try {
            if (dspResult != null) {
                return NativeCachedAdUtil.getInstance().getCacheAd(config.getSlotId(), dspResult.getAdCount(), list, responsesByPrice);
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    @Override
    public void onAdFailed(String errorMessage) {
        if (listener != null) {
            listener.onAdFailed(errorMessage);
        }
        if (config.isCache() && context != null) {
            new AdCacheManager(context).startCache(config, 4);

        }
    }

    /**
     * Drops the context, so a later requestAds fails and a later failure skips the cache refill,
     * which needs a context.
     */
    public void onDestroy() {
        if (cachedResponses != null) {
            cachedResponses.clear();
        }
        context = null;
        destroyed = true;
    }

    /**
     * The dialog needs an Activity, so any other Context only logs an error and shows nothing.
     */
    public static void CSJPermissionSkip(Context context, Map<String, String> holdMap) {
        if (!(context instanceof Activity)) {
            Log.e("Context != Activity");
            return;
        }
        new PermissionsDialog(context, holdMap).show();
    }

    // On timeout the current channel is recorded as failed.
    public final boolean isTimeout() {
        // Each call that sees a timeout appends another record built from currentAd's getPlatformName(), getSlotId() and
        // getPrice(), so repeated checks add repeated records.
        if (requestManager.isTimeout()) {
            if (currentAd != null) {
                AdRecord adRecord = new AdRecord(AppInfo.getAppId(), config.getSlotId(), "合并接口调用超时", "CloooudSDK", currentAd.getPlatformName(), currentAd.getSlotId(), currentAd.getPrice());
                failures.add(adRecord);
            }
            // Returns true even when currentAd is null. In that case no record is added.
            return true;
        }
        return false;
    }
}
