// Stand-in for the Tianmu (com.tianmu) ad SDK: a filled express feed ad, a solid placeholder view; render reports it exposed.
package com.tianmu.ad.bean;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tianmu.ad.listener.NativeExpressAdListener;

public class NativeExpressAdInfo {
	private final View view;
	private final NativeExpressAdListener listener;

	public NativeExpressAdInfo(Context context, NativeExpressAdListener listener) {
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

	public View getNativeExpressAdView() {
		return view;
	}

	public void render() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdExpose(this));
	}

	public void release() {
	}
}
