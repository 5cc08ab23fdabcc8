// Stand-in for the JD (com.jd.ad) ad SDK: native ad callbacks.
package com.jd.ad.sdk.nativead;

import android.view.View;

public interface JADNativeInteractionListener {
	void onExposure();

	void onClick(View view);

	void onClose(View view);
}
