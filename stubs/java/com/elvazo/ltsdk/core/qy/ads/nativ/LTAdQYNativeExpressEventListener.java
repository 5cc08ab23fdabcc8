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

    default void onError(AdErrorAdapter p0) {
    }

    default void onRenderFail(AdErrorAdapter p0) {
    }

    default void onRenderSuccess() {
    }
}
