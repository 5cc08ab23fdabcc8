// Stand-in for the Tianmu (com.tianmu) ad SDK: init config.
package com.tianmu.config;

public class TianmuInitConfig {
	public static class Builder {
		public Builder appId(String appId) {
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public TianmuInitConfig build() {
			return new TianmuInitConfig();
		}
	}
}
