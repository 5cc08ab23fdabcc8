// Stand-in for the LY (cj.mobile) ad SDK: a splash that always fills; shown as a solid placeholder, closed right after it shows.
package cj.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.listener.CJSplashListener;

public class CJSplash {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CJSplashListener listener;

	public void loadAd(Activity activity, String posId, int width, int height, CJSplashListener listener) {
		this.listener = listener;
		handler.post(listener::onLoad);
	}

	public int getEcpm() {
		return 0;
	}

	public void showAd(Activity activity, ViewGroup container) {
		View view = new View(activity);
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
		handler.post(() -> {
			listener.onShow();
			listener.onClose();
		});
	}

	public void destroy() {
	}
}
