// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: interstitial callbacks.
package com.bbt.zmsdk.base.interfaces;

import com.bbt.zmsdk.config.exception.BbtError;

public interface AdViewInterstitialListener {
	void onAdReady();

	void onAdFailed(BbtError error);

	void onAdDisplay();

	void onAdClick(String msg);

	void onAdClosed();
}
