// Stand-in for the TopOn (com.anythink) ad SDK: interstitial callbacks.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {
	void onInterstitialAdLoaded();

	void onInterstitialAdLoadFail(AdError adError);

	void onInterstitialAdClicked(ATAdInfo atAdInfo);

	void onInterstitialAdShow(ATAdInfo atAdInfo);

	void onInterstitialAdClose(ATAdInfo atAdInfo);

	void onInterstitialAdVideoStart(ATAdInfo adInfo);

	void onInterstitialAdVideoEnd(ATAdInfo adInfo);

	void onInterstitialAdVideoError(AdError adError);
}
