// Stand-in for the Kuaishou (com.kwad) ad SDK: every load fills with one plain ad.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

/**
 * Every load here fills after one main-thread post and never calls onError, unlike the Kuaishou
 * SDK, which requests ads from its server and may fail. The scene is ignored, so posId and adNum
 * have no effect.
 */
public class KsLoadManager {
	public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
		KsPlaceholder.post(() -> listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd())));
	}

	public void loadDrawAd(KsScene scene, DrawAdListener listener) {
		KsPlaceholder.post(() -> listener.onDrawAdLoad(Collections.singletonList(new KsDrawAd())));
	}

	public void loadNativeAd(KsScene scene, NativeAdListener listener) {
		KsPlaceholder.post(() -> listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd())));
	}

	public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
		KsPlaceholder.post(() -> {
			listener.onRequestResult(1);
			listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
		});
	}

	public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
		KsPlaceholder.post(() -> {
			List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
			listener.onFullScreenVideoResult(ads);
			listener.onFullScreenVideoAdLoad(ads);
		});
	}

	public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
		KsPlaceholder.post(() -> {
			listener.onRequestResult(1);
			listener.onSplashScreenAdLoad(new KsSplashScreenAd());
		});
	}

	public interface FeedAdListener {
		void onError(int code, String msg);

		void onFeedAdLoad(List<KsFeedAd> adList);
	}

	public interface DrawAdListener {
		void onError(int code, String msg);

		void onDrawAdLoad(List<KsDrawAd> adList);
	}

	public interface NativeAdListener {
		void onError(int code, String msg);

		void onNativeAdLoad(List<KsNativeAd> adList);
	}

	public interface InterstitialAdListener {
		void onError(int code, String msg);

		void onRequestResult(int adNumber);

		void onInterstitialAdLoad(List<KsInterstitialAd> adList);
	}

	public interface FullScreenVideoAdListener {
		void onError(int code, String msg);

		void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);

		void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
	}

	public interface SplashScreenAdListener {
		void onError(int code, String msg);

		void onRequestResult(int adNumber);

		void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
	}
}
