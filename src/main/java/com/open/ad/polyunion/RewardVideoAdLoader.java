/*
 * Drives one rewarded-video load from request to a ready or failed result. requestAd either holds
 * a ready cached loader for the slot and asks the platform controller in bidding mode (loadType
 * 3), or makes a plain request (loadType 1); the reply arrives in onDspInfosBack, which hands it
 * to handleBiddingResponse or handleResponse. Each item of the current group is started through
 * initAndLoad and a DspAdLoader, and every finished item comes back through onDownloadStateChanged
 * on a TaskRunner task. That task counts itemIndex, keeps the highest price and stores ready ads
 * in cacheMap; when the group is done, the best stored ad is announced or tryNextGroup moves on.
 * Loader events are passed to the caller's listener, and failures and closes can start a
 * background cache refill.
 */
package com.open.ad.polyunion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.InitCallback;
import com.open.ad.polyunion.listener.RewardVideoListener;
import com.open.ad.polyunion.util.Util;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 激励视频广告加载类
 * @see RewardVideoListener
 */

public class RewardVideoAdLoader implements RewardVideoListener, BaseAdListener,
        DownloadCallback {
    public RewardVideoListener listener;
    public AdPlatformController platformController;
    public AdRequestConfig requestConfig;
    /**
     * Once true, onDownloadStateChanged drops every result; it is set back to false before each
     * fresh requestAd.
     */
    public boolean timedOut = false;
    public AdResponse response;
    public AdCache cache;
    /**
     * Set by the bidding branches; onAdShow reports play state false while it is true and true
     * otherwise.
     */
    public boolean biddingMode = false;
    /**
     * Highest price seen in this load. showCachedAd looks up cacheMap by this key, and the price
     * given to onAdReady is this value times PriceCalculator's rate.
     */
    public float price;
    public DspAdLoader dspLoader;
    public AdResponse.AdData currentItem;
    public List<AdResponse.AdData> currentItems = new ArrayList<>();
    public Context context;
    //记录剩余组
    public int remainingGroups = 0;
    //记录加载的组
    public int groupIndex = 0;
    //记录加载的单元
    public int itemIndex = 0;
    /**
     * Groups from the first entry of the response's groups, loaded one group at a time; groupIndex
     * selects the group and itemIndex counts its finished items.
     */
    public List<List<AdResponse.AdData>> itemGroups = new ArrayList<List<AdResponse.AdData>>();

    /**
     * Picks the reply handler in onDspInfosBack: 1 gives handleResponse, 3 gives
     * handleBiddingResponse and keeps the cached price through the reply.
     */
    public int loadType = 1;

    public boolean destroyed = false;
    /**
     * Passed to reportAdReady. It comes from the last group's first item when that item's price
     * mode is 1, from a bid item, or from a cached ad with bid type 2.
     */
    public float floorPrice = 0;
    /**
     * Shared with each DspAdLoader and with the timeout check; loadAd clears it for every new
     * load.
     */
    public List<AdResultRecord> records = new ArrayList<>();
    public AdTracker tracker;


    public RewardVideoAdLoader(Context context, RewardVideoListener listener) {
        super();
        this.listener = listener;
        this.context = context;
        setLoadType(1);
        // The field has no initializer, so every loader creates its own controller here.
        if (platformController == null) {
            platformController = new AdPlatformController();
        }
    }

    /**
     * Stops the tracker and the held loader, empties the ready-ad map and drops the listener, so
     * callbacks that arrive later reach no caller.
     */
    public void release() {
        if (tracker != null) {
            tracker.cancel();
        }
        if (dspLoader != null) {
            dspLoader.destroy();
            dspLoader = null;
        }
        if (cacheMap != null) {
            cacheMap.clear();
        }
        listener = null;
        destroyed = true;
    }

    /**
     * DSP广告加载
     */
    public void loadItem(AdResponse.AdData item) {
        // The loader gets this object as both its listener and its download callback. With several
        // items in a group, dspLoader holds only the last one created until a stored ad is picked.
        dspLoader = new DspAdLoader(context, this, this, requestConfig, item, records);
        dspLoader.load();
    }

    /**
     * Loads at once when the item's platform SDK is initialized. Otherwise it loads only after
     * init succeeds. On init failure the item is counted as finished without an ad.
     */
    public final void initAndLoad(final AdResponse.AdData item) {
        // 判断当前SDK是否已初始化
        if (item.getPlatform().isInitialized()) {
            loadItem(item);
            return;
        }
        AdInitManager.getInstance().init(context, item, new InitCallback() {
            @Override
            public void success(AdResponse.AdData adData) {
                loadItem(adData);
            }

            @Override
            public void fail(int code, String msg) {
                // An init failure is reported as a finished item with no ad, price 0 and index 0,
                // so itemIndex still advances and the group-complete check still runs.
                RewardVideoAdLoader.this.onDownloadStateChanged(null, 0, msg, false, 0);
            }
        });
    }


    /**
     * 请求服务器广告
     */
    public void requestAd() {
        // A cached ad is used only when the slot id is non-empty, the manager has caches, the
        // config allows caching and the slot cache's top-price list has an entry. Every other path
        // sends a type-1 request.
        try {
            if (tracker == null) {
                tracker = new AdTracker();
            }

            String sid = requestConfig.getSlotId();
            if (!TextUtils.isEmpty(sid)) {
                AdCache cache = null;
                if (AdCacheManager.getInstance().slotCaches != null
                        && AdCacheManager.getInstance().slotCaches.size() != 0
                        && requestConfig.isCache()) {
                    cache = AdCacheManager.getInstance().slotCaches.get(requestConfig.getSlotId());
                    if (cache != null) {
                        ConcurrentHashMap<Float, List<AdCache.CachedAd>> caches = cache.getAdMap();
                        AdCache.CachedAd cachedAd = null;
                        if (caches != null) {
                            if (platformController != null) {
                                platformController.refreshCache(cache);
                            }
                            if (cache.getAdMap() != null && cache.getAdMap().size() > 0) {
                                List<AdCache.CachedAd> list = cache.getAdMap().get(cache.getTopPrice());
                                if (list != null && list.size() > 0) {
                                    cachedAd = list.get(0);
                                }
                            }
                        }
                        // Nothing usable is cached, so a plain request is made and this method
                        // ends here.
                        if (cachedAd == null) {
                            loadType = 1;
                            if (platformController != null) {
                                platformController.requestAds(context, tracker, requestConfig, sid,
                                        1, this);
                            }
                            return;
                        } else {
                            // Keeps the cache and its top price; onDspInfosBack does not reset
                            // price in loadType 3, so this value becomes the bidding baseline.
                            this.cache = cache;
                            price = cache.getTopPrice();
                            dspLoader = cachedAd.getLoader();
                            dspLoader.setListener(this);
                            if (isDspReady()) {
                                loadType = 3;
                            } else {
                                // The cached loader is not ready: its event and play state are
                                // reported and the whole decision runs again, with the cache
                                // refreshed before it is read.
                                AdReporter.getInstance().reportEvent(cachedAd.getAdData(), 1, System.currentTimeMillis());
                                reportPlayState(true);
                                timedOut = false;
                                requestAd();
                                return;
                            }
                        }


                    } else {
                        // The slot has no cache entry, so the request below uses type 1.
                        loadType = 1;
                    }

                    if (platformController != null) {
                        platformController.requestAds(context, tracker, requestConfig, sid,
                                loadType, this);
                    }
                } else {
                    if (platformController != null) {
                        platformController.requestAds(context, tracker, requestConfig, sid,
                                1, this);
                    }
                }
            } else {
                if (platformController != null) {
                    platformController.requestAds(context, tracker, requestConfig, sid,
                            1, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes only the first entry of the response's groups; remainingGroups starts at its size.
     * Type-2 bid items are added to the first group's own list, so they load with it. Example:
     * groups of 3 and 2 items plus 1 bid item give currentItems of 4 items and remainingGroups 2.
     */
    public final void handleResponse(AdResponse response) {
        if (response.getGroups() != null && response.getGroups().size() > 0) {
            itemGroups = response.getGroups().get(0);
            remainingGroups = itemGroups.size();
            groupIndex = 0;
            // Expects the last group to be non-empty; its first item gives the floor price only
            // when its price mode is 1.
            if (itemGroups.get(itemGroups.size() - 1).get(0).getPriceMode() == 1) {
                //记录目前最后的一组的底价
                floorPrice = itemGroups.get(itemGroups.size() - 1).get(0).getPrice();
            }
            currentItems = itemGroups.get(groupIndex);
            if (response.getType() == 2 && response.getBidItems() != null && response.getBidItems().size() > 0) {
                currentItems.addAll(response.getBidItems());
            }
            loadFromItems();
        } else if (response.getType() == 2 && response.getBidItems() != null && response.getBidItems().size() > 0) {
            // There are no groups, so the bid items are added to whatever currentItems already
            // holds, which is empty on a first load.
            currentItems.addAll(response.getBidItems());
            loadFromItems();
        } else {
            onAdFailed("返回数据为空");
        }
    }

    /**
     * Handles the bidding reply while a cached ad is held. Both bidding branches raise the first
     * bid item's price to at least the cache's top price (cache 8.0 and bid 5.0 gives 8.0), then
     * load all bid items. With no bid items, the cached ad already in dspLoader is announced at
     * the held price.
     */
    public final void handleBiddingResponse(AdResponse response) {
        if (currentItems == null) {
            currentItems = new ArrayList<AdResponse.AdData>();
        } else {
            currentItems.clear();
        }
        if (response.getType() == 2 && response.getBidItems() != null && response.getBidItems().size() > 0) {
            biddingMode = true;
            currentItem = response.getBidItems().get(0);
            currentItem.setPrice(cache.getTopPrice() > currentItem.getPrice() ? cache.getTopPrice() : currentItem.getPrice());
            currentItems.addAll(response.getBidItems());
            loadFromItems();
        } else if (response.getBidItems() != null && response.getBidItems().size() > 0 && response.getBidItems().get(0) != null && response.getBidItems().get(0).getAdnId().equals("0") && response.getBidItems().get(0).getAppId().equals("0")) {
            biddingMode = true;
            currentItem = response.getBidItems().get(0);
            floorPrice = currentItem.getPrice();
            currentItem.setPrice(cache.getTopPrice() > currentItem.getPrice() ? cache.getTopPrice() : currentItem.getPrice());
            currentItems.addAll(response.getBidItems());
            loadFromItems();
        } else if (dspLoader != null && listener != null && platformController != null) {
            // Nulling the list makes later download callbacks only advance itemIndex instead of
            // finishing a group.
            currentItems = null;
            if (tracker != null) {
                tracker.cancel();
            }
            listener.onVideoCached();
            onAdReady((int) (price * PriceCalculator.getRate(context)));
        }
    }

    /**
     * Runs after every item of the current group has reported. In bidding mode, the cached
     * top-price ad is announced or the load fails. Otherwise it moves to the next group, or when
     * groups run out, falls back to the cached top-price ad. Example with 3 groups: after group 0,
     * groupIndex 1 and remainingGroups 2 load group 1; after group 2, groupIndex 3 and
     * remainingGroups 0 lead to the fallback.
     */
    public void tryNextGroup(String msg) {
        try {
            if (itemIndex >= currentItems.size()) {
                if (loadType == 3) {
                    if (cache != null && listener != null && cache.getAdMap() != null) {
                        List<AdCache.CachedAd> list = cache.getAdMap().get(cache.getTopPrice());
                        if (list != null && list.size() > 0) {
                            currentItem = list.get(0).getAdData();
                            // An ad with bid type 2 clears biddingMode, so onAdShow then reports
                            // play state true.
                            if (currentItem.getBidType() == 2) {
                                biddingMode = false;
                            }
                            if (tracker != null) {
                                tracker.cancel();
                            }
                            dspLoader = list.get(0).getLoader();
                            dspLoader.setListener(this);
                            listener.onVideoCached();
                            onAdReady((int) (price * PriceCalculator.getRate(context)));
                            return;
                        }
                        onLoadFailed(msg);
                        return;
                    }
                }

                if (itemGroups != null && itemIndex >= currentItems.size()) {
                    groupIndex++;
                    remainingGroups--;
                    if (remainingGroups <= 0 || groupIndex >= itemGroups.size()) {
                        // The fallback also needs a held loader and a listener; if any check
                        // fails, control falls through to the failure below.
                        if (dspLoader != null && listener != null && cacheMap != null) {
                            if (cache != null && cache.getAdMap() != null && cache.getAdMap().size() > 0) {
                                List<AdCache.CachedAd> list = cache.getAdMap().get(cache.getTopPrice());
                                if (list != null && list.size() > 0) {
                                    if (tracker != null) {
                                        tracker.cancel();
                                    }
                                    dspLoader = list.get(0).getLoader();
                                    dspLoader.setListener(this);
                                    currentItem = dspLoader.getAdData();
                                    listener.onVideoCached();
                                    onAdReady((int) (price * PriceCalculator.getRate(context)));
                                    return;
                                }

                            }
                        }
                    } else {
                        currentItem = null;
                        itemIndex = 0;
                        currentItems = itemGroups.get(groupIndex);
                        loadFromItems();
                        return;
                    }
                }
            }
            // Any path that neither loads a group nor announces an ad ends here, including a call
            // made while items of the current group are still pending.
            onLoadFailed(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails at once on an empty list or when the timeout check reports true. Otherwise it starts
     * every item of currentItems, so currentItem ends on the last one.
     */
    public final void loadFromItems() {
        try {
            if (currentItems == null || currentItems.size() == 0 || isPlatformReady()) {
                onLoadFailed("40001 Timeout or empty request data");
                return;
            }
            this.currentItem = currentItems.get(itemIndex);
            for (int i = 0; i < currentItems.size(); i++) {
                this.currentItem = currentItems.get(i);
                initAndLoad(currentItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the controller's request-timeout verdict for the current item, and false when there
     * is no controller.
     */
    public final boolean isPlatformReady() {
        if (platformController != null) {
            return platformController.isRequestTimeout(tracker, currentItem, records);
        }
        return false;
    }

    /**
     * 当前DSP广告是否可展示
     *
     * @return
     */
    public boolean isDspReady() {
        try {
            if (requestConfig.getAdType() != 20151021) {
                return false;
            }
            return dspLoader != null && dspLoader.isReady();
        } catch (Throwable e) {
        }

        return false;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * Stores the config, clears the outcome records and starts a fresh request.
     */
    public void loadAd(AdView adsView, AdRequestConfig config) {
        this.requestConfig = config;
        if (records == null) {
            records = new ArrayList<>();
        }
        records.clear();
        requestAd();
    }

    /**
     * When the held loader is not ready, the listener is told the ad has expired instead of
     * showing it.
     */
    public void showAd(Activity context) {
        if (isDspReady()) {
            if (dspLoader != null) {
                dspLoader.show(context);
            }
        } else {
            if (listener != null) {
                listener.onAdFailed("激励视频广告已过期");
            }
        }
    }


    @Override
    public void onDspInfosBack(AdResponse res, long delay, String adnapp, DspInfo dspinfo) {
        // Resets per-response state before the reply is handled. The config's cache flag is
        // re-derived from the returned slot id before the manager is updated from it.
        try {
            dspInfo = dspinfo;
            response = res;
            itemIndex = 0;
            floorPrice = 0;
            // In bidding mode, price still holds the cached top price set in requestAd, and the
            // bid handling compares against it.
            if (loadType != 3) {
                price = 0;
            }
            biddingMode = false;
            // Ready ads from an earlier reply are dropped so they do not compete with this reply's
            // items.
            cacheMap.clear();
            requestConfig.setCache(Util.getIsCacheSlotIds(response.getSlotId()));
            AdCacheManager.getInstance().update(response, requestConfig);
            // A reply with adnapp "900011" is not handled; the tracker is stopped and a fresh
            // type-1 request starts instead.
            if (!TextUtils.isEmpty(adnapp) && adnapp.equals("900011")) {
                if (tracker != null) {
                    tracker.cancel();
                }
                loadType = 1;
                timedOut = false;
                requestAd();
            } else {
                // Both handlers read cache.getTopPrice(), so an empty cache is created when none
                // was taken from the manager.
                if (cache == null) {
                    cache = new AdCache();
                }
                switch (loadType) {
                    case 1:
                        handleResponse(response);
                        break;
                    case 3:
                        handleBiddingResponse(response);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while handling the reply is reported as empty data.
            onLoadFailed("返回数据为空");
        }
    }

    public DspInfo dspInfo;
    /**
     * Maps slot id to the ready ads collected during this load; addCachedAd stores each ad under
     * its own price.
     */
    public ConcurrentHashMap<String, AdCache> cacheMap = new ConcurrentHashMap<String, AdCache>();

    /**
     * The synchronized part only checks timedOut; the counting runs in a posted task, so results
     * are counted in posting order, and tracker must already be set. Index 0 counts one finished
     * item. The highest price is kept and ready items are stored. When the count reaches the group
     * size, a timeout fails, a stored ad is shown, or the next group is tried. Example: prices
     * 2.0, 0 (failed) and 5.0 in a group of 3 give price 5.0 and itemIndex 3.
     */
    @Override
    public synchronized void onDownloadStateChanged(final AdCache.CachedAd item, final float price,
                                                    final String nurl, final boolean sent, final int index) {
        if (timedOut) {
            return;
        }
        Log.e("CLOOOUD", "timeoutOutput: " + this.price);


        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (currentItems != null && !tracker.isTimeout()) {
                    if (index == 0) {
                        itemIndex++;
                    }
                    try {
                        if (RewardVideoAdLoader.this.price < price) {
                            RewardVideoAdLoader.this.price = price;
                        }
                        if (item != null && item.getLoader().isReady()) {
                            if (platformController != null) {
                                platformController.addCachedAd(cacheMap, cache, item, requestConfig.getSlotId(), price);
                            }
                        }
                        Log.e("CLOOOUD", "timeoutOutput:2 " + RewardVideoAdLoader.this.price);
                        if (itemIndex >= currentItems.size()) {
                            if (isPlatformReady()) {
                                onLoadFailed("40001 Timeout or empty request data");
                            } else {
                                AdCache caches = cacheMap.get(requestConfig.getSlotId());
                                if (caches != null && caches.getAdMap() != null && caches.getAdMap().size() > 0) {
                                    showCachedAd();
                                } else {
                                    tryNextGroup(nurl);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // After a timeout, or with no current list, results only advance the counter.
                    itemIndex++;
                }
            }
        });


    }

    //展示广告
    public final void showCachedAd() {
        if (currentItem != null && cacheMap.size() != 0 && listener != null) {
            AdCache caches = cacheMap.get(requestConfig.getSlotId());
            if (caches != null && caches.getAdMap() != null && caches.getAdMap().size() > 0) {
                List<AdCache.CachedAd> list = caches.getAdMap().get(price);
                if (list != null && list.size() > 0) {
                    dspLoader = list.get(0).getLoader();
                    currentItem = list.get(0).getAdData();
                    dspLoader.setListener(this);
                    // A cached ad with bid type 2 supplies its own price as the floor.
                    if (list.get(0).getAdData().getBidType() == 2) {
                        floorPrice = currentItem.getPrice();
                    }
                }
                if (caches.getAdMap().size() == 1) {
                    List<AdCache.CachedAd> listValue = caches.getAdMap().get(price);
                    // 取第一个价格的广告
                    if (listValue != null && listValue.size() == 1 && itemGroups != null) {
                        AdCache.CachedAd cachedAd = listValue.get(0);

                        if (cachedAd.getAdData().getPriceMode() == 1 && remainingGroups > 0 && groupIndex < itemGroups.size() - 1) {
                            currentItems = itemGroups.get(groupIndex + 1);
                            if (currentItems != null && currentItems.size() > 0) {
                                AdResponse.AdData adData = currentItems.get(0);

                                boolean nextPaysMore = false;
                                if (cachedAd.getAdData().getPrice() < adData.getPrice()) {
                                    nextPaysMore = true;
                                }

                                if (nextPaysMore) {
                                    // Setting itemIndex to the next group's size makes
                                    // tryNextGroup treat a group as finished; it then advances
                                    // groupIndex to that same group and loads it from index 0.
                                    itemIndex = currentItems.size();
                                    tryNextGroup("onError: Bidding failure");
                                    return;
                                }
                            }
                        }
                    }
                }
                // The winner is decided, so the timeout tracker is stopped before the caller is
                // told the video is cached and ready.
                if (tracker != null) {
                    tracker.cancel();
                }
                listener.onVideoCached();
                onAdReady((int) (price * PriceCalculator.getRate(context)));
            } else {
                onLoadFailed("null or AdTimeout");
            }
        } else {
            onLoadFailed("null or AdTimeout");
        }
    }

    /**
     * Pushes the played or unplayed state of this slot's cache to the controller.
     */
    public void reportPlayState(boolean state) {
        if (platformController != null) {
            platformController.updatePlayState(cache, requestConfig.getSlotId(), state);
        }
    }


    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete();
        }
    }


    /**
     * Clears the held loader and tells the caller, then, if caching is enabled, starts a type-4
     * cache refill. A request timeout below 10000 is raised to 10000 in the shared config first
     * (4000 becomes 10000; 12000 stays).
     */
    @Override
    public void onAdFailed(String error) {
        dspLoader = null;
        if (listener != null) {
            listener.onAdFailed(error);
        }
        if (requestConfig.isCache() && context != null) {
            long timing = requestConfig.getRequestTimeout();
            if (timing < 10000) {
                timing = 10000L;
                requestConfig.setRequestTimeout(timing);
            }
            RewardVideoCacheLoader loader = new RewardVideoCacheLoader(this.context);
            loader.setCacheType(4);
            loader.load(requestConfig, null);
        }
    }

    /**
     * The price it receives has already been multiplied by the rate; the ready event is reported
     * for the held loader and passed to the controller with the floor price.
     */
    @Override
    public void onAdReady(int price) {
        if (listener != null) {
            listener.onAdReady(price);
        }
        if (dspLoader != null) {
            // 上报事件
            AdReporter.getInstance().reportReady(dspLoader.getAdData());
        }
        if (platformController != null) {
            platformController.reportAdReady(currentItem, cache, requestConfig.getSceneId(), loadType, floorPrice);
        }
    }

    /**
     * Unlike onAdFailed, this path starts no cache refill.
     */
    public void onLoadFailed(String error) {
        dspLoader = null;
        if (tracker != null) {
            tracker.cancel();
        }
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void onAdShow(CAdInfo cAdInfo) {
        if (listener != null) {
            listener.onAdShow(cAdInfo);
        }
        if (biddingMode) {
            reportPlayState(false);
        } else {
            reportPlayState(true);
        }
    }

    /**
     * A close starts the same cache refill as onAdFailed, with the same minimum timeout.
     */
    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }
        if (requestConfig.isCache() && context != null) {
            long timing = requestConfig.getRequestTimeout();
            if (timing < 10000) {
                timing = 10000L;
                requestConfig.setRequestTimeout(timing);
            }
            RewardVideoCacheLoader loader = new RewardVideoCacheLoader(this.context);
            loader.setCacheType(4);
            loader.load(requestConfig, null);
        }
    }

    @Override
    public void onAdClick(String playedTrack) {
        if (listener != null) {
            listener.onAdClick(playedTrack);
        }
    }

    @Override
    public void onAdReward() {
        if (listener != null) {
            listener.onAdReward();
        }
    }

    /**
     * Code 40000 goes to showCachedAd. Otherwise, a ready held loader is announced straight to the
     * listener; this skips this class's onAdReady, so no ready event is reported to the reporter
     * or the controller.
     */
    @Override
    public void onDspFail(int code, String error, DspInfo dspinfo) {
        dspInfo = dspinfo;
        if (tracker != null) {
            tracker.cancel();
        }
        if (code == 40000) {
            showCachedAd();
        } else {
            if (dspLoader != null && listener != null && cache != null && cache.getAdMap() != null && isDspReady()) {
                listener.onVideoCached();
                listener.onAdReady((int) (price * PriceCalculator.getRate(context)));
            } else {
                if (listener != null) {
                    listener.onAdFailed(error);
                }
                dspLoader = null;
            }
        }
    }


    @Override
    public void onVideoCached() {
        if (listener != null) {
            listener.onVideoCached();
        }
    }
}
