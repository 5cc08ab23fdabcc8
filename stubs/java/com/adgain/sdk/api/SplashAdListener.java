// Stand-in for the AdGain (com.adgain) ad SDK: splash callbacks.
package com.adgain.sdk.api;

public interface SplashAdListener {
	void onAdLoadSuccess();

	void onAdCacheSuccess();

	void onSplashAdLoadFail(AdError adError);

	void onSplashAdShow();

	void onSplashAdShowError(AdError adError);

	void onSplashAdClick();

	void onSplashAdClose(boolean isClick);
}
