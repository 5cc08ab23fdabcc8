// Stand-in for the HR/HY (cn.haorui) ad SDK: init config.
package cn.haorui.sdk.core;

public class HRConfig {
	public static class Builder {
		public Builder appId(String appId) {
			return this;
		}

		public Builder enableDebug(boolean debug) {
			return this;
		}

		public Builder downloadConfirm(int confirm) {
			return this;
		}

		public Builder setWxAppid(String wxAppId) {
			return this;
		}

		public HRConfig build() {
			return new HRConfig();
		}
	}
}
