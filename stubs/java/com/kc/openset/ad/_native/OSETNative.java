// Stand-in for the OSET/QD (com.kc.openset) ad SDK: a native load that always fills.
package com.kc.openset.ad._native;

import android.content.Context;

import com.kc.openset.ad.OSETPlaceholder;
import com.kc.openset.ad.listener.OSETNativeAdLoadListener;

public class OSETNative {
	private static final OSETNative INSTANCE = new OSETNative();

	public static OSETNative getInstance() {
		return INSTANCE;
	}

	public OSETNative setContext(Context context) {
		return this;
	}

	public OSETNative setPosId(String posId) {
		return this;
	}

	public void loadAd(OSETNativeAdLoadListener listener) {
		OSETPlaceholder.post(() -> listener.onLoadSuccess(new OSETNativeAd()));
	}
}
