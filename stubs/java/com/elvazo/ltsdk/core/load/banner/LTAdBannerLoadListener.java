// Stand-in for the LT ad-mediation SDK part: banner load callbacks.
package com.elvazo.ltsdk.core.load.banner;

public interface LTAdBannerLoadListener {
    void onLoaded(LTBannerAd ad);

    void onAdLoadFailed(int code, String msg);
}
