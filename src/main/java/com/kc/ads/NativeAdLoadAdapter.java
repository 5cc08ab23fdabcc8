/*
 * Relays the outcome of a native ad load: success posts an AdLoadTask with this adapter and the
 * payload through ThreadUtil, while an error is rewrapped and handed directly to the listener.
 */
package com.kc.ads;

import android.content.Context;

import com.kc.aw.lib.core.model.AdErrorImpl;
import com.kc.aw.lib.model.AdError;
import com.kc.aw.lib.model.AdSlot;
import com.kc.aw.lib.provider.PtgAdNative;
import com.kc.aw.lib.utils.ThreadUtil;

public final class NativeAdLoadAdapter implements LoadCallback {
    public final NativeAdBundle owner;
    public final PtgAdNative.NativeExpressAdListener listener;
    public final Context context;
    public final AdSlot slot;

    public NativeAdLoadAdapter(NativeAdBundle owner, PtgAdNative.NativeExpressAdListener listener, AdSlot slot, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.slot = slot;
        this.context = context;
    }

    @Override
    public final void onSuccess(Object payload) {
        // The payload must be an AdData, or the cast throws ClassCastException on the calling
        // thread.
        ThreadUtil.post(new AdLoadTask(this, (AdData) payload));
    }

    @Override
    public final void onError(AdError error) {
        // The copy keeps the code and message and sets provider to "ptgapi" before the listener
        // sees it.
        AdErrorImpl err = new AdErrorImpl(error.getErrorCode(), error.getMessage(), null);
        err.provider = "ptgapi";
        this.listener.onError(err);
    }
}
