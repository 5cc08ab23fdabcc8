// Stand-in for the LT ad-mediation SDK part: LTAdQYInterstitialMediaListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.interstitial;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYInterstitialMediaListener {
    void onVideoComplete();

    void onVideoError(AdErrorAdapter adErrorAdapter);

    void onVideoPause();

    void onVideoReady(long value);

    void onVideoStart();
}
