// Stand-in for the AdGain (com.adgain) ad SDK: a splash that always fills; shown as a solid placeholder, closed right after it shows.
package com.adgain.sdk.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SplashAdListener listener;
	private boolean ready;

	public SplashAd(AdRequest request, SplashAdListener listener, long timeout) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(() -> {
			ready = true;
			listener.onAdLoadSuccess();
			listener.onAdCacheSuccess();
		});
	}

	public boolean isReady() {
		return ready;
	}

	public int getBidPrice() {
		return 0;
	}

	public void showAd(ViewGroup container) {
		ready = false;
		View view = new View(container.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
		handler.post(() -> {
			listener.onSplashAdShow();
			listener.onSplashAdClose(false);
		});
	}

	public void destroyAd() {
	}
}
