/*
 * Turns ad events into messages on a main-looper Handler and, when each message runs, calls the
 * matching method on whichever express event or media listener is set at that moment. onAdEvent
 * only posts messages and EventHandler makes the calls, so listener callbacks run on the main
 * thread whatever thread raised the event. Codes 104, 105, 106, 108, 109 and 110 go to the event
 * listener, and 202, 203, 204, 206 and 207 go to the media listener; any other code is dropped.
 * The handler holds the dispatcher weakly, so messages still queued after the dispatcher is
 * collected do nothing.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeExpressEventListener;
import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeExpressMediaListener;

import java.lang.ref.WeakReference;

public class ExpressAdEventDispatcher implements AdEventListener {

    /**
     * Created in the constructor and bound to the main looper; every case in onAdEvent posts
     * through it.
     */
    public EventHandler mHandler;

    /**
     * Holds the error from the last 207, 108 or 110 event. Each message also carries its own
     * error, which the handler reads when the message runs.
     */
    public AdError error;

    /**
     * Both listeners are read by EventHandler when a message runs, not when it is posted, so a
     * listener swapped in between still gets the callback; a null listener makes the message a
     * no-op.
     */
    public LTAdQYNativeExpressEventListener mEventListener;
    public LTAdQYNativeExpressMediaListener mMediaListener;

    public ExpressAdEventDispatcher() {
        super();
        // The field has no initializer, so this check always passes here and each dispatcher gets
        // its own handler.
        if (mHandler == null) {
            mHandler = new EventHandler(this);
        }
    }

    public void setEventListener(LTAdQYNativeExpressEventListener listener) {
        mEventListener = listener;
    }

    public void setMediaListener(LTAdQYNativeExpressMediaListener listener) {
        mMediaListener = listener;
    }

    @Override
    public void onAdEvent(AdEvent event) {

        // A null event is ignored without posting anything.
        if (event == null) {
            return;
        }

        switch (event.getType()) {
            // Error events put the error in msg.obj; if the error is null, the handler substitutes
            // an empty AdError, so 207 with no error still calls onVideoError(new
            // AdErrorAdapter(new AdError())).
            case 207:
                // The error is stored and also carried by the message for the handler to read.
                error = event.getError();
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(207, error));
                }
                // return and break have the same effect here, since nothing follows the switch.
                return;
            case 202:// 视频播放回调
                if (mHandler != null) {
                    // Non-error events carry no payload; msg.what alone tells the handler which
                    // listener method to call.
                    mHandler.sendEmptyMessage(202);
                }
                break;
            case 203:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(203);
                }
                break;
            case 204:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(204);
                }
                break;
            case 206:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(206);
                }
                break;
            case 104:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(104);
                }
                break;
            case 105:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(105);
                }
                break;
            case 106:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(106);
                }
                break;
            case 108:
                error = event.getError();
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(108, error));
                }
                return;
            case 109:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(109);
                }
                break;
            case 110: {
                error = event.getError();
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(110, error));
                }
                return;
            }
        }
    }

    /**
     * Empty, so events reach listeners only through setEventListener and setMediaListener.
     */
    @Override
    public void setAdEventListener(AdEventListener listener) {

    }

    /**
     * Static, so it keeps no implicit reference to the dispatcher; the WeakReference lets the
     * dispatcher be collected while messages are still queued.
     */
    public static class EventHandler extends Handler {

        // WeakReference to the outer class's instance.
        public WeakReference<ExpressAdEventDispatcher> mOwner;

        public EventHandler(ExpressAdEventDispatcher manager) {
            // Bound to the main looper, so handleMessage runs on the main thread even when the
            // dispatcher is built on a worker thread.
            super(Looper.getMainLooper());
            mOwner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mOwner == null) {
                return;
            }

            // This is null once the dispatcher has been collected, and the pending message is then
            // discarded.
            ExpressAdEventDispatcher manager = mOwner.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case 104:
                    if (manager.mEventListener != null) {
                        manager.mEventListener.onADExposed();
                    }
                    break;
                case 105:
                    if (manager.mEventListener != null) {
                        manager.mEventListener.onADClicked();
                    }
                    break;
                case 106:
                    if (manager.mEventListener != null) {
                        manager.mEventListener.onClosed();
                    }
                    break;
                case 108: {
                    if (manager.mEventListener != null) {
                        // msg.obj is cast to AdError, so only an AdError or null may be posted
                        // with what 108, 110 or 207; null becomes a fresh AdError, so the listener
                        // always gets a non-null adapter.
                        manager.mEventListener.onError(new AdErrorAdapter(msg.obj == null ? new AdError() : (AdError) msg.obj));
                    }
                }
                break;
                case 109: {
                    if (manager.mEventListener != null) {
                        manager.mEventListener.onRenderSuccess();
                    }
                }
                break;
                case 110: {
                    if (manager.mEventListener != null) {
                        manager.mEventListener.onRenderFail(new AdErrorAdapter(msg.obj == null ? new AdError() : (AdError) msg.obj));
                    }
                }
                break;
                case 202: {
                    if (manager.mMediaListener != null) {
                        manager.mMediaListener.onVideoStart();
                    }
                }
                break;
                case 203: {
                    if (manager.mMediaListener != null) {
                        manager.mMediaListener.onVideoResume();
                    }
                }
                break;
                case 204: {
                    if (manager.mMediaListener != null) {
                        manager.mMediaListener.onVideoPause();
                    }
                }
                break;
                case 206: {
                    if (manager.mMediaListener != null) {
                        manager.mMediaListener.onVideoComplete();
                    }
                }
                break;
                case 207: {
                    if (manager.mMediaListener != null) {
                        manager.mMediaListener.onVideoError(new AdErrorAdapter(msg.obj == null ? new AdError() : (AdError) msg.obj));
                    }
                }
                break;
            }
        }
    }
}
