/*
 * Splash-ad callback used by ModelKpKsAd, with four events: no ad with a reason, show, close and
 * click.
 */
package com.renlavex.txtreader.jj.ksTP;

public interface OnKsKpAdListener {
    void onNoAd(String reason);
    void onAdShow();
    void onAdClose();
    void onAdClick();
}
