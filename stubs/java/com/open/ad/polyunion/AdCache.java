// Stand-in for the polyunion ad-mediation SDK part: the cached reward-video ads of one slot, by price.
package com.open.ad.polyunion;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdCache {
    private String slotId;
    private float topPrice;
    private ConcurrentHashMap<Float, List<CachedAd>> adMap = new ConcurrentHashMap<>();

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setTopPrice(float topPrice) {
        this.topPrice = topPrice;
    }

    /** The highest cached price. */
    public float getTopPrice() {
        return topPrice;
    }

    public void setAdMap(ConcurrentHashMap<Float, List<CachedAd>> adMap) {
        this.adMap = adMap;
    }

    public ConcurrentHashMap<Float, List<CachedAd>> getAdMap() {
        return adMap;
    }

    /** One loaded ad with its loader. */
    public static class CachedAd {
        private final DspAdLoader loader;

        public CachedAd(DspAdLoader loader) {
            this.loader = loader;
        }

        public DspAdLoader getLoader() {
            return loader;
        }

        public AdResponse.AdData getAdData() {
            return loader.getAdData();
        }
    }
}
