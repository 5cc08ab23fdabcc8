// Stand-in for the OSET/QD (com.kc.openset) ad SDK: banner ad callbacks.
package com.kc.openset.ad.listener;

import android.view.View;

public interface OSETBannerListener {
	void onRenderSuccess(View view);

	void onShow(View view);

	void onError(String code, String message);

	void onClick(View view);

	void onClose(View view);
}
