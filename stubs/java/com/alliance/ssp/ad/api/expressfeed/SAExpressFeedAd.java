// Stand-in for the YT (com.alliance.ssp) ad SDK: a filled express feed ad; render gives a solid placeholder view and reports it shown.
package com.alliance.ssp.ad.api.expressfeed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class SAExpressFeedAd {
	private final Context context;
	private SAExpressFeedAdInteractionListener listener;

	public SAExpressFeedAd(Context context) {
		this.context = context;
	}

	public String getECPM() {
		return "0";
	}

	public void setExpressFeedAdInteractionListener(SAExpressFeedAdInteractionListener listener) {
		this.listener = listener;
	}

	public void render() {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onRenderSuccess(view);
				listener.onAdShow();
			}
		});
	}

	public void destroy() {
	}
}
