// Stand-in for the polyunion ad-mediation SDK part: ad settings the app gives per slot (type, capacity, size).
package com.open.ad.polyunion;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigManager {
    public static final Map<String, JSONObject> adSizes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> types = new ConcurrentHashMap<>();
    private static final Map<String, Integer> capacities = new ConcurrentHashMap<>();

    public static void setType(String slotId, int type) {
        types.put(slotId, type);
    }

    public static void setCapacity(String slotId, int capacity) {
        capacities.put(slotId, capacity);
    }

    public static void setSize(String slotId, int width, int height) throws JSONException {
        adSizes.put(slotId, new JSONObject().put("width", width).put("height", height));
    }
}
