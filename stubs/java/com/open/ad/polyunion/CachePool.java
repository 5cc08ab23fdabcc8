// Stand-in for the polyunion ad-mediation SDK part: pool of preloaded native ads; nothing is preloaded here, so requests go to the server.
package com.open.ad.polyunion;

import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;
import java.util.List;

public class CachePool {
    private final List<NativeAdsResponse> cached = new ArrayList<>();

    /** Answers a cache-enabled request for a slot. */
    public void request(String slotId, NativeRequestListener listener) {
        listener.NativeRequest(3);
    }

    /** The pooled ads. */
    public List<NativeAdsResponse> getCachedAds() {
        return cached;
    }

    /** Price of the pooled ads. */
    public float getCachedPrice() {
        return 0;
    }

    /** Empties the pool. */
    public void clear() {
        cached.clear();
    }
}
