// Stand-in for the QM (com.qumeng) ad SDK: a filled ad with plain texts; binding puts a solid placeholder in the container and reports exposure, an interstitial shows then closes.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IMultiAdObject {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public int getECPM() {
		return 0;
	}

	public String getTitle() {
		return "广告";
	}

	public String getDesc() {
		return "";
	}

	public String getAppName() {
		return "";
	}

	public List<String> getImageUrls() {
		return new ArrayList<>();
	}

	public int getInteractionType() {
		return 0;
	}

	public int getMaterialType() {
		return 0;
	}

	public View getVideoView(Context context) {
		return null;
	}

	public void bindView(ViewGroup container, ADEventListener listener) {
		View view = new View(container.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
		handler.post(listener::onADExposed);
	}

	public void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener) {
		handler.post(listener::onADExposed);
	}

	/**
	 * This stub reports exposure and then close on the next main-loop turn without showing
	 * anything, where the real SDK displays the interstitial and closes it when the user dismisses
	 * it.
	 */
	public void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener) {
		handler.post(() -> {
			listener.onADExposed();
			listener.onAdClose(new Bundle());
		});
	}

	public void winNotice(int price) {
	}

	public void destroy() {
	}

	public interface ADEventListener {
		void onADExposed();

		void onAdClick();

		void onAdFailed(String msg);
	}
}
