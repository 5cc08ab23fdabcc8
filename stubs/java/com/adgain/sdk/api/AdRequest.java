// Stand-in for the AdGain (com.adgain) ad SDK: an ad request.
package com.adgain.sdk.api;

public class AdRequest {
	public static class Builder {
		public Builder setCodeId(String codeId) {
			return this;
		}

		public Builder setWidth(int width) {
			return this;
		}

		public Builder setHeight(int height) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
