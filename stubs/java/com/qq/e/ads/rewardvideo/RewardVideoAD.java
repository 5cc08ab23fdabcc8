// Stand-in for the GDT (com.qq.e) ad SDK: a reward video; loading fills it; show reports shown, the reward, then closed.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which requests an ad over the network and can report onError, this stub
     * always fills on the next main-loop turn.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public void showAD(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward(new HashMap<String, Object>());
                listener.onADClose();
            }
        });
    }
}
