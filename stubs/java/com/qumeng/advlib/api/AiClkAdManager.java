// Stand-in for the QM (com.qumeng) ad SDK: entry point.
package com.qumeng.advlib.api;

import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

public class AiClkAdManager {
	private static final AiClkAdManager INSTANCE = new AiClkAdManager();

	public static AiClkAdManager getInstance() {
		return INSTANCE;
	}

	public IMultiAdRequest createAdRequest() {
		return new IMultiAdRequest();
	}

	public void closeInteractionAd(IMultiAdObject adObject) {
	}
}
