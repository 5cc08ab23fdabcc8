/*
 * Reward video events: shown, reward granted, and closed.
 */
package com.renlavex.txtreader.jj.gdtTP;

public interface OnGdtVideoAdListener {
    void onAdShow();
    void onReward();
    void onAdClose();
}
