// Stand-in for the polyunion ad-mediation SDK part: the reward-video request and cache bookkeeping.
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.view.AdRequestConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdPlatformController {

    public void requestAds(Context context, AdTracker tracker, AdRequestConfig config, String sceneId, int loadType, BaseAdListener listener) {
        tracker.request(context, config, loadType, 0, null, listener);
    }

    public boolean isRequestTimeout(AdTracker tracker, AdResponse.AdData item, List<AdResultRecord> records) {
        return tracker == null || tracker.isTimeout();
    }

    /** Puts a loaded ad into the slot's cache under its price. */
    public void addCachedAd(ConcurrentHashMap<String, AdCache> caches, AdCache cache, AdCache.CachedAd ad, String slotId, float price) {
        AdCache slotCache = caches.get(slotId);
        if (slotCache == null) {
            slotCache = cache != null ? cache : new AdCache();
            slotCache.setSlotId(slotId);
            caches.put(slotId, slotCache);
        }
        List<AdCache.CachedAd> list = slotCache.getAdMap().get(price);
        if (list == null) {
            list = new ArrayList<>();
            slotCache.getAdMap().put(price, list);
        }
        list.add(ad);
        if (slotCache.getTopPrice() < price) {
            slotCache.setTopPrice(price);
        }
    }

    public void refreshCache(AdCache cache) {
    }

    public void updatePlayState(AdCache cache, String slotId, boolean played) {
    }

    public void reportAdReady(AdResponse.AdData item, AdCache cache, String sceneId, int loadType, float floorPrice) {
    }
}
