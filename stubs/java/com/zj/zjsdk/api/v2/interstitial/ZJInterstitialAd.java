// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: an interstitial that always fills; show reports shown, then closed.
package com.zj.zjsdk.api.v2.interstitial;

import android.app.Activity;

import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.v2.ZJPlaceholder;

public class ZJInterstitialAd {
	private ZJInterstitialAdInteractionListener listener;

	public static void loadAd(Activity activity, String posId, ZJInterstitialAdLoadListener listener) {
		ZJPlaceholder.post(() -> listener.onAdLoaded(new ZJInterstitialAd()));
	}

	public int getECPM() {
		return 0;
	}

	public void onBidSuccess(BidSuccessInfo info) {
	}

	public void onBidFailed(BidFailedReason reason) {
	}

	public void setAdInteractionListener(ZJInterstitialAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * No ad is displayed here; in the SDK, close comes only when the user dismisses the ad.
	 */
	public void show(Activity activity) {
		ZJPlaceholder.post(() -> {
			if (listener != null) {
				listener.onInterstitialAdShow();
				listener.onInterstitialAdClose();
			}
		});
	}
}
