/*
 * Single-method callback, onAdShow, of the type ModelCpKsAd holds as its listener.
 */
package com.renlavex.txtreader.jj.ksTP;

public interface OnKsCpAdListener {
    void onAdShow();
}
