// Stand-in for the Baidu (com.baidu.mobads) ad SDK: a splash that always fills; shown as a solid placeholder, dismissed right after it shows.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

/**
 * Show adds a gray view and reports present, exposed and dismissed at once; Baidu's splash stays
 * shown a while.
 */
public class SplashAd {
	private final Context context;
	private final SplashInteractionListener listener;
	private boolean ready;

	public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setBidFloor(int bidFloor) {
	}

	public void load() {
		BdPlaceholder.post(() -> {
			ready = true;
			listener.onADLoaded();
			listener.onAdCacheSuccess();
		});
	}

	public boolean isReady() {
		return ready;
	}

	public String getECPMLevel() {
		return "";
	}

	public void show(ViewGroup container) {
		ready = false;
		container.addView(BdPlaceholder.view(context));
		BdPlaceholder.post(() -> {
			listener.onAdPresent();
			listener.onAdExposed();
			listener.onAdDismissed();
		});
	}

	public void biddingSuccess(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public void biddingFail(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public void destroy() {
	}
}
