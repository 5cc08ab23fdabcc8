// Stand-in for the OSET/QD (com.kc.openset) ad SDK: a filled banner ad; render gives a solid placeholder view and reports it shown.
package com.kc.openset.ad.banner;

import android.app.Activity;
import android.view.View;

import com.kc.openset.ad.OSETPlaceholder;
import com.kc.openset.ad.listener.OSETBannerListener;

public class OSETBannerAd {
	private boolean destroyed;

	public int getECPM() {
		return 0;
	}

	public boolean isUsable() {
		return !destroyed;
	}

	public void render(Activity activity, OSETBannerListener listener) {
		View view = OSETPlaceholder.view(activity);
		OSETPlaceholder.post(() -> {
			listener.onRenderSuccess(view);
			listener.onShow(view);
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
