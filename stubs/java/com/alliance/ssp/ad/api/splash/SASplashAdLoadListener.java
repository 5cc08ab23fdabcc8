// Stand-in for the YT (com.alliance.ssp) ad SDK: splash load callbacks.
package com.alliance.ssp.ad.api.splash;

public interface SASplashAdLoadListener {
	void onSplashAdLoad(SASplashAd splashAd);

	void onResourceLoad();

	void onError(int code, String message);

	void onTimeOut();
}
