// Stand-in for the Baidu (com.baidu.mobads) ad SDK: an interstitial that always fills; show reports exposed, then closed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Load never fails; show displays nothing and reports exposed then closed at once, unlike Baidu's
 * SDK.
 */
public class ExpressInterstitialAd {
	private ExpressInterstitialListener listener;

	public ExpressInterstitialAd(Context context, String adPlaceId) {
	}

	public void setLoadListener(ExpressInterstitialListener listener) {
		this.listener = listener;
	}

	public void setDialogFrame(boolean dialogFrame) {
	}

	public void load() {
		BdPlaceholder.post(() -> {
			listener.onADLoaded();
			listener.onAdCacheSuccess();
		});
	}

	public String getECPMLevel() {
		return "";
	}

	public void show(Activity activity) {
		BdPlaceholder.post(() -> {
			listener.onADExposed();
			listener.onAdClose();
		});
	}

	public void biddingSuccess(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public void biddingFail(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}
}
