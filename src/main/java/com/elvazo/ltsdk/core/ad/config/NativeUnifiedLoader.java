/*
 * Loads native ads for one slot and reports either a list of NativeAdItem or an error to
 * LoadListener. load picks one of two paths. If the slot has a cache entry, requestAds runs and
 * selectCached replays a cached item through a VideoAdTask; without one, it goes straight to
 * loadAds. Either way loadAds follows, taking a result flag from the cached attempt. loadAds fills
 * groups or ads, and startNext works through them one entry at a time, with each task reporting
 * back through onEvent. A success ends in onAdsLoaded, and a queue with nothing left ends in
 * onLoadFailed; both clear the loading flag.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the listener of the tasks it creates in startNext, so their results come back
 * through onEvent.
 */
public class NativeUnifiedLoader extends BaseAdLoader implements AdEventListener {

    public interface LoadListener {

        void onLoaded(List<NativeAdItem> list);

        void onFailed(AdError2 error);

    }

    public int adStyle;

    public Context context;

    //请求到的广告集合
    public List<AdItem> ads = new ArrayList<>();
    /**
     * When it is non-empty, startNext takes from groups before it looks at ads.
     */
    public List<AdGroup> groups = new ArrayList<>();

    //广告响应数据
    public List<AdData> rawAds = new ArrayList<>();

    //广告id
    public String slotId;

    public LoadListener listener;

    //状态标记 // 0 close 1 loading
    public int loading = 0;

    public AdTask currentTask;

    /**
     * loadIndex is reset to 0 when loadAds gets a new list and goes up by one on every startNext
     * call, including the recursive ones.
     */
    public int loadIndex, timeoutMs, adCount;

    public AdLoader2 request;

    public NativeUnifiedLoader(Context context, String slotId, final LoadListener listener) {
        this.slotId = slotId;
        this.context = context;
        this.listener = listener;
    }

    public void setAdCount(int count) {
        adCount = count;
    }

