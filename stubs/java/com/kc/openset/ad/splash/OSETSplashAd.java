// Stand-in for the OSET/QD (com.kc.openset) ad SDK: a filled splash; shown as a solid placeholder, closed right after it shows.
package com.kc.openset.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.kc.openset.ad.OSETPlaceholder;
import com.kc.openset.ad.listener.OSETSplashListener;

public class OSETSplashAd {
	private boolean used;

	public int getECPM() {
		return 0;
	}

	public boolean isUsable() {
		return !used;
	}

	public void showAd(Activity activity, ViewGroup container, OSETSplashListener listener) {
		used = true;
		container.addView(OSETPlaceholder.view(activity));
		OSETPlaceholder.post(() -> {
			listener.onShow();
			listener.onClose();
		});
	}

	public void destroy() {
		used = true;
	}
}
