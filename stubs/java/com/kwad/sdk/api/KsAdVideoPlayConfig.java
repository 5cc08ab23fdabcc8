// Stand-in for the Kuaishou (com.kwad) ad SDK: video options of a feed ad.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
	public static class Builder {
		public Builder videoSoundEnable(boolean enable) {
			return this;
		}

		public Builder videoAutoPlayType(int type) {
			return this;
		}

		public Builder dataFlowAutoStart(boolean autoStart) {
			return this;
		}

		public KsAdVideoPlayConfig build() {
			return new KsAdVideoPlayConfig();
		}
	}
}
