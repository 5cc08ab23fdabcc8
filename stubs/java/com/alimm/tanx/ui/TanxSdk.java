// Stand-in for the Tanx (com.alimm.tanx) ad SDK: entry point.
package com.alimm.tanx.ui;

import com.alimm.tanx.core.TanxCoreManager;

public class TanxSdk {
	private static final TanxCoreManager MANAGER = new TanxCoreManager();

	public static TanxCoreManager getSDKManager() {
		return MANAGER;
	}
}
