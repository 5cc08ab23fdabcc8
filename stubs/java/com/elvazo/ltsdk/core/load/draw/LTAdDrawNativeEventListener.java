// Stand-in for the LT ad-mediation SDK part: draw show callbacks.
package com.elvazo.ltsdk.core.load.draw;

public interface LTAdDrawNativeEventListener {
    void onAdShow();

    void onAdClicked();

    void onAdRenderFail(int code, String msg);

    void onClosed();
}
