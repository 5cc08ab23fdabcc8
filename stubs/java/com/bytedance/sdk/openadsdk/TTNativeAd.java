// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the base of the feed ads.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
