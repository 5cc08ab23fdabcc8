// Stand-in for the LT ad-mediation SDK part: splash load callbacks.
package com.elvazo.ltsdk.core.load.splash;

public interface LTAdSplashLoadListener {
    void onLoaded(LTSplashAd ad);

    void onAdLoadFailed(int code, String msg);
}
