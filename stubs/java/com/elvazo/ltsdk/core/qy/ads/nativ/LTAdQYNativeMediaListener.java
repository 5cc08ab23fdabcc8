// Stand-in for the LT ad-mediation SDK part: LTAdQYNativeMediaListener, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.nativ;

import com.elvazo.ltsdk.core.ad.config.AdErrorAdapter;

public interface LTAdQYNativeMediaListener {
    void onVideoComplete();

    void onVideoError(AdErrorAdapter adErrorAdapter);

    void onVideoPause();

    void onVideoResume();

    void onVideoStart();
}
