// Stand-in for the LT ad-mediation SDK part: LTAdQYNativeExpressEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.nativ;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYNativeExpressEventListener {
    void onADClicked();

    void onADExposed();

    void onClosed();

    void onError(AdErrorAdapter adErrorAdapter);

    void onRenderFail(AdErrorAdapter adErrorAdapter);

    void onRenderSuccess();
}
