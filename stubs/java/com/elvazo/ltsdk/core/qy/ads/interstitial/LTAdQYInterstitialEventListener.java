// Stand-in for the LT ad-mediation SDK part: LTAdQYInterstitialEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.interstitial;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYInterstitialEventListener {
    default void onADClicked() {
    }

    default void onADExposed() {
    }

    default void onClosed() {
    }

    default void onError(AdErrorAdapter adErrorAdapter) {
    }

    default void onReceive() {
    }
}
