// Stand-in for the Tanx (com.alimm.tanx) ad SDK: a filled self-render feed ad; binding reports it shown.
package com.alimm.tanx.core.ad.ad.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

public class ITanxFeedAd extends ITanxAd {
	public ITanxFeedAd(Context context) {
		super(context);
	}

	public void bindFeedAdView(TanxAdView adView, ViewGroup clickView, View downloadView, ITanxFeedInteractionListener listener) {
		post(() -> listener.onAdShow(this));
	}
}
