// Stand-in for the AV (com.jiaads.advista) ad SDK: a filled template ad.
package com.jiaads.advista.mob.ad;

import android.content.Context;

import com.jiaads.advista.mob.ad.listener.AdListener;

public class TemplateAd {
	private final AdControllerProxy controller;

	public TemplateAd(Context context, AdListener listener, boolean splash) {
		controller = new AdControllerProxy(context, listener, splash);
	}

	public AdControllerProxy getAdControllerProxy() {
		return controller;
	}
}
