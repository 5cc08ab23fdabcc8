// Stand-in for the BeiZi (com.beizi.fusion) ad SDK: a native ad that always fills with a solid placeholder view, reported shown once attached.
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

/**
 * loadAd never fails: it posts a gray view and calls onAdShown on every attach to a window, unlike
 * BeiZi's SDK.
 */
public class NativeAd {
	private final Context context;
	private final NativeAdListener listener;

	public NativeAd(Context context, String posId, NativeAdListener listener, long timeout, int modelType) {
		this.context = context;
		this.listener = listener;
	}

	public void loadAd(float width, float height) {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				listener.onAdShown();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(view));
	}

	public int getECPM() {
		return 0;
	}

	public void sendWinNotificationWithInfo(Map<String, String> info) {
	}

	public void sendLossNotificationWithInfo(Map<String, String> info) {
	}

	public void destroy() {
	}
}
