// Stand-in for the LT ad-mediation SDK part: LTAdQYNativeMediaListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.nativ;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYNativeMediaListener {
    default void onVideoComplete() {
    }

    default void onVideoError(AdErrorAdapter adErrorAdapter) {
    }

    default void onVideoPause() {
    }

    default void onVideoResume() {
    }

    default void onVideoStart() {
    }
}
