// Stand-in for the LT ad-mediation SDK part: LTAdQYInterstitialEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.interstitial;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYInterstitialEventListener {
    void onADClicked();

    void onADExposed();

    void onClosed();

    void onError(AdErrorAdapter adErrorAdapter);

    void onReceive();
}
