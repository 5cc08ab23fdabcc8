// Stand-in for the YT (com.alliance.ssp) ad SDK: loads always fill; the splash shows as a solid placeholder and ends right after it shows.
package com.alliance.ssp.ad.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;
import com.alliance.ssp.ad.event.AdnTypeEnum;
import com.alliance.ssp.ad.event.CurrencyEnum;
import com.alliance.ssp.ad.event.LoseReasonEnum;

import java.util.Collections;

public class SAAllianceAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private SASplashAd splashAd;

	SAAllianceAd(Context context) {
		this.context = context;
	}

	/**
	 * The timeout is ignored and the load always fills, whereas the YT SDK can end a load in
	 * onError or onTimeOut.
	 */
	public void loadSASplashAd(SAAllianceAdParams params, Object extra, int timeout, SASplashAdLoadListener listener) {
		handler.post(() -> {
			splashAd = new SASplashAd();
			listener.onSplashAdLoad(splashAd);
			listener.onResourceLoad();
		});
	}

	public void showSplash(ViewGroup container) {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
		if (splashAd != null) {
			handler.post(splashAd::reportShownAndOver);
		}
	}

	public void loadSAExpressFeedAd(SAAllianceAdParams params, Object extra, SAExpressFeedAdLoadListener listener) {
		handler.post(() -> {
			listener.onExpressFeedAdLoad(Collections.singletonList(new SAExpressFeedAd(context)));
			listener.onResourceLoad();
		});
	}

	public void notifyBiddingWin(int price, CurrencyEnum currency, AdnTypeEnum adnType, Object extra) {
	}

	public void notifyBiddingLose(int price, CurrencyEnum currency, AdnTypeEnum adnType, LoseReasonEnum reason, Object extra) {
	}
}
