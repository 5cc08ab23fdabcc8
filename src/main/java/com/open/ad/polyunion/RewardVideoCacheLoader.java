/*
 * Fills the per-slot reward video cache from a layered ad strategy. load resets the state and asks
 * an AdTracker for the strategy, passing this loader as the callback. onDspInfosBack stores the
 * layers and starts loadNext, which walks the first layer one group at a time; every config in a
 * group is started at once through DspAdLoader. Each result comes back through
 * onDownloadStateChanged, which counts down remaining. A cached ad goes through addToCache into
 * the AdCacheManager slot cache, and tryNextGroup then drops the finished layer and filters later
 * layers by the cache's top price. finish ends the run once and reports cachedCount.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.AdCache.CachedAd;
import com.open.ad.polyunion.DspStrategy.AdConfig2;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.InitCallback;
import com.open.ad.polyunion.listener.RewardVideoListener;
import com.open.ad.polyunion.newedition.contract.CacheListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.Util;
import com.open.ad.polyunion.view.AdRequestConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 激励视频广告缓存加载,按层请求各渠道广告并写入缓存池
 */
public class RewardVideoCacheLoader implements RewardVideoListener, DownloadCallback, BaseAdListener {

    public AdTracker cacheDispatcher;

    public Context context;
    public DspAdLoader channelLoader;

    /**
     * Iterator over the groups of adGroups.get(0), the layer now being loaded; it is replaced
     * whenever the first layer is removed.
     */
    public Iterator<List<AdConfig2>> mRequestGroup;
    /**
     * Reset by the constructor and by load. tryNextGroup sets it to true at the end of any call
     * that gets past its remaining check, so the next such call goes to finish().
     */
    public boolean timedOut;

    /**
     * 缓存监听
     */
    public CacheListener cacheListener;

    /**
     * 广告请求参数
     */
    public AdRequestConfig requestConfig;

    /**
     * Shared with every DspAdLoader made by startChannelLoad, and cleared at the start of each
     * load.
     */
    public List<AdRecord> requests = new ArrayList<>();

    /**
     * Layers, each a list of groups, each a list of configs. Index 0 is the layer being loaded,
     * and finished layers are removed rather than indexed past.
     */
    public List<List<List<AdConfig2>>> adGroups;
    /**
     * 缓存类型
     */
    public int cacheType = 2;

    /**
     * Number of configs in the current group still awaiting a result; loadGroup sets it to the
     * group size, and each onDownloadStateChanged call lowers it by one.
     */
    public int remaining = 0;

    /**
     * Number of ads stored during this run; reset in onDspInfosBack and reported by finish.
     */
    public int cachedCount;

    /**
     * A fresh cache is made for each strategy reply; addToCache installs it in AdCacheManager only
     * when that slot has no cache yet.
     */
    public AdCache slotCache;

    public boolean finished = false;

    public DspInfo dspInfo;

    public RewardVideoCacheLoader(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the app context held by AdActionReporter. With a null argument the constructor
        // returns early and context stays null, so loadGroup then finishes at once and
        // startChannelLoad does nothing.
        this.context = AdActionReporter.getAppContext() == null ? context.getApplicationContext() : AdActionReporter.getAppContext();
        timedOut = false;
    }

