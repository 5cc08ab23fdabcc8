/*
 * Splash ad events forwarded by the managers' listener: none, shown, closed, clicked.
 */
package com.renlavex.txtreader.jj.gdtTP;

public interface OnGdtKpAdListener {
    void onNoAd(String reason);
    void onAdShow();
    void onAdClose();
    void onAdClick();
}
