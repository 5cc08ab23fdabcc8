// Stand-in for the LT ad-mediation SDK part: LTAdQYNativeEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.nativ;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYNativeEventListener {
    void onADClicked();

    void onADExposed();

    void onError(AdErrorAdapter adErrorAdapter);

    void onStatusChanged();
}
