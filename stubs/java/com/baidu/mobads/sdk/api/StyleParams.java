// Stand-in for the Baidu (com.baidu.mobads) ad SDK: style of a feed view.
package com.baidu.mobads.sdk.api;

public class StyleParams {
	public static class Builder {
		public Builder setShowDialogFrame(boolean show) {
			return this;
		}

		public StyleParams build() {
			return new StyleParams();
		}
	}
}
