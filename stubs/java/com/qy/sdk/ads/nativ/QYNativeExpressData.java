// Stand-in for the QY (com.qy.sdk) ad SDK: a filled express feed ad, a solid placeholder view reported rendered and exposed once attached.
package com.qy.sdk.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qy.sdk.ads.QYPlaceholder;

public class QYNativeExpressData {
	private final View view;
	private QYNativeExpressEventListener listener;

	QYNativeExpressData(Context context) {
		view = QYPlaceholder.view(context);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (listener != null) {
					listener.onRenderSuccess();
					listener.onADExposed();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	public int getECPM() {
		return 0;
	}

	public View getExpressView() {
		return view;
	}

	public void setNativeExpressEventListener(QYNativeExpressEventListener listener) {
		this.listener = listener;
	}

	public void setNativeExpressMediaListener(QYNativeExpressMediaListener listener) {
	}

	public void destroy() {
	}
}
