// Stand-in for the Tanx (com.alimm.tanx) ad SDK: every load fills with one plain ad; bid results keep all ads.
package com.alimm.tanx.core.ad.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.Collections;
import java.util.List;

public class ITanxAdLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;

	public ITanxAdLoader(Context context) {
		this.context = context;
	}

	public void request(TanxAdSlot slot, ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd> listener) {
		handler.post(() -> listener.onSuccess(Collections.singletonList(new ITanxFeedAd(context))));
	}

	public void loadFeedAd(TanxAdSlot slot, OnAdLoadListener<ITanxFeedExpressAd> listener) {
		handler.post(() -> listener.onLoaded(Collections.singletonList(new ITanxFeedExpressAd(context))));
	}

	/**
	 * The timeout is ignored, so onTimeOut never fires here, unlike Tanx, where a slow load ends
	 * in onTimeOut.
	 */
	public void loadTableScreenAd(TanxAdSlot slot, OnAdLoadListener<ITanxTableScreenExpressAd> listener, long timeout) {
		handler.post(() -> listener.onLoaded(Collections.singletonList(new ITanxTableScreenExpressAd(context))));
	}

	public <T> void biddingResult(List<T> ads, OnBiddingListener<T> listener) {
		handler.post(() -> listener.onResult(ads));
	}

	public interface OnAdLoadListener<T> {
		void onLoaded(List<T> ads);

		void onError(TanxError error);

		void onTimeOut();
	}

	public interface OnBiddingListener<T> {
		void onResult(List<T> ads);
	}
}
