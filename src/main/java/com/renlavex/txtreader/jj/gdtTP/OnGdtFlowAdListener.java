/*
 * Callback for native express ad models, reporting only when shown.
 */
package com.renlavex.txtreader.jj.gdtTP;

public interface OnGdtFlowAdListener {
    void onAdShow();
}
