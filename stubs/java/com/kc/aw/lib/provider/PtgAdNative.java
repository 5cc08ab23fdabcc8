// Stand-in for the PTG (com.kc.aw) ad SDK: load callbacks.
package com.kc.aw.lib.provider;

import com.kc.aw.lib.model.AdError;

public interface PtgAdNative {
	interface NativeExpressAdListener {
		void onError(AdError error);
	}

	interface SplashAdListener {
		void onError(AdError error);
	}
}
