// Stand-in for the DW (com.kc.dw.core) ad SDK: a filled reward video; show reports exposure, reward, then closed.
package com.kc.dw.core.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class RewardVideoAd {
	private final Data data = new Data();
	private RewardInteractionListener listener;
	private boolean shown;

	public Data getData() {
		return data;
	}

	public boolean isAdValid() {
		return !shown;
	}

	public void setInteractionListener(RewardInteractionListener listener) {
		this.listener = listener;
	}

	public void showAd(Activity activity) {
		shown = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdExposure();
				listener.onReward(new HashMap<>());
				listener.onAdClosed();
			}
		});
	}

	public static class Data {
		public String getEcpm() {
			return "0";
		}
	}
}
