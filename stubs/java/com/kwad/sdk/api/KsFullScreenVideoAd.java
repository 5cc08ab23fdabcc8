// Stand-in for the Kuaishou (com.kwad) ad SDK: a full-screen video; show reports start and end, then dismissed.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd {
	private FullScreenVideoAdInteractionListener listener;

	public int getECPM() {
		return 0;
	}

	public void setBidEcpm(int ecpm) {
	}

	public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows no screen here, unlike the Kuaishou SDK, which plays the video full screen.
	 */
	public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
		KsPlaceholder.post(() -> {
			if (listener != null) {
				listener.onVideoPlayStart();
				listener.onVideoPlayEnd();
				listener.onPageDismiss();
			}
		});
	}

	public interface FullScreenVideoAdInteractionListener {
		void onAdClicked();

		void onPageDismiss();

		void onVideoPlayError(int code, int extra);

		void onVideoPlayEnd();

		void onVideoPlayStart();

		void onSkippedVideo();
	}
}
