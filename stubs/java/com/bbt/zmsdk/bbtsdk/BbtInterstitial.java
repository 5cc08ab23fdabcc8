// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: an interstitial that always fills; show reports displayed, then closed.
package com.bbt.zmsdk.bbtsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbt.zmsdk.base.interfaces.AdViewInterstitialListener;

/**
 * Requests always report ready; show displays nothing and reports displayed then closed at once,
 * unlike the real SDK.
 */
public class BbtInterstitial {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdViewInterstitialListener listener;

	public void requestInterstitial() {
		handler.post(listener::onAdReady);
	}

	public int getECPM() {
		return 0;
	}

	public void show(Activity activity) {
		handler.post(() -> {
			listener.onAdDisplay();
			listener.onAdClosed();
		});
	}

	public void destroy() {
	}

	public static class Builder {
		private final BbtInterstitial interstitial = new BbtInterstitial();

		public Builder(Context context) {
		}

		public Builder setKey(String key) {
			return this;
		}

		public Builder setWidth(int width) {
			return this;
		}

		public Builder setHeight(int height) {
			return this;
		}

		public Builder setInterstitialListener(AdViewInterstitialListener listener) {
			interstitial.listener = listener;
			return this;
		}

		public BbtInterstitial build() {
			return interstitial;
		}
	}
}
