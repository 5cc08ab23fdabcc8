// Stand-in for the polyunion ad-mediation SDK part: the per-slot ad caches; this build preloads nothing into them.
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.view.AdRequestConfig;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager(null);
    /** Caches by slot id. */
    public final ConcurrentHashMap<String, AdCache> slotCaches = new ConcurrentHashMap<>();

    public AdCacheManager(Context context) {
    }

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    /** Top price cached for a slot. */
    public float getCachedAdPrice(String slotId) {
        AdCache cache = slotCaches.get(slotId);
        return cache == null ? 0 : cache.getTopPrice();
    }

    /** Sizes of the ads cached for a slot, or null. */
    public JSONObject getCachedAdSize(String slotId) {
        return null;
    }

    /** Starts filling the cache of the slot; nothing is preloaded here. */
    public void startCache(AdRequestConfig config, int cacheType) {
    }

    public void update(DspStrategy strategy, AdRequestConfig config) {
    }

    public void update(AdResponse response, AdRequestConfig config) {
    }
}
