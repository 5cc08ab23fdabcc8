// Stand-in for the DW (com.kc.dw.core) ad SDK: an express feed ad rendered as a solid placeholder view.
package com.kc.dw.core.ad.recycler;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class RecyclerAdData {
	private View expressView;
	private FeedExpressAdInteractionListener interactionListener;
	private boolean destroyed;

	public void setExpressMediaListener(ExpressMediaListener listener) {
	}

	public void setExpressAdInteractionListener(FeedExpressAdInteractionListener listener) {
		this.interactionListener = listener;
	}

	/**
	 * Here exposure comes right after render, before the view is shown; the real SDK reports
	 * exposure on display.
	 */
	public void render(Activity activity) {
		expressView = new View(activity);
		expressView.setBackgroundColor(Color.LTGRAY);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (interactionListener != null) {
				interactionListener.onRenderSuccess();
				interactionListener.onAdExposure();
			}
		});
	}

	public View getExpressView() {
		return expressView;
	}

	public boolean isAdValid() {
		return !destroyed;
	}

	public void destroy() {
		destroyed = true;
	}
}
