// Stand-in for the iFly (com.shu.priory) ad SDK: a splash load that always fills.
package com.shu.priory;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.shu.priory.conn.SplashDataRef;
import com.shu.priory.listener.IFLYSplashListener;

public class IFLYSplashAd {
	private final IFLYSplashListener listener;

	public IFLYSplashAd(Activity activity, String adUnitId, IFLYSplashListener listener) {
		this.listener = listener;
	}

	public void setParameter(String key, Object value) {
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new SplashDataRef()));
	}
}
