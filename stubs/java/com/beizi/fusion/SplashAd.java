// Stand-in for the BeiZi (com.beizi.fusion) ad SDK: a splash that always fills; shown as a solid placeholder, closed right after it shows.
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Show adds a gray view and reports shown then closed at once, with no onAdTick countdown, unlike
 * BeiZi's splash.
 */
public class SplashAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final AdListener listener;

	public SplashAd(Context context, View skipView, String posId, AdListener listener, long totalTime) {
		this.context = context;
		this.listener = listener;
	}

	public void loadAd(int width, int height) {
		handler.post(listener::onAdLoaded);
	}

	public int getECPM() {
		return 0;
	}

	public void show(ViewGroup container) {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
		handler.post(() -> {
			listener.onAdShown();
			listener.onAdClosed();
		});
	}

	public void sendWinNotificationWithInfo(Map<String, String> info) {
	}

	public void sendLossNotificationWithInfo(Map<String, String> info) {
	}

	public void cancel(Context context) {
	}
}
