// Stand-in for the OSET/QD (com.kc.openset) ad SDK: native load callbacks.
package com.kc.openset.ad.listener;

import com.kc.openset.ad._native.OSETNativeAd;

public interface OSETNativeAdLoadListener {
	void onLoadSuccess(OSETNativeAd ad);

	void onLoadFail(String code, String message);
}
