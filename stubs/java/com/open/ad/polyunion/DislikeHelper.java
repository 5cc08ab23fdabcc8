// Stand-in for the polyunion ad-mediation SDK part: DislikeHelper, with the members its callers use.
package com.open.ad.polyunion;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import org.json.JSONObject;

public class DislikeHelper {
    public static JSONObject getDislikeInfo(TTNativeExpressAd p0) {
        return null;
    }

    public static JSONObject getDislikeInfo(KsFeedAd p0) {
        return null;
    }
}
