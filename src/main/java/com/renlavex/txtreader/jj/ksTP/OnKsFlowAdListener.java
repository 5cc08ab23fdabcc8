/*
 * Single-method callback, onAdShow, of the type ModelFlowKsAd holds as its listener.
 */
package com.renlavex.txtreader.jj.ksTP;

public interface OnKsFlowAdListener {
    void onAdShow();
}
