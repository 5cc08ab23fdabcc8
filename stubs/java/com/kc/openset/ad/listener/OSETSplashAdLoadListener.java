// Stand-in for the OSET/QD (com.kc.openset) ad SDK: splash load callbacks.
package com.kc.openset.ad.listener;

import com.kc.openset.ad.splash.OSETSplashAd;

public interface OSETSplashAdLoadListener {
	void onLoadSuccess(OSETSplashAd ad);

	void onLoadFail(String code, String message);
}
