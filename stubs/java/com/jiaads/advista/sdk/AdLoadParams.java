// Stand-in for the AV (com.jiaads.advista) ad SDK: request options.
package com.jiaads.advista.sdk;

public class AdLoadParams {
	/**
	 * Every setting is ignored here, unlike the real SDK's builder.
	 */
	public static class Builder {
		public Builder setSposId(String sposId) {
			return this;
		}

		public Builder setMute(boolean mute) {
			return this;
		}

		public Builder setShakeButton(boolean shake) {
			return this;
		}

		public Builder setWidth(int width) {
			return this;
		}

		public Builder setHeight(int height) {
			return this;
		}

		public Builder setLoadTimeOut(int timeout) {
			return this;
		}

		public AdLoadParams build() {
			return new AdLoadParams();
		}
	}
}
