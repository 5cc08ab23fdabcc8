/*
 * Relays ad events from any thread to a native event listener and a media listener on the main
 * thread. onEvent checks the event type code and, for the error codes, attaches the event's error.
 * It then posts a Message whose what is that code. EventHandler runs on the main Looper, reads the
 * message back and calls the matching listener method. It holds the dispatcher only weakly, so a
 * message that arrives after the dispatcher has been collected is dropped.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeEventListener;
import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeMediaListener;

import java.lang.ref.WeakReference;

/**
 * 将广告事件分发到原生广告监听器（主线程）
 */
public class NativeAdEventDispatcher implements AdEventListener {

    public LTAdQYNativeEventListener eventListener;

    public LTAdQYNativeMediaListener mediaListener;

    /**
     * One handler serves both listener kinds; whichever setter runs first creates it.
     */
    public EventHandler handler;

    public AdError2 error;

    public static class EventHandler extends Handler {

        /**
         * A weak reference keeps pending messages in the queue from holding the dispatcher alive.
         */
        public WeakReference<NativeAdEventDispatcher> targetRef;

        public EventHandler(NativeAdEventDispatcher target) {
            // Binding to the main Looper makes every listener callback run on the UI thread,
            // whatever thread called onEvent.
            super(Looper.getMainLooper());
            targetRef = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == targetRef) return;
            NativeAdEventDispatcher target = targetRef.get();
            if (null == target) return;
            // Codes in the 200s go to mediaListener and codes in the 100s go to eventListener; any
            // other code is ignored, and a callback is skipped if its listener is null.
            switch (msg.what) {
                case 202://视频开始
                    if (target.mediaListener != null)
                        target.mediaListener.onVideoStart();
                    break;
                case 203://视频继续
                    if (target.mediaListener != null)
                        target.mediaListener.onVideoResume();
                    break;
                case 204://视频暂停
                    if (target.mediaListener != null)
                        target.mediaListener.onVideoPause();
                    break;
                case 207://视频出错
                    if (target.mediaListener != null)
                        target.mediaListener.onVideoError(new AdErrorAdapter(
                                msg.obj == null ? new AdError2() : (AdError2) msg.obj
                        ));
                    break;
                case 206://视频播放完成
                    if (target.mediaListener != null)
                        target.mediaListener.onVideoComplete();
                    break;
                case 105://点击
                    if (target.eventListener != null)
                        target.eventListener.onADClicked();
                    break;
                case 104://曝光
                    if (target.eventListener != null)
                        target.eventListener.onADExposed();
                    break;
                case 108://广告出错
                    if (target.eventListener != null)
                        target.eventListener.onError(new AdErrorAdapter(
                                msg.obj == null ? new AdError2() : (AdError2) msg.obj
                        ));
                    break;
                case 111://状态变化
                    if (target.eventListener != null)
                        target.eventListener.onStatusChanged();
                    break;
            }
        }
    }

    public void setEventListener(LTAdQYNativeEventListener listener) {
        this.eventListener = listener;
        // The handler is created here or in setMediaListener. Until one of them is called, onEvent
        // drops every event.
        if (null == handler)
            handler = new EventHandler(this);
    }

    public void setMediaListener(LTAdQYNativeMediaListener mediaListener) {
        this.mediaListener = mediaListener;
        if (null == handler)
            handler = new EventHandler(this);
    }

    @Override
    public void onBound(AdEventListener listener) {

    }

    @Override
    public void onEvent(AdEvent event) {
        if (null == event) return;
        // Event types outside the two case lists leave this false, so no message is posted for
        // them.
        boolean sendMessage = false;
        AdError2 eventError = null;
        int eventType = event.getType();
        switch (eventType) {
            case 202:
            case 203:
            case 206:
            case 204:
            case 105:
            case 104:
            case 111:
                sendMessage = true;
                break;
            case 207:
            case 108:
                // The error is stored on the dispatcher and also carried by the message for the
                // handler to read.
                this.error = event.getError();
                eventError = this.error;
                sendMessage = true;
                break;
        }
        // For example, type 104 posts what=104 with obj=null, and the handler then calls
        // onADExposed on the main thread.
        if (sendMessage && handler != null) handler.sendMessage(handler.obtainMessage(eventType, eventError));
    }
}
