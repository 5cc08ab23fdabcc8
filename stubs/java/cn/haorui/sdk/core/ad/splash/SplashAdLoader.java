// Stand-in for the HR/HY (cn.haorui) ad SDK: a splash load that always fills.
package cn.haorui.sdk.core.ad.splash;

import android.content.Context;

import cn.haorui.sdk.core.ad.HrPlaceholder;

public class SplashAdLoader {
	private final SplashAdListener listener;

	public SplashAdLoader(Context context, String posId, SplashAdListener listener, int timeout) {
		this.listener = listener;
	}

	public void loadAdOnly() {
		HrPlaceholder.post(() -> {
			ISplashAd ad = new ISplashAd(listener);
			listener.onAdLoaded(ad);
			listener.onAdReady(ad);
		});
	}

	public void destroy() {
	}
}
