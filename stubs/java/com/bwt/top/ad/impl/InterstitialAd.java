// Stand-in for the BWT (com.bwt.top) ad SDK: a load that always fills with one plain ad.
package com.bwt.top.ad.impl;

import android.app.Activity;

import com.bwt.top.ad.BwtPost;
import com.bwt.top.ad.bean.InterstitialAdInfo;
import com.bwt.top.ad.listener.InterstitialAdListener;

public class InterstitialAd {
	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity) {
	}

	public void setAdId(String adId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		BwtPost.post(() -> {
			InterstitialAdInfo info = new InterstitialAdInfo(listener);
			listener.onAdReceive(info);
			listener.onAdReady(info);
		});
	}

	public int getBidPrice() {
		return 0;
	}

	public void sendWinNotice(int price) {
	}

	public void sendLossNotice(int price) {
	}
}
