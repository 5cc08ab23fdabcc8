// Stand-in for the DW (com.kc.dw.core) ad SDK: loading always fills with a plain reward video.
package com.kc.dw.core.ad.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.dw.core.ad.SsdAdSlot;

public class RewardVideoEventLoader {
	private final RewardAdLoadListener listener;

	public RewardVideoEventLoader(Context context, SsdAdSlot slot, RewardAdLoadListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		final RewardVideoAd ad = new RewardVideoAd();
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onLoadSuccess(ad);
			listener.onRenderSuccess(ad);
		});
	}
}
