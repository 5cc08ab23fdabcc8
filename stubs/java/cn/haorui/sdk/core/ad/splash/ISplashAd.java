// Stand-in for the HR/HY (cn.haorui) ad SDK: a filled splash; shown as a solid placeholder, closed right after it shows.
package cn.haorui.sdk.core.ad.splash;

import android.view.ViewGroup;

import cn.haorui.sdk.core.ad.AdData;
import cn.haorui.sdk.core.ad.HrPlaceholder;

public class ISplashAd {
	private final AdData data = new AdData();
	private final SplashAdListener listener;

	ISplashAd(SplashAdListener listener) {
		this.listener = listener;
	}

	public AdData getData() {
		return data;
	}

	public void showAd(ViewGroup container) {
		HrPlaceholder.addTo(container);
		HrPlaceholder.post(() -> {
			listener.onAdPresent(this);
			listener.onAdExposure();
			listener.onAdClosed();
		});
	}
}
