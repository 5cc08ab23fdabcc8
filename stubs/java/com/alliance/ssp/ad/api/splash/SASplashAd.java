// Stand-in for the YT (com.alliance.ssp) ad SDK: a filled splash.
package com.alliance.ssp.ad.api.splash;

public class SASplashAd {
	private SASplashAdInteractionListener listener;

	public String getECPM() {
		return "0";
	}

	public void setSplashAdInteractionListener(SASplashAdInteractionListener listener) {
		this.listener = listener;
	}

	public void reportShownAndOver() {
		if (listener != null) {
			listener.onAdShow();
			listener.onAdTimeOver();
		}
	}

	public void destroy() {
	}
}
