// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: a filled native ad; prepare reports it impressed.
package com.bbt.zmsdk.api.mixNative;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Prepare reports an impression at once, even unshown; the real SDK waits for display.
 */
public class NativeAd {
	private final NativeMaterial material;
	private NativeEventListener listener;
	private NativeAdView adView;

	public NativeAd(Context context) {
		material = new NativeMaterial(context);
	}

	public int getECPM() {
		return 0;
	}

	public NativeMaterial getAdMaterial() {
		return material;
	}

	public void setNativeEventListener(NativeEventListener listener) {
		this.listener = listener;
	}

	public void renderAdContainer(NativeAdView adView, View selfRenderView) {
		this.adView = adView;
	}

	public void prepare(NativePrepareInfo info) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdImpressed(adView);
			}
		});
	}
}
