/*
 * Callbacks for an ad's click, show and close, plus a no-ad message.
 */
package com.renlavex.txtreader.jj.ttTP;

public interface OnTtKpAdListener {

    void onAdClick();
    void onAdShow();
    void onAdClose();
    void onNoAd(String errMsg);
}
