// Stand-in for the LT ad-mediation SDK part: draw load callbacks.
package com.elvazo.ltsdk.core.load.draw;

public interface LTAdDrawLoadListener {
    void onLoaded(LTDrawAd ad);

    void onAdLoadFailed(int code, String msg);
}
