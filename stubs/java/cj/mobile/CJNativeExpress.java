// Stand-in for the LY (cj.mobile) ad SDK: an express feed that always fills with a solid placeholder view, reported shown once attached.
package cj.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cj.mobile.listener.CJNativeExpressListener;

public class CJNativeExpress {
	public void loadAd(Activity activity, int width, int height, String posId, CJNativeExpressListener listener) {
		View view = new View(activity);
		view.setBackgroundColor(Color.LTGRAY);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				listener.onShow(v);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		new Handler(Looper.getMainLooper()).post(() -> listener.loadSuccess(view));
	}

	public int getEcpm() {
		return 0;
	}

	public void destroy() {
	}
}
