// Stand-in for the Tianmu (com.tianmu) ad SDK: an express feed load that always fills with one plain ad.
package com.tianmu.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.entity.AdSize;
import com.tianmu.ad.listener.NativeExpressAdListener;

import java.util.Collections;

public class NativeExpressAd {
	private final Context context;
	private NativeExpressAdListener listener;

	public NativeExpressAd(Context context, AdSize adSize) {
		this.context = context;
	}

	public void setListener(NativeExpressAdListener listener) {
		this.listener = listener;
	}

	public void setMute(boolean mute) {
	}

	public void loadAd(String posId, int count) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdReceive(Collections.singletonList(new NativeExpressAdInfo(context, listener))));
	}

	public void release() {
	}
}
