/*
 * One callback, onAdShow, for reporting that an ad was shown.
 */
package com.renlavex.txtreader.jj.ttTP;

public interface OnTtFlowAdListener {
    void onAdShow();
}
