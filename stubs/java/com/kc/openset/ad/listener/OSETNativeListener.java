// Stand-in for the OSET/QD (com.kc.openset) ad SDK: native ad callbacks.
package com.kc.openset.ad.listener;

import android.view.View;

public interface OSETNativeListener {
	void onRenderSuccess(View view);

	void onShow(View view);

	void onError(String code, String message);

	void onClick(View view);

	void onClose(View view);
}
