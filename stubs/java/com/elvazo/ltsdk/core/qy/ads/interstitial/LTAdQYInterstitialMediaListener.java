// Stand-in for the LT ad-mediation SDK part: LTAdQYInterstitialMediaListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.interstitial;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYInterstitialMediaListener {
    default void onVideoComplete() {
    }

    default void onVideoError(AdErrorAdapter adErrorAdapter) {
    }

    default void onVideoPause() {
    }

    default void onVideoReady(long value) {
    }

    default void onVideoStart() {
    }
}
