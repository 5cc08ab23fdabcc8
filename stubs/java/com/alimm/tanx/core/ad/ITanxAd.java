// Stand-in for the Tanx (com.alimm.tanx) ad SDK: base of a filled ad.
package com.alimm.tanx.core.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;

public class ITanxAd {
	protected final Context context;
	private final BidInfo bidInfo = new BidInfo();
	private final TanxBiddingInfo biddingInfo = new TanxBiddingInfo();

	public ITanxAd(Context context) {
		this.context = context;
	}

	public BidInfo getBidInfo() {
		return bidInfo;
	}

	public TanxBiddingInfo getBiddingInfo() {
		return biddingInfo;
	}

	/**
	 * Drops the bid result, which Tanx reports back.
	 */
	public void setBiddingResult(TanxBiddingInfo info) {
	}

	protected View placeholder() {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	protected static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
