// Stand-in for the Tanx (com.alimm.tanx) ad SDK: a filled interstitial; show reports shown, then closed.
package com.alimm.tanx.core.ad.ad.template.rendering.table.screen;

import android.app.Activity;
import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;

public class ITanxTableScreenExpressAd extends ITanxAd {
	private OnTableScreenAdListener listener;

	public ITanxTableScreenExpressAd(Context context) {
		super(context);
	}

	public void setOnTableScreenAdListener(OnTableScreenAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Closes right after showing, whereas a real interstitial stays until the user dismisses it.
	 */
	public void showAd(Activity activity) {
		post(() -> {
			if (listener != null) {
				listener.onAdShow(this);
				listener.onAdClose();
			}
		});
	}

	public interface OnTableScreenAdListener {
		void onAdShow(ITanxAd ad);

		void onAdClicked(TanxAdView view, ITanxAd ad);

		void onAdShake();

		void onAdClose();

		void onError(TanxError error);
	}
}
