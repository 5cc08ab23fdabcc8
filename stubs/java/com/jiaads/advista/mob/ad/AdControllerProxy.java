// Stand-in for the AV (com.jiaads.advista) ad SDK: shows a template ad as a solid placeholder; a splash is closed right after it shows.
package com.jiaads.advista.mob.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jiaads.advista.mob.ad.listener.AdListener;

public class AdControllerProxy {
	private final Context context;
	private final AdListener listener;
	private final boolean splash;
	private boolean ready = true;

	AdControllerProxy(Context context, AdListener listener, boolean splash) {
		this.context = context;
		this.listener = listener;
		this.splash = splash;
	}

	public boolean isReady() {
		return ready;
	}

	public int getECPM() {
		return 0;
	}

	public void showAd(ViewGroup container) {
		ready = false;
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdExposure();
			if (splash) {
				listener.onAdClosed();
			}
		});
	}
}
