// Stand-in for the Tianmu (com.tianmu) ad SDK: a splash load that always fills.
package com.tianmu.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.listener.SplashAdListener;

public class SplashAd {
	private final Context context;
	private SplashAdListener listener;

	public SplashAd(Context context) {
		this.context = context;
	}

	public void setListener(SplashAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String posId) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdReceive(new SplashAdInfo(context, listener)));
	}

	public void release() {
	}
}
