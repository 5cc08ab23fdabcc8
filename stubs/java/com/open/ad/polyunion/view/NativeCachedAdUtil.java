// Stand-in for the polyunion ad-mediation SDK part: cached native ads per slot; nothing is cached in this build.
package com.open.ad.polyunion.view;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeCachedAdUtil {
    private static final NativeCachedAdUtil INSTANCE = new NativeCachedAdUtil();
    private final Map<String, String> sceneSlots = new HashMap<>();

    public static NativeCachedAdUtil getInstance() {
        return INSTANCE;
    }

    public float getCachedAdPrice(String slotId) {
        return 0;
    }

    public JSONObject getCachedAdSize(String slotId) {
        return new JSONObject();
    }

    public void updateSceneSlotMap(String sceneId, String slotId) {
        if (sceneId != null) {
            sceneSlots.put(sceneId, slotId);
        }
    }

    /** Adds the loaded ads, highest price first, until count ads are in the list. */
    public List<NativeAdsResponse> getCacheAd(String slotId, int count, List<NativeAdsResponse> list, ConcurrentHashMap<Float, List<NativeAdsResponse>> byPrice) {
        List<Float> prices = new ArrayList<>(byPrice.keySet());
        prices.sort((a, b) -> Float.compare(b, a));
        for (Float price : prices) {
            for (NativeAdsResponse ad : byPrice.get(price)) {
                if (list.size() >= count) {
                    return list;
                }
                list.add(ad);
            }
        }
        return list;
    }
}
