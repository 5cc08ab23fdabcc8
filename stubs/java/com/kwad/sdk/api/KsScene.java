// Stand-in for the Kuaishou (com.kwad) ad SDK: an ad request.
package com.kwad.sdk.api;

public class KsScene {
	public void setBidResponse(String bidResponse) {
	}

	public static class Builder {
		private final KsScene scene = new KsScene();

		public Builder(long posId) {
		}

		public Builder adNum(int adNum) {
			return this;
		}

		public Builder width(int width) {
			return this;
		}

		public KsScene build() {
			return scene;
		}
	}
}
