// Stand-in for the Baidu (com.baidu.mobads) ad SDK: init config; init succeeds.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
	public void init() {
	}

	public static class Builder {
		public Builder setAppsid(String appsid) {
			return this;
		}

		public BDAdConfig build(Context context) {
			return new BDAdConfig();
		}
	}
}
