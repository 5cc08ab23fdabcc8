/*
 * Turns AdEventListener events into calls on a reward-video listener, delivered on the main
 * looper. onAdEvent maps each handled event type to a Handler message, and EventHandler looks up
 * the relay through a weak reference and calls the matching listener method. Only the failure type
 * carries data: its AdError2 travels in msg.obj. Event types not listed in both switches are
 * ignored.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvazo.ltsdk.core.qy.ads.rewardvideo.LTAdQYRewardVideoEventListener;

import java.lang.ref.WeakReference;

public class RewardVideoEventRelay implements AdEventListener {
    public LTAdQYRewardVideoEventListener listener;
    public EventHandler handler;
    /**
     * Holds the most recent failure, overwritten by each later one.
     */
    public AdError2 lastError;

    public RewardVideoEventRelay(LTAdQYRewardVideoEventListener listener) {
        this.listener = listener;
        handler = new EventHandler(this);
    }

    @Override
    public void onAdEvent(AdEvent event) {
        if(event == null){
            return;
        }
        switch (event.getType()){
            case 101:
                // Every case only posts a message, so the listener is never called on the thread
                // that delivered the event.
                if(handler != null) handler.sendEmptyMessage(101);
                break;
            case 102:
                // Stored, and also carried by the message, so each callback reports its own error.
                lastError = event.getError();
                if(handler != null) handler.sendMessage(handler.obtainMessage(102, lastError));
                break;
            case 104:
                if(handler != null) handler.sendEmptyMessage(104);
                break;
            case 207:
                if(handler != null) handler.sendEmptyMessage(207);
                break;
            case 105:
                if(handler != null) handler.sendEmptyMessage(105);
                break;
            case 106:
                if(handler != null) handler.sendEmptyMessage(106);
                break;
            case 206:
                if(handler != null) handler.sendEmptyMessage(206);
                break;
            case 107:
                if(handler != null) handler.sendEmptyMessage(107);
                break;
        }
    }

    /**
     * Intentionally ignores the listener; this relay has no delegate to forward to.
     */
    @Override
    public void setDelegateListener(AdEventListener listener) {

    }


    /**
     * Holds the relay weakly, so messages that arrive after the relay is collected are dropped
     * without calling anything.
     */
    public static class EventHandler extends Handler {
        public WeakReference<RewardVideoEventRelay> ownerRef;

        public EventHandler(RewardVideoEventRelay relay) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(relay);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(ownerRef == null){
                return;
            }
            RewardVideoEventRelay relay = ownerRef.get();
            if(relay != null){
                switch (msg.what) {
                    case 101:
                        if(relay.listener != null) {
                            relay.listener.onADLoaded();
                        }
                        break;
                    case 102:
                        if(relay.listener != null){
                            // A message without an error falls back to an empty AdError2, so
                            // onADFailed always receives an adapter.
                            relay.listener.onADFailed(new AdErrorAdapter(msg.obj != null ? (AdError2) msg.obj : new AdError2()));
                        }
                        break;
                    case 105:
                        if(relay.listener != null)
                            relay.listener.onADClicked();
                        break;
                    case 104:
                        if(relay.listener != null)
                            relay.listener.onADExposed();
                        break;
                    case 207:
                        if(relay.listener != null)
                            relay.listener.onADError(new AdErrorAdapter(new AdError2(50003, "视频素材播放错误!")));
                        break;
                    case 206:
                        if(relay.listener != null){
                            relay.listener.onVideoComplete();
                        }
                        break;
                    case 106:
                        if(relay.listener != null){
                            relay.listener.onADClosed();
                        }
                        break;
                    case 107:
                        if(relay.listener != null){
                            relay.listener.onRewards();
                        }
                        break;
                }
            }
        }
    }
}
