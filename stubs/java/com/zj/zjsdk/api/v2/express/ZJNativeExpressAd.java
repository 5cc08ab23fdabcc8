// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: an express feed that always fills; render gives a solid placeholder view, show puts it in the container and reports it shown.
package com.zj.zjsdk.api.v2.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.ZJPlaceholder;

import java.util.Collections;

public class ZJNativeExpressAd {
	private ZJNativeExpressAdInteractionListener listener;
	private View view;

	public static void loadAd(Activity activity, String posId, int count, ZJNativeExpressAdLoadListener listener) {
		ZJPlaceholder.post(() -> listener.onAdLoaded(Collections.singletonList(new ZJNativeExpressAd())));
	}

	public int getECPM() {
		return 0;
	}

	public void setInteractionListener(ZJNativeExpressAdInteractionListener listener) {
		this.listener = listener;
	}

	public void render(Activity activity) {
		view = ZJPlaceholder.view(activity);
		ZJPlaceholder.post(() -> {
			if (listener != null) {
				listener.onNativeExpressAdRenderSuccess(view);
			}
		});
	}

	public void showAd(Activity activity, ViewGroup container, ViewGroup.LayoutParams params) {
		if (view == null) {
			view = ZJPlaceholder.view(activity);
		}
		if (view.getParent() == null) {
			container.addView(view, params);
		}
		ZJPlaceholder.post(() -> {
			if (listener != null) {
				listener.onNativeExpressAdShow();
			}
		});
	}
}
