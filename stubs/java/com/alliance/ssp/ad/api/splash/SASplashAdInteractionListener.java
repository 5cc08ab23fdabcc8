// Stand-in for the YT (com.alliance.ssp) ad SDK: splash show callbacks.
package com.alliance.ssp.ad.api.splash;

public interface SASplashAdInteractionListener {
	void onAdShow();

	void onAdClick();

	void onAdSkip();

	void onAdTimeOver();
}
