// Stand-in for the BWT (com.bwt.top) ad SDK: a load that always fills with one plain ad.
package com.bwt.top.ad.impl;

import android.app.Activity;

import com.bwt.top.ad.BwtPost;
import com.bwt.top.ad.bean.NativeAdInfo;
import com.bwt.top.ad.listener.NativeAdListener;

import java.util.Collections;

public class NativeAd {
	private NativeAdListener listener;

	public NativeAd(Activity activity) {
	}

	public void setAdId(String adId) {
	}

	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		BwtPost.post(() -> listener.onAdReceive(Collections.singletonList(new NativeAdInfo(listener))));
	}

	public int getBidPrice() {
		return 0;
	}

	public void sendLossNotice(int price) {
	}
}
