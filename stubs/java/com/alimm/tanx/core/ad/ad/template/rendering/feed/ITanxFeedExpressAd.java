// Stand-in for the Tanx (com.alimm.tanx) ad SDK: a filled express feed ad, a solid placeholder view reported shown once attached.
package com.alimm.tanx.core.ad.ad.template.rendering.feed;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;

public class ITanxFeedExpressAd extends ITanxAd {
	private OnFeedAdListener listener;
	private View view;

	public ITanxFeedExpressAd(Context context) {
		super(context);
	}

	public void setOnFeedAdListener(OnFeedAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives a plain grey view, not a rendered Tanx ad.
	 */
	public View getAdView() {
		if (view == null) {
			view = placeholder();
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (listener != null) {
						listener.onAdShow(ITanxFeedExpressAd.this);
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			});
		}
		return view;
	}

	public interface OnFeedAdListener {
		void onAdShow(ITanxAd ad);

		void onClick(ITanxAd ad);

		void onAdClose(ITanxAd ad);

		void onError(String msg);
	}
}
