// Stand-in for the TopOn (com.anythink) ad SDK: an interstitial that always fills; show reports shown, then closed.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;

public class ATInterstitial {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ATInterstitialListener listener;
	private boolean ready;

	/**
	 * The placement ID is ignored here, whereas TopOn loads ads for the given placement.
	 */
	public ATInterstitial(Context context, String placementId) {
	}

	public static void entryAdScenario(String placementId, String scenarioId) {
	}

	public void setAdListener(ATInterstitialListener listener) {
		this.listener = listener;
	}

	public void load() {
		handler.post(() -> {
			ready = true;
			if (listener != null) {
				listener.onInterstitialAdLoaded();
			}
		});
	}

	public ATAdStatusInfo checkAdStatus() {
		return new ATAdStatusInfo();
	}

	public boolean isAdReady() {
		return ready;
	}

	public void show(Activity activity, String scenarioId) {
		ready = false;
		handler.post(() -> {
			if (listener != null) {
				ATAdInfo info = new ATAdInfo();
				listener.onInterstitialAdShow(info);
				listener.onInterstitialAdClose(info);
			}
		});
	}
}
