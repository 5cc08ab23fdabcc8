// Stand-in for the JD (com.jd.ad) ad SDK: a feed that always fills with a solid placeholder view, reported exposed once attached.
package com.jd.ad.sdk.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

public class JADFeed {
	private final Context context;
	private final JADExtra extra = new JADExtra();

	public JADFeed(Context context, JADSlot slot) {
		this.context = context;
	}

	public void loadAd(JADFeedListener listener) {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				listener.onExposure();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onLoadSuccess();
			listener.onRenderSuccess(view);
		});
	}

	public JADExtra getExtra() {
		return extra;
	}

	public void destroy() {
	}
}
