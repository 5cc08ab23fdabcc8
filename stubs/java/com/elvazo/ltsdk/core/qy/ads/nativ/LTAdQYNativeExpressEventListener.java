// Stand-in for the LT ad-mediation SDK part: LTAdQYNativeExpressEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.nativ;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYNativeExpressEventListener {
    default void onADClicked() {
    }

    default void onADExposed() {
    }

    default void onClosed() {
    }

    default void onError(AdErrorAdapter adErrorAdapter) {
    }

    default void onRenderFail(AdErrorAdapter adErrorAdapter) {
    }

    default void onRenderSuccess() {
    }
}
