// Stand-in for the iFly (com.shu.priory) ad SDK: an interstitial that always fills; show reports exposure, then closed.
package com.shu.priory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.shu.priory.listener.IFLYAdListener;

public class IFLYInterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IFLYAdListener listener;

	public IFLYInterstitialAd(Context context, String adUnitId, IFLYAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(listener::onAdReceive);
	}

	public void showAd() {
		handler.post(() -> {
			listener.onAdExposure();
			listener.onAdClose();
		});
	}

	public void destroy() {
	}
}
