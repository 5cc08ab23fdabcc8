/*
 * Callback the feed ad model holds to report its ad was shown.
 */
package com.renlavex.txtreader.jj.bdTP;

public interface OnBdFlowAdListener {
    void onAdShow();
}
