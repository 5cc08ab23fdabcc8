// Stand-in for the Kuaishou (com.kwad) ad SDK: a feed ad shown as a solid placeholder view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
	private AdInteractionListener listener;
	private View view;

	/**
	 * Always 0 in this stub, unlike the Kuaishou SDK, which returns the ad's eCPM price for
	 * bidding.
	 */
	public int getECPM() {
		return 0;
	}

	public void setBidEcpm(int ecpm) {
	}

	public void setVideoSoundEnable(boolean enable) {
	}

	public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
	}

	public void setAdInteractionListener(AdInteractionListener listener) {
		this.listener = listener;
	}

	public View getFeedView(Context context) {
		if (view == null) {
			view = KsPlaceholder.view(context);
			KsPlaceholder.post(() -> {
				if (listener != null) {
					listener.onAdShow();
				}
			});
		}
		return view;
	}

	public void render(AdRenderListener renderListener) {
		KsPlaceholder.post(() -> renderListener.onAdRenderSuccess(getFeedView(null)));
	}

	public interface AdInteractionListener {
		void onAdClicked();

		void onAdShow();

		void onDislikeClicked();

		void onDownloadTipsDialogShow();

		void onDownloadTipsDialogDismiss();
	}

	public interface AdRenderListener {
		void onAdRenderSuccess(View view);

		void onAdRenderFailed(int code, String msg);
	}
}