    /**
     * Starts the next group of the current layer. When the layer has no groups left, it removes
     * that layer and recurses into the next one; with no layers left it calls finish. For example,
     * layers [[A,B]] and [[C]] first load group [A,B], then on the next call drop the first layer
     * and load [C].
     */
    public final void loadNext() {
        try {
            if (adGroups == null || adGroups.isEmpty()) {
                finish();
                return;
            }
            if (mRequestGroup == null) {
                mRequestGroup = adGroups.get(0).iterator();
            }
            if (mRequestGroup.hasNext()) {
                loadGroup(mRequestGroup.next());
            } else {
                //如果当前layer SDK全部请求完了，会走这个方法
                if (adGroups.size() > 0) {
                    adGroups.remove(0);
                    if (adGroups.size() > 0) {
                        mRequestGroup = adGroups.get(0).iterator();
                        loadNext();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadGroup(List<AdConfig2> requestGroup) {
        if (requestGroup == null || requestGroup.size() == 0 || context == null) {
            finish();
            return;
        }
        // Every config of the group starts together, and remaining must reach 0 before
        // onDownloadStateChanged or tryNextGroup moves on; a group of 3 sets remaining to 3.
        remaining = requestGroup.size();
        Log.i("RewardVideoCacheAd requestAllAd: size " + remaining);
        for (int i = 0; i < requestGroup.size(); i++) {
            loadChannelAd(requestGroup.get(i));
        }
    }

    public void finish() {
        // The finished flag means the listener hears CacheSucceed at most once per load, even when
        // several paths call finish; load clears the flag for the next run.
        if (!finished) {
            finished = true;
            if (cacheDispatcher != null) {
                cacheDispatcher.cancel();
            }
            if (cacheListener != null) {
                cacheListener.CacheSucceed(cachedCount);
            }
        }
    }

    /**
     * If init fails, no load starts and the failure is reported as a failed download.
     */
    public final void loadChannelAd(final AdConfig2 adConfig) {
        if (adConfig.getPlatform().isInitialized()) {
            startChannelLoad(adConfig); //已经初始化过直接加载广告
        } else {
            //没有初始化过先初始化,成功后加载广告
            AdInitManager.getInstance().init(context, adConfig, new InitCallback() {

                @Override
                public void success(AdConfig2 _adConfig) {
                    startChannelLoad(_adConfig);
                }

                @Override
                public void fail(int code, String msg) {
                    //初始化失败
                    onDownloadStateChanged(null, 0, msg, false, code);
                }
            });
        }
    }

    @Override
    public void onDspFail(int errorCode, String errorMsg, DspInfo dspInfo) {
        this.dspInfo = dspInfo;
        // Only error code 40000 leaves the run open; any other code ends it at once through
        // finish.
        if (errorCode != 40000) {
            finish();
        }
    }

    @Override
    public void onDspInfosBack(DspStrategy strategy, long time, String msg, DspInfo dspInfo) {
        try {
            this.dspInfo = dspInfo;
            // The counters and the slot cache start fresh for each strategy reply.
            remaining = 0;
            cachedCount = 0;
            AdCacheManager.getInstance().update(strategy, requestConfig);
            slotCache = new AdCache();
            slotCache.setSlotId(requestConfig.getSlotId());
            adGroups = strategy.getGroups();
            // With cacheType 4, a slot that Util.getIsCacheSlotIds does not accept has all its
            // layers cleared, so nothing is requested and dspInfo carries the message.
            if (!Util.getIsCacheSlotIds(strategy.getSlotId()) && cacheType == 4) {
                adGroups.clear();
                dspInfo.setMessage("无法缓存广告");
            }
            if (adGroups != null && adGroups.size() > 0) {
                mRequestGroup = adGroups.get(0).iterator();
                loadNext();
            }
        } catch (Throwable e) {
            // Any throwable, including one caused by a null strategy or a null requestConfig, ends
            // the run through finish.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Keeps only configs whose getPrice() is above the slot cache's getTopPrice(), each as its own one-config
     * group, and merges every kept layer into a single layer. A layer whose first config's getPrice() is
     * not above getTopPrice() is dropped whole. Example: with getTopPrice() = 5, layer [[5, 9]] is dropped and layer
     * [[8, 3], [6]] gives [[[8], [6]]]. With no slot cache, the result is one empty layer.
     */
    public void filterGroups(List<List<List<AdConfig2>>> groups) {
        List<List<AdConfig2>> newGroups = new ArrayList<>();
        // The cache is looked up in AdCacheManager rather than taken from slotCache, so the top
        // price compared is whatever the manager holds for this slot.
        AdCache adCache = AdCacheManager.getInstance().slotCaches.get(requestConfig.getSlotId());
        for (int i = 0; i < groups.size(); i++) {
            //缓存价格不低于该层第一个广告的价格时跳过该层
            if (groups.get(i) != null && groups.get(i).size() > 0 && groups.get(i).get(0) != null && groups.get(i).get(0).size() > 0
                    && groups.get(i).get(0).get(0) != null && adCache != null && adCache.getTopPrice() >= groups.get(i).get(0).get(0).getPrice()) {
                continue;
            }
            for (int j = 0; j < groups.get(i).size(); j++) {
                for (int k = 0; k < groups.get(i).get(j).size(); k++) {
                    if (adCache != null && adCache.getTopPrice() < groups.get(i).get(j).get(k).getPrice()) {
                        List<AdConfig2> newGroup = new ArrayList<>();
                        newGroup.add(groups.get(i).get(j).get(k));
                        newGroups.add(newGroup);
                    }
                }
            }
        }
        // The list passed in is rewritten in place, so adGroups itself ends up with exactly one
        // layer.
        groups.clear();
        groups.add(newGroups);
    }

    public void tryNextGroup() {
        try {
            // Returns until every config of the current group has reported.
            if (remaining > 0) {
                return;
            }
            if (timedOut) {
                finish();
            } else {
                if (adGroups != null && adGroups.size() > 0) {
                    // The finished layer is dropped before filtering, so filterGroups sees only
                    // later layers. For example, after an ad is cached at price 5, only configs
                    // priced above 5 are kept.
                    adGroups.remove(0);
                    if (adGroups.size() > 0) {
                        filterGroups(adGroups);
                        Log.e("InterstialCacheAd 迭代器回归起点:----- " + adGroups.get(0).size());
                        // An empty merged layer means no later config is priced above the cache,
                        // so the run ends.
                        if (adGroups.get(0).size() > 0) {
                            mRequestGroup = adGroups.get(0).iterator();
                            loadNext();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
            timedOut = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startChannelLoad(AdConfig2 adConfig) {
        if (context == null) {
            return;
        }
        if (channelLoader != null) {
            channelLoader = null;
        }
        // Marks the config as requested, then hands this loader to DspAdLoader in both callback
        // roles along with the shared requests list; the previous channelLoader reference is
        // simply replaced.
        adConfig.setRequested(true);
        channelLoader = new DspAdLoader(context, this, this,requestConfig, adConfig, requests);
        channelLoader.load();
    }

    @Override
    public void onDownloadStateChanged(CachedAd cachedAd, float costs, String msg, boolean success, int errorCode) {
        // Before any layer has been iterated, a result only lowers remaining and nothing else
        // happens.
        if (mRequestGroup == null) {
            remaining--;
            return;
        }
        // After a failed result, nothing moves on until the whole group has reported. Then the
        // next group is loaded, unless timedOut is set, at least one ad is cached and the layer
        // has no more groups, in which case the run finishes. For example, with remaining 1 and
        // cachedCount 0, a failure brings remaining to 0 and loadNext runs.
        remaining -= 1;
        //缓存失败
        if (cachedAd == null) {
            //等待确认是否没有缓存池数据
            if (remaining <= 0) {
                if (cachedCount == 0) {//第一个就没缓存到
                    loadNext();
                } else if (timedOut && !mRequestGroup.hasNext()) {
                    finish();
                } else {
                    loadNext();
                }
            }
            return;
        }
        //缓存成功
        addToCache(cachedAd, costs);
    }

    /**
     * The price passed in is used as the map key. An ad whose loader is not ready is not stored,
     * but the run still moves on through tryNextGroup.
     */
    public final void addToCache(CachedAd cachedAd, float price) {

        try {
            if (cachedAd == null || !cachedAd.getLoader().isReady()) {
                tryNextGroup();
                return;
            }

            if (AdCacheManager.getInstance().slotCaches == null) return;
            // For cacheType 1 or 3, nothing is stored.
            if (this.cacheType == 1 || this.cacheType == 3) {
                tryNextGroup();
                return;
            }
            // The manager's existing cache for the slot is preferred, so ads from several runs
            // share one cache.
            AdCache slotCache = AdCacheManager.getInstance().slotCaches.get(requestConfig.getSlotId());
            if (slotCache == null) {
                slotCache = this.slotCache;
                AdCacheManager.getInstance().slotCaches.put(requestConfig.getSlotId(), slotCache);
            }
            // getTopPrice() is only ever raised here, so it keeps the largest price passed in.
            if (slotCache.getTopPrice() < price) {
                slotCache.setTopPrice(price);
            }
            if (slotCache.getAdMap() == null) {
                slotCache.setAdMap(new ConcurrentHashMap<Float, List<CachedAd>>());
            }
            // Ads are grouped by exact float price: two ads at 3.5 share one list, while 3.5 and
            // 3.50001 do not.
            List<CachedAd> cachedAdList = slotCache.getAdMap().get(price);
            if (cachedAdList != null) {
                cachedAdList.add(cachedAd);
            } else {
                List<CachedAd> cachedAds = new ArrayList<>();
                cachedAds.add(cachedAd);
                slotCache.getAdMap().put(price, cachedAds);
            }
            // Counted only after storing, so cachedCount matches the ads actually added in this
            // run.
            cachedCount++;
            Log.i("RewardVideoCacheAd cacheSize: " + cachedCount);
            tryNextGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values 1 and 3 make addToCache store nothing, and 4 makes onDspInfosBack drop all layers for
     * slots that Util.getIsCacheSlotIds rejects; the default is 2.
     */
    public void setCacheType(int type) {
        cacheType = type;
    }

    /**
     * The ad event callbacks below are left empty; this loader acts only on strategy and cache
     * results.
     */
    @Override
    public void onAdShow(CAdInfo adInfo) {

    }

    @Override
    public void onAdReward() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick(String adSource) {

    }

    @Override
    public void onAdFailed(String error) {

    }

    public void load(AdRequestConfig adRequestConfig, CacheListener cacheListener) {

        this.requestConfig = adRequestConfig;
        this.cacheListener = cacheListener;
        // State is reset before the request, so the same loader object can run again after finish.
        finished = false;
        timedOut = false;
        if (requests == null) {
            requests = new ArrayList<>();
        }
        requests.clear();
        if (cacheDispatcher == null) {
            cacheDispatcher = new AdTracker();
        }
        String slotId = adRequestConfig.getSlotId();
        // The slot's current cached price and cache size are read from AdCacheManager and sent
        // with the strategy request.
        float cachedAdPrice = AdCacheManager.getInstance().getCachedAdPrice(slotId);
        JSONObject jsonObject = AdCacheManager.getInstance().getCachedAdSize(slotId);
        cacheDispatcher.request(context, adRequestConfig, cacheType, cachedAdPrice, jsonObject, this);
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onAdReady(int adPrice) {

    }

}
