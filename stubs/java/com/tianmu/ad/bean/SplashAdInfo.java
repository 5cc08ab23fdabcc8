// Stand-in for the Tianmu (com.tianmu) ad SDK: a filled splash, a solid placeholder view; render reports it shown, then closed.
package com.tianmu.ad.bean;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tianmu.ad.listener.SplashAdListener;

public class SplashAdInfo {
	private final View view;
	private final SplashAdListener listener;

	public SplashAdInfo(Context context, SplashAdListener listener) {
		this.listener = listener;
		view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
	}

	public int getBidPrice() {
		return 0;
	}

	public void sendWinNotice(int price) {
	}

	public void sendLossNotice(int price, int reason) {
	}

	public View getSplashAdView() {
		return view;
	}

	public void render() {
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdExpose(this);
			listener.onAdClose(this);
		});
	}

	public void release() {
	}
}
