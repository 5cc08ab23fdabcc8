// Stand-in for the BWT (com.bwt.top) ad SDK: interstitial callbacks.
package com.bwt.top.ad.listener;

import com.bwt.top.ad.bean.InterstitialAdInfo;
import com.bwt.top.exception.AdError;

public interface InterstitialAdListener {
	void onAdReceive(InterstitialAdInfo adInfo);

	void onAdReady(InterstitialAdInfo adInfo);

	void onAdExpose(InterstitialAdInfo adInfo);

	void onAdClick(InterstitialAdInfo adInfo);

	void onAdClose(InterstitialAdInfo adInfo);

	void onAdFailed(AdError error);
}
