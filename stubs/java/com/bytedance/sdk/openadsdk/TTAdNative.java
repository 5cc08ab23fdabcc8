// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: every load fills with plain ads, reported on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /**
     * Loads here never call onError and always fill exactly adCount ads, posted to the main
     * thread; real loads go over the network and can fail.
     */
    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        final List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTFeedAd(context));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadDrawFeedAd(AdSlot slot, final DrawFeedAdListener listener) {
        final List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTDrawFeedAd(context));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTNativeExpressAd(context));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(ad);
                // The ad is reported cached right after load, with no download in between.
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    /**
     * The timeout is ignored here, and the splash always loads and renders.
     */
    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        final CSJSplashAd ad = new CSJSplashAd(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }
}
