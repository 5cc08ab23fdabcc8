// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: interstitial show callbacks.
package com.zj.zjsdk.api.v2.interstitial;

public interface ZJInterstitialAdInteractionListener {
	void onInterstitialAdShow();

	void onInterstitialAdShowError(int code, String msg);

	void onInterstitialAdClick();

	void onInterstitialAdClose();
}
