// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: interstitial load callbacks.
package com.zj.zjsdk.api.v2.interstitial;

public interface ZJInterstitialAdLoadListener {
	void onAdLoaded(ZJInterstitialAd ad);

	void onError(int code, String msg);
}
