// Stand-in for the Sigmob (com.sigmob) ad SDK: native ad callbacks.
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

public interface NativeADEventListener {
	void onAdExposed();

	void onAdClicked();

	void onAdDetailShow();

	void onAdDetailDismiss();

	void onAdError(WindAdError error);
}
