// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: an express (rendered) ad: render succeeds with a plain view, which reports shown once on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTNativeExpressAd {
    private final View view;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    TTNativeExpressAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Render always succeeds with a blank view read before layout, so width and
                    // height are 0 unless it was already laid out; the real render can fail.
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    /**
     * Dislike, download and video listeners are ignored, so those callbacks never fire here.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public int getImageMode() {
        return 3;
    }

    public int getInteractionType() {
        return 3;
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager();
    }

    public void destroy() {
    }
}
