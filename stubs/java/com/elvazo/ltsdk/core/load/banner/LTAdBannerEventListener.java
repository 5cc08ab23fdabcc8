// Stand-in for the LT ad-mediation SDK part: banner show callbacks.
package com.elvazo.ltsdk.core.load.banner;

public interface LTAdBannerEventListener {
    void onAdShow();

    void onAdClicked();

    void onAdRenderFail(int code, String msg);

    void onClosed();
}