    public void setAdStyle(int style) {
        this.adStyle = style;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void load(int wdIndex) {
        // Re-entry guard: a second load is ignored until onAdsLoaded or onLoadFailed sets loading
        // back to 0.
        if (loading == 1) return;
        loading = 1;
        SdkLogger.info("native unified loading >>> " + System.currentTimeMillis());
        if (!AdCache.hasCache(slotId))
            loadAds(slotId, wdIndex, 0);
        else
            requestAds(slotId, wdIndex);
        // The report is sent on every accepted load, on both paths, right after the request has
        // been started.
        AdReporter.getInstance().report(context, slotId, "2");
    }

    public final void selectCached(final String slot, final int wdIndex, final List<AdItem> adItems) {
        currentTask = null;
        AdCacheEntry<String, AdItem> cache = AdCache.get(slot);
        // A missing or expired entry is removed, and the slot falls back to a fresh load with
        // result 0.
        if (null == cache) {//缓存过期或者无缓存
            AdCache.remove(slot);
            loadAds(slot, wdIndex, 0);
            return;
        }
        String slotKey = cache.getKey();//存在key 启动广告选择请求逻辑
        AdItem item = null;
        // The last item whose slotKey matches wins. For cache key "a" and items with keys a, b, a,
        // the third item is chosen; with no match, the cache's own item is used.
        for (AdItem task : adItems) {
            if (slotKey.equals(task.slotKey))
                item = task;
        }
        if (item == null) item = cache.getItem();
        if (item != null) {
            currentTask = new VideoAdTask(context, item, new AdEventListener() {
                @Override
                public void onBound(AdEventListener listener) {

                }

                @Override
                public void onEvent(AdEvent event) {
                    // A null event, a failure, or a success with no ads leads to loadAds with 0. A
                    // success with ads first delivers them through onAdsLoaded and then still
                    // calls loadAds with 1.
                    boolean loaded = false;
                    if (event != null) {
                        switch (event.getType()) {
                            case 101://成功
                                if (event.getAds() != null && !event.getAds().isEmpty()) {
                                    onAdsLoaded(event.getAds());
                                    loaded = true;
                                }
                                break;
                            case 102://失败
                                break;
                            default:
                                // Any other event type returns without a follow-up load, so only
                                // success, failure or a null event moves on.
                                return;
                        }
                    }
                    loadAds(slot, wdIndex, loaded ? 1 : 0);
                }
            });
            currentTask.start();
        } else
            loadAds(slot, wdIndex, 0);
    }

    public final void requestAds(final String slot, final int wdIndex) {
        request = null;
        // This request passes no result flag. Its items only pick a cached entry in selectCached,
        // and they never fill the ads queue.
        request = new AdLoader2(context, "2", slot, wdIndex, new AdFailureListener() {
            @Override
            public void onItemsLoaded(List<AdItem> items) {
                selectCached(slot, wdIndex, items);
            }

            @Override
            public void onGroupsLoaded(List<AdGroup> list) {

            }

            @Override
            public void onFailed(AdError2 e) {
                // If the cache-selection request fails, the slot still gets a fresh load with
                // result 0.
                loadAds(slot, wdIndex, 0);
            }
        });
        request.setAdCount(adCount);
        request.setTimeoutMs(timeoutMs);
        request.setAdStyle(adStyle);
        request.start();
    }

    public final void loadAds(final String slot, final int wdIndex, final int result) {
        request = null;
        // result carries the outcome of the cached attempt (1 if it delivered ads, 0 otherwise)
        // into the fresh request.
        request = new AdLoader2(context, "2", slot, wdIndex, result, new AdFailureListener() {
            @Override
            public void onItemsLoaded(List<AdItem> items) {
                // Each new list replaces the queue, and startNext(null) starts at its first entry
                // with no prior error.
                NativeUnifiedLoader.this.ads.clear();
                loadIndex = 0;
                NativeUnifiedLoader.this.ads.addAll(items);
                startNext(null);
            }

            @Override
            public void onGroupsLoaded(List<AdGroup> list) {
                NativeUnifiedLoader.this.groups.clear();
                loadIndex = 0;
                NativeUnifiedLoader.this.groups.addAll(list);
                startNext(null);
            }

            @Override
            public void onFailed(AdError2 e) {
                // Failure clears ads but leaves groups as they are, and it goes straight to the
                // listener without trying any entry.
                loadIndex = 0;
                NativeUnifiedLoader.this.ads.clear();
                onLoadFailed(e);
            }
        });
        request.setAdCount(adCount);
        request.setTimeoutMs(timeoutMs);
        request.setAdStyle(adStyle);
        request.start();
    }

    /**
     * Destroys the previous task first so that two tasks never report into this loader at once. An
     * empty group or a null item is skipped and the next entry is tried. With nothing left, the
     * error from the last attempt is the one reported.
     */
    public final void startNext(AdError2 error) {
        // Destroying before reassigning keeps a finished task from delivering late events into the
        // next attempt.
        if (null != currentTask) {
            currentTask.destroy();
            currentTask = null;
        }
        if (!groups.isEmpty()) {
            AdGroup group = groups.remove(0);
            if (group.items != null && !group.items.isEmpty()) {
                // A group with several items becomes one GroupAdTask that handles the whole group.
                // A single-item group is unwrapped into a plain AdLoader.
                if (group.items.size() > 1) {
                    currentTask = new GroupAdTask(context, group, NativeUnifiedLoader.this);
                } else {
                    AdItem item = group.items.remove(0);
                    if (item != null)
                        currentTask = new AdLoader(context, item, NativeUnifiedLoader.this);
                }
            }
        } else {
            if (ads.size() > 0) {
                AdItem item = ads.remove(0);
                if (item != null)
                    currentTask = new AdLoader(context, item, this);
            }
        }
        if (currentTask != null)
            currentTask.start();
        else if (!groups.isEmpty() || !ads.isEmpty())
            startNext(error);
        else
            onLoadFailed(error);
        loadIndex++;
    }

    /**
     * 广告请求失败
     */
    public void onLoadFailed(AdError2 error) {
        // Clearing the flag first lets a listener call load again from inside onFailed.
        loading = 0;
        SdkLogger.debug("native unified load failed >>> " + System.currentTimeMillis() + " size-> 0");
        onSlotFailed(slotId);
        if (listener != null) {
            listener.onFailed(error);
        }
    }

    public void onComplete() {

    }

    /**
     * 广告请求成功
     */
    public void onAdsLoaded(final List<AdData> list) {
        this.rawAds.addAll(list);
        loading = 0;
        // An empty result counts as a failure with code 50004, so the listener gets onFailed
        // instead of an empty onLoaded.
        if (list == null || list.isEmpty()) {
            onLoadFailed(new AdError2(50004, "\u5e7f\u544a\u8fd4\u56de\u4e3a\u7a7a\uff01"));
            return;
        }
        List<NativeAdItem> nativeAdItems = new ArrayList<>();
        for (AdData item : list) {
            // Null entries are dropped, so the list passed to onLoaded can be shorter than the
            // response.
            if (null != item) nativeAdItems.add(new NativeAdItem(item));
        }
        SdkLogger.debug("native unified loaded >>> " + System.currentTimeMillis()
                + " size-> " + (nativeAdItems.isEmpty() ? "0" : nativeAdItems.size()));
        if (listener != null)
            listener.onLoaded(nativeAdItems);
    }

    @Override
    public void onBound(AdEventListener listener) {
    }

    @Override
    public void onEvent(AdEvent event) {
        // A successful task with no ads moves on to the next queued entry, carrying a 50004 error.
        // A failed task moves on with its own error, which becomes the final one if nothing is
        // left. Other event types are ignored, and the current task keeps running.
        switch (event.getType()) {
            case 101://成功
                if (event.getAds() != null && !event.getAds().isEmpty()) {
                    onAdsLoaded(event.getAds());
                } else {
                    startNext(new AdError2(50004, "\u5e7f\u544a\u8fd4\u56de\u4e3a\u7a7a\uff01"));
                }
                break;
            case 102://失败
                startNext(event.getError());
                break;
        }
    }

}
