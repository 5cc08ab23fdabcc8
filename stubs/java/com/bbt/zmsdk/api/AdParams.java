// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: request options.
package com.bbt.zmsdk.api;

/**
 * Builder setters here ignore their values, unlike the real builder.
 */
public class AdParams {
	public static class Builder {
		public Builder(String posId) {
		}

		public Builder setExpressWidth(int width) {
			return this;
		}

		public Builder setExpressHeight(int height) {
			return this;
		}

		public Builder setExpressAutoHeight() {
			return this;
		}

		public Builder setExpressFullWidth() {
			return this;
		}

		public Builder setImageAcceptedWidth(int width) {
			return this;
		}

		public Builder setImageAcceptedHeight(int height) {
			return this;
		}

		public AdParams build() {
			return new AdParams();
		}
	}
}
