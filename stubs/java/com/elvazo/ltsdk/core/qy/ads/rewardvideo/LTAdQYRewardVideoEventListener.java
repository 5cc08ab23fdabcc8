// Stand-in for the LT ad-mediation SDK part: LTAdQYRewardVideoEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.rewardvideo;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYRewardVideoEventListener {
    default void onADClicked() {
    }

    default void onADClosed() {
    }

    default void onADError(AdErrorAdapter adErrorAdapter) {
    }

    default void onADExposed() {
    }

    default void onADFailed(AdErrorAdapter adErrorAdapter) {
    }

    default void onADLoaded() {
    }

    default void onRewards() {
    }

    default void onVideoComplete() {
    }
}
