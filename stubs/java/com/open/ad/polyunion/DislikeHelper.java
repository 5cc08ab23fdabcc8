// Stand-in for the polyunion ad-mediation SDK part: reads the reason a user gave for disliking an ad.
package com.open.ad.polyunion;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;

import org.json.JSONObject;

public class DislikeHelper {
    public static JSONObject getDislikeInfo(TTNativeExpressAd ad) {
        return new JSONObject();
    }

    public static JSONObject getDislikeInfo(KsFeedAd ad) {
        return new JSONObject();
    }
}
