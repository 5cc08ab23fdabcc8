// Stand-in for the Kuaishou (com.kwad) ad SDK: video options of a full-screen or interstitial ad.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
	public static class Builder {
		public Builder showLandscape(boolean landscape) {
			return this;
		}

		public Builder videoSoundEnable(boolean enable) {
			return this;
		}

		public KsVideoPlayConfig build() {
			return new KsVideoPlayConfig();
		}
	}
}
