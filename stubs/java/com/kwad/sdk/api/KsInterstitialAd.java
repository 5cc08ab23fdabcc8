// Stand-in for the Kuaishou (com.kwad) ad SDK: an interstitial; show reports shown, then closed.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {
	private AdInteractionListener listener;

	public int getECPM() {
		return 0;
	}

	public void setBidEcpm(int ecpm) {
	}

	public void setAdInteractionListener(AdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows nothing here, unlike the Kuaishou SDK, which displays the interstitial over the
	 * activity.
	 */
	public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
		KsPlaceholder.post(() -> {
			if (listener != null) {
				listener.onAdShow();
				listener.onAdClosed();
				listener.onPageDismiss();
			}
		});
	}

	public interface AdInteractionListener {
		void onAdClicked();

		void onAdShow();

		void onAdClosed();

		void onPageDismiss();

		void onVideoPlayError(int code, int extra);

		void onVideoPlayEnd();

		void onVideoPlayStart();

		void onSkippedAd();
	}
}
