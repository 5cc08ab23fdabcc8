// Stand-in for the Baidu (com.baidu.mobads) ad SDK: an express ad; render gives a solid placeholder view and reports it exposed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * render reports a successful render sized 0 by 0 and then an exposure at once, even if the view
 * is never shown, and isReady always gives true, unlike Baidu's SDK.
 */
public class ExpressResponse {
	private final View view;
	private final NativeResponse adData = new NativeResponse();
	private ExpressInteractionListener listener;

	ExpressResponse(Context context) {
		view = BdPlaceholder.view(context);
	}

	public View getExpressAdView() {
		return view;
	}

	public NativeResponse getAdData() {
		return adData;
	}

	public String getECPMLevel() {
		return "";
	}

	public boolean isReady(Context context) {
		return true;
	}

	public void bindInteractionActivity(Activity activity) {
	}

	public void setInteractionListener(ExpressInteractionListener listener) {
		this.listener = listener;
	}

	public void setAdDislikeListener(ExpressDislikeListener listener) {
	}

	public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
	}

	public void render() {
		BdPlaceholder.post(() -> {
			if (listener != null) {
				listener.onAdRenderSuccess(view, 0, 0);
				listener.onAdExposed();
			}
		});
	}

	public void biddingSuccess(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public void biddingFail(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public interface ExpressInteractionListener {
		void onAdClick();

		void onAdExposed();

		void onAdRenderFail(View view, String reason, int code);

		void onAdRenderSuccess(View view, float width, float height);

		void onAdUnionClick();
	}

	public interface ExpressDislikeListener {
		void onDislikeWindowShow();

		void onDislikeItemClick(String reason);

		void onDislikeWindowClose();
	}

	public interface ExpressAdDownloadWindowListener {
		void adDownloadWindowShow();

		void adDownloadWindowClose();

		void onADPrivacyClick();

		void onADPermissionShow();

		void onADPermissionClose();

		void onADFunctionClick();
	}
}
