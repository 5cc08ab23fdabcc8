/*
 * Events the manager forwards from the splash SDK to the requesting caller.
 */
package com.renlavex.txtreader.jj.bdTP;

public interface OnBdKpAdListener {
    void onNoAd(String error);

    void onAdClick();

    void onAdShow();

    void onAdClose();

    void onLpClose();
}
