// Stand-in for the Kuaishou (com.kwad) ad SDK: a splash shown as a solid placeholder view, ended right after it shows.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd {
	private final KSAdInfoData adInfoData = new KSAdInfoData();

	public int getECPM() {
		return 0;
	}

	public void setBidEcpm(int ecpm) {
	}

	public KSAdInfoData getKSAdInfoData() {
		return adInfoData;
	}

	public View getView(Context context, SplashScreenAdInteractionListener listener) {
		KsPlaceholder.post(() -> {
			listener.onAdShowStart();
			listener.onAdShowEnd();
		});
		return KsPlaceholder.view(context);
	}

	public interface SplashScreenAdInteractionListener {
		void onAdClicked();

		void onAdShowError(int code, String extra);

		void onAdShowEnd();

		void onAdShowStart();

		void onSkippedAd();

		void onDownloadTipsDialogShow();

		void onDownloadTipsDialogDismiss();

		void onDownloadTipsDialogCancel();
	}
}
