// Stand-in for the TopOn (com.anythink) ad SDK: load events a custom adapter reports.
package com.anythink.core.api;

public interface ATCustomLoadListener {
	void onAdDataLoaded();

	void onAdCacheLoaded();

	void onAdLoadError(String errorCode, String errorMsg);
}
