// Stand-in for the Kuaishou (com.kwad) ad SDK: a draw ad shown as a solid placeholder view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
	private AdInteractionListener listener;

	public int getECPM() {
		return 0;
	}

	public void setBidEcpm(int ecpm) {
	}

	public void setAdInteractionListener(AdInteractionListener listener) {
		this.listener = listener;
	}

	public View getDrawView(Context context) {
		KsPlaceholder.post(() -> {
			if (listener != null) {
				listener.onAdShow();
			}
		});
		return KsPlaceholder.view(context);
	}

	public interface AdInteractionListener {
		void onAdClicked();

		void onAdShow();

		void onVideoPlayStart();

		void onVideoPlayPause();

		void onVideoPlayResume();

		void onVideoPlayEnd();

		void onVideoPlayError();
	}
}
