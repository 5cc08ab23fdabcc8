/*
 * Callbacks the video managers forward on ad show, valid reward and close.
 */
package com.renlavex.txtreader.jj.ttTP;

public interface OnTtVideoAdListener {

    void onAdShow();
    void onReward();
    void onAdClose();
}
