// Stand-in for the cloooud ad-mediation SDK part: show/click/close callbacks of a native ad.
package com.open.ad.cloooud.api.listener;

public interface NativeListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
