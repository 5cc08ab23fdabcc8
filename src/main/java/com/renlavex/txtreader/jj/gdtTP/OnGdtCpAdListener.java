/*
 * Callback for interstitial ad models; only the show event is reported.
 */
package com.renlavex.txtreader.jj.gdtTP;

public interface OnGdtCpAdListener {
    void onAdShow();
}
