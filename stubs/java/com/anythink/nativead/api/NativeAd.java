// Stand-in for the TopOn (com.anythink) ad SDK: a filled native ad rendered as a solid placeholder view.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
	private final ATNativeMaterial material = new ATNativeMaterial();

	public ATNativeMaterial getAdMaterial() {
		return material;
	}

	public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
		if (selfRenderView == null) {
			View placeholder = new View(view.getContext());
			placeholder.setBackgroundColor(Color.LTGRAY);
			view.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
	}

	public void destory() {
	}
}
