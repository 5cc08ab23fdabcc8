// Stand-in for the OSET/QD (com.kc.openset) ad SDK: a banner load that always fills.
package com.kc.openset.ad.banner;

import android.content.Context;

import com.kc.openset.ad.OSETPlaceholder;
import com.kc.openset.ad.listener.OSETBannerAdLoadListener;

public class OSETBanner {
	private static final OSETBanner INSTANCE = new OSETBanner();

	public static OSETBanner getInstance() {
		return INSTANCE;
	}

	public OSETBanner setContext(Context context) {
		return this;
	}

	public OSETBanner setPosId(String posId) {
		return this;
	}

	public void loadAd(OSETBannerAdLoadListener listener) {
		OSETPlaceholder.post(() -> listener.onLoadSuccess(new OSETBannerAd()));
	}
}
