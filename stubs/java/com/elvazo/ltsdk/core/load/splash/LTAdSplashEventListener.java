// Stand-in for the LT ad-mediation SDK part: splash show callbacks.
package com.elvazo.ltsdk.core.load.splash;

public interface LTAdSplashEventListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdRenderFail(int code, String msg);

    void onClosed();
}
