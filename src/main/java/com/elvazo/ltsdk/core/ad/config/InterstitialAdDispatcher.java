/*
 * Moves ad events from whatever thread calls onEvent onto the Android main thread, then hands them
 * to two outside listeners. onEvent saves any error and video length into fields and posts a
 * message whose code is the event type. MessageHandler reaches the dispatcher through a weak
 * reference and sends load, error, exposure, click and close events to eventListener. It sends
 * video start, complete, error, ready and pause events to mediaListener. Event types outside the
 * switch are dropped, and a listener that is null simply skips its callbacks.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvazo.ltsdk.core.qy.ads.interstitial.LTAdQYInterstitialEventListener;
import com.elvazo.ltsdk.core.qy.ads.interstitial.LTAdQYInterstitialMediaListener;

import java.lang.ref.WeakReference;

/**
 * 插屏广告输出
 */
public class InterstitialAdDispatcher implements AdEventListener {
    /**
     * Gets the non-video callbacks; set once in the constructor.
     */
    public LTAdQYInterstitialEventListener eventListener;
    /**
     * Gets the video callbacks; may stay null, in which case video events are dropped on the main
     * thread.
     */
    public LTAdQYInterstitialMediaListener mediaListener;
    public MessageHandler handler;

    public InterstitialAdDispatcher(LTAdQYInterstitialEventListener listener) {
        eventListener = listener;
        handler = new MessageHandler(this);
    }

    public void setMediaListener(LTAdQYInterstitialMediaListener listener) {
        mediaListener = listener;
    }

    /**
     * Holds the newest error from either a 102 or a 207 event; each new failure overwrites it.
     */
    public AdError2 lastError;
    /**
     * Written by a 210 event but read only when the message is handled. If two 210 events arrive
     * before the first is handled, both deliver the later duration.
     */
    public long videoDuration = 0L;

    @Override
    public void setSubEventListener(AdEventListener listener) {
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event == null) return;
        int type = event.getType();
        switch (type) {
            // Each case checks handler for null because the field is public, even though the
            // constructor always sets it.
            case 101:
                if (handler != null) {
                    handler.sendEmptyMessage(101);
                }
                break;
            case 102:
                // The error is kept in lastError and also carried by the message, so each
                // failure reports its own error.
                lastError = event.getError();
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(102, lastError));
                }
                break;
            case 104:
                if (handler != null) {
                    handler.sendEmptyMessage(104);
                }
                break;
            case 105:
                if (handler != null) {
                    handler.sendEmptyMessage(105);
                }
                break;
            case 106:
                if (handler != null) {
                    handler.sendEmptyMessage(106);
                }
                break;
            case 202:
                if (handler != null) {
                    handler.sendEmptyMessage(202);
                }
                break;
            case 206:
                if (handler != null) {
                    handler.sendEmptyMessage(206);
                }
                break;
            case 207:
                // A video error shares lastError with load failures and is also carried in its own
                // message.
                lastError = event.getError();
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(207, lastError));
                }
                break;
            case 210:
                videoDuration = event.getVideoDuration();
                if (handler != null) {
                    handler.sendEmptyMessage(210);
                }
                break;
            case 204:
                if (handler != null) {
                    handler.sendEmptyMessage(204);
                }
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the dispatcher
     * alive. Once the dispatcher is collected, pending messages are ignored.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<InterstitialAdDispatcher> dispatcher;

        public MessageHandler(InterstitialAdDispatcher dispatcher) {
            // Bound to the main looper, so every listener callback runs on the UI thread,
            // whichever thread posted the event.
            super(Looper.getMainLooper());
            this.dispatcher = new WeakReference<>(dispatcher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dispatcher == null) return;
            InterstitialAdDispatcher disp = dispatcher.get();
            if (disp == null) return;
            // 在主线程中分发到外部监听
            switch (msg.what) {
                case 101:
                    if (disp.eventListener != null) {
                        disp.eventListener.onReceive();
                    }
                    break;
                case 102:
                    if (disp.eventListener != null) {
                        // msg.obj is null when the event had no error, so a default AdError2
                        // stands in and the adapter always wraps a non-null error.
                        AdError2 error = msg.obj != null ? (AdError2) msg.obj : new AdError2();
                        disp.eventListener.onError(new AdErrorAdapter(error));
                    }
                    break;
                case 104:
                    if (disp.eventListener != null) {
                        disp.eventListener.onADExposed();
                    }
                    break;
                case 105:
                    if (disp.eventListener != null) {
                        disp.eventListener.onADClicked();
                    }
                    break;
                case 106:
                    if (disp.eventListener != null) {
                        disp.eventListener.onClosed();
                    }
                    break;
                case 202:
                    if (disp.mediaListener != null) {
                        disp.mediaListener.onVideoStart();
                    }
                    break;
                case 206:
                    if (disp.mediaListener != null) {
                        disp.mediaListener.onVideoComplete();
                    }
                    break;
                case 207:
                    if (disp.mediaListener != null) {
                        AdError2 error = msg.obj != null ? (AdError2) msg.obj : new AdError2();
                        disp.mediaListener.onVideoError(new AdErrorAdapter(error));
                    }
                    break;
                case 210:
                    if (disp.mediaListener != null) {
                        // Uses the dispatcher's current videoDuration, not a value captured when
                        // the message was posted.
                        disp.mediaListener.onVideoReady(disp.videoDuration);
                    }
                    break;
                case 204:
                    if (disp.mediaListener != null) {
                        disp.mediaListener.onVideoPause();
                    }
                    break;
            }
        }
    }
}
