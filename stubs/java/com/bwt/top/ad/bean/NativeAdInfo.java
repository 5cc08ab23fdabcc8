// Stand-in for the BWT (com.bwt.top) ad SDK: a filled express feed ad; render reports it exposed.
package com.bwt.top.ad.bean;

import android.view.ViewGroup;

import com.bwt.top.ad.BwtPost;
import com.bwt.top.ad.listener.NativeAdListener;

public class NativeAdInfo {
	private final NativeAdListener listener;

	public NativeAdInfo(NativeAdListener listener) {
		this.listener = listener;
	}

	public void render(ViewGroup container) {
		BwtPost.post(() -> listener.onAdExpose(this));
	}
}
