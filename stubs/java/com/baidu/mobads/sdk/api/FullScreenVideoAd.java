// Stand-in for the Baidu (com.baidu.mobads) ad SDK: a full-screen video that always fills; show reports shown, completed, then closed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Show plays no video: it reports shown, completed, then closed with play scale 1 at once, unlike
 * Baidu's SDK.
 */
public class FullScreenVideoAd {
	private final FullScreenVideoAdListener listener;

	public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
		this.listener = listener;
	}

	public void setBidFloor(float bidFloor) {
	}

	public void load() {
		BdPlaceholder.post(() -> {
			listener.onAdLoaded();
			listener.onVideoDownloadSuccess();
		});
	}

	public String getECPMLevel() {
		return "";
	}

	public void show(Activity activity) {
		BdPlaceholder.post(() -> {
			listener.onAdShow();
			listener.playCompletion();
			listener.onAdClose(1f);
		});
	}

	public void biddingSuccess(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public void biddingFail(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public interface FullScreenVideoAdListener {
		void onAdLoaded();

		void onAdFailed(String message);

		void onAdShow();

		void onAdClick();

		void onAdClose(float playScale);

		void onAdSkip(float playScale);

		void playCompletion();

		void onVideoDownloadSuccess();

		void onVideoDownloadFailed();
	}
}
