// Stand-in for the BWT (com.bwt.top) ad SDK: a load that always fills with one plain ad.
package com.bwt.top.ad.impl;

import android.app.Activity;

import com.bwt.top.ad.BwtPost;
import com.bwt.top.ad.bean.UnifiedAdInfo;
import com.bwt.top.ad.listener.UnifiedADListener;

public class UnifiedAD {
	private UnifiedADListener listener;

	public UnifiedAD(Activity activity) {
	}

	public void setAdId(String adId) {
	}

	public void setAdListener(UnifiedADListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		BwtPost.post(() -> listener.onADLoaded(new UnifiedAdInfo(listener)));
	}

	public int getBidPrice() {
		return 0;
	}

	public void sendWinNotice(int price) {
	}

	public void sendLossNotice(int price) {
	}
}
