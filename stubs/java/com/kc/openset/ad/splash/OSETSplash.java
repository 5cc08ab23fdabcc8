// Stand-in for the OSET/QD (com.kc.openset) ad SDK: a splash load that always fills.
package com.kc.openset.ad.splash;

import android.content.Context;

import com.kc.openset.ad.OSETPlaceholder;
import com.kc.openset.ad.listener.OSETSplashAdLoadListener;

public class OSETSplash {
	private static final OSETSplash INSTANCE = new OSETSplash();

	public static OSETSplash getInstance() {
		return INSTANCE;
	}

	public OSETSplash setContext(Context context) {
		return this;
	}

	public OSETSplash setPosId(String posId) {
		return this;
	}

	public void loadAd(OSETSplashAdLoadListener listener) {
		OSETPlaceholder.post(() -> listener.onLoadSuccess(new OSETSplashAd()));
	}
}
