// Stand-in for the LT ad-mediation SDK part: LTAdQYRewardVideoEventListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.rewardvideo;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYRewardVideoEventListener {
    void onADClicked();

    void onADClosed();

    void onADError(AdErrorAdapter adErrorAdapter);

    void onADExposed();

    void onADFailed(AdErrorAdapter adErrorAdapter);

    void onADLoaded();

    void onRewards();

    void onVideoComplete();
}
