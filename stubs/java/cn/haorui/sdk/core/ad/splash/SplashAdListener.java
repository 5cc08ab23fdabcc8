// Stand-in for the HR/HY (cn.haorui) ad SDK: splash callbacks.
package cn.haorui.sdk.core.ad.splash;

import cn.haorui.sdk.core.loader.AdPlatformError;

public interface SplashAdListener {
	void onAdLoaded(ISplashAd splashAd);

	void onAdReady(ISplashAd splashAd);

	void onAdPresent(ISplashAd splashAd);

	void onAdError();

	void onAdRenderFail(String errorCode, int errorMsg);

	void onAdExposure();

	void onAdClosed();

	void onAdPlatformError(AdPlatformError error);

	void onAdTick(long time);

	void onAdTimeOver(ISplashAd splashAd);

	void onAdSkip(ISplashAd splashAd);
}
