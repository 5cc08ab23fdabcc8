// Stand-in for the LT ad-mediation SDK part: AdConfig4, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import org.json.JSONObject;

public class AdConfig4 {
    public static CharSequence getSplashConfig() {
        return null;
    }

    public static void parseSlot(JSONObject jSONObject) {
    }
}
