// Stand-in for the Sigmob (com.sigmob) ad SDK: an interstitial that always fills; show reports shown, then closed.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindPlaceholder;

import java.util.HashMap;

public class WindNewInterstitialAd {
	private final String placementId;
	private WindNewInterstitialAdListener listener;

	public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
		placementId = request.getPlacementId();
	}

	public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		WindPlaceholder.post(() -> listener.onInterstitialAdLoadSuccess(placementId));
	}

	public String getEcpm() {
		return "0";
	}

	/**
	 * This stub reports shown and then closed at once without displaying an ad, where the real SDK
	 * waits for the user to close it.
	 */
	public void show(HashMap<String, String> options) {
		WindPlaceholder.post(() -> {
			listener.onInterstitialAdShow(placementId);
			listener.onInterstitialAdClosed(placementId);
		});
	}

	public void destroy() {
	}
}
