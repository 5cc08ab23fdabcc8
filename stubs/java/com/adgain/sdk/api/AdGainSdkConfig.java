// Stand-in for the AdGain (com.adgain) ad SDK: init config.
package com.adgain.sdk.api;

public class AdGainSdkConfig {
	private InitCallback initCallback;

	public InitCallback getInitCallback() {
		return initCallback;
	}

	public static class Builder {
		private final AdGainSdkConfig config = new AdGainSdkConfig();

		/**
		 * Drops the app ID, which the AdGain SDK needs.
		 */
		public Builder appId(String appId) {
			return this;
		}

		public Builder showLog(boolean show) {
			return this;
		}

		public Builder customController(CustomController controller) {
			return this;
		}

		public Builder setInitCallback(InitCallback callback) {
			config.initCallback = callback;
			return this;
		}

		public AdGainSdkConfig build() {
			return config;
		}
	}
}
