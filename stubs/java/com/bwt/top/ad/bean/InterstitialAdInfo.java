// Stand-in for the BWT (com.bwt.top) ad SDK: a filled interstitial; show reports exposed, then closed.
package com.bwt.top.ad.bean;

import android.app.Activity;

import com.bwt.top.ad.BwtPost;
import com.bwt.top.ad.listener.InterstitialAdListener;

public class InterstitialAdInfo {
	private final InterstitialAdListener listener;

	public InterstitialAdInfo(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void showInterstitial(Activity activity) {
		BwtPost.post(() -> {
			listener.onAdExpose(this);
			listener.onAdClose(this);
		});
	}
}
