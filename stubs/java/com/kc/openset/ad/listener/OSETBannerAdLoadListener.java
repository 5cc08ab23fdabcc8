// Stand-in for the OSET/QD (com.kc.openset) ad SDK: banner load callbacks.
package com.kc.openset.ad.listener;

import com.kc.openset.ad.banner.OSETBannerAd;

public interface OSETBannerAdLoadListener {
	void onLoadSuccess(OSETBannerAd ad);

	void onLoadFail(String code, String message);
}
