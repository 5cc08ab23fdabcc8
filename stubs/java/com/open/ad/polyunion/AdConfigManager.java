// Stand-in for the polyunion ad-mediation SDK part: AdConfigManager, with the members its callers use.
package com.open.ad.polyunion;

import java.util.Map;
import org.json.JSONObject;

public class AdConfigManager {
    public static Map<String, JSONObject> adSizes;

    public static void setCapacity(String p0, int p1) {
    }

    public static void setSize(String p0, int p1, int p2) {
    }

    public static void setType(String p0, int p1) {
    }
}
