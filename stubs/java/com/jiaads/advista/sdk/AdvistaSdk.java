// Stand-in for the AV (com.jiaads.advista) ad SDK: init succeeds; splash and native loads always fill.
package com.jiaads.advista.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jiaads.advista.mob.ad.TemplateAd;
import com.jiaads.advista.mob.ad.listener.AdListener;

public class AdvistaSdk {
	private static final AdvistaSdk INSTANCE = new AdvistaSdk();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static AdvistaSdk getInstance() {
		return INSTANCE;
	}

	public void init(String appId, Context context, AdConfig config, InitListener listener) {
		handler.post(listener::onInitSuccess);
	}

	public void loadSplashAd(Context context, AdLoadParams params, AdListener listener) {
		load(new TemplateAd(context, listener, true), listener);
	}

	public void loadNativeAd(Context context, AdLoadParams params, AdListener listener) {
		load(new TemplateAd(context, listener, false), listener);
	}

	/**
	 * Here every load fills on the next main-thread turn, ignoring params; the real SDK fetches
	 * from its server.
	 */
	private void load(TemplateAd ad, AdListener listener) {
		handler.post(() -> {
			listener.onAdLoaded(ad);
			listener.onResourceReady();
		});
	}
}
