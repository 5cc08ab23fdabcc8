/*
 * Routes the outcome of an ad load to a splash ad listener: a successful result is wrapped in a
 * LoadTask and posted through Dispatcher, while an error is rebuilt as an AdErrorImpl and reported
 * to the listener.
 */
package com.kc.ads;

import android.content.Context;

import com.kc.aw.lib.core.model.AdErrorImpl;
import com.kc.aw.lib.model.AdError;
import com.kc.aw.lib.model.AdSlot;
import com.kc.aw.lib.provider.PtgAdNative;

public final class SplashLoadCallback implements LoadCallback {
    public final AdapterHolder adapterHolder;
    public final PtgAdNative.SplashAdListener listener;
    public final AdSlot slot;
    public final Context context;

    public SplashLoadCallback(AdapterHolder adapterHolder, PtgAdNative.SplashAdListener listener, AdSlot slot, Context context) {
        this.adapterHolder = adapterHolder;
        this.listener = listener;
        this.slot = slot;
        this.context = context;
    }

    /**
     * The cast requires data to be an AdData, or null; any other type throws before anything is
     * posted.
     */
    @Override
    public final void onResult(Object data) {
        // Hand the loaded ad data to a task run by the dispatcher
        Dispatcher.post(new LoadTask(this, (AdData) data));
    }

    @Override
    public final void onError(AdError error) {
        // Without a listener, the error is dropped with no report.
        if (this.listener != null) {
            // Only the code and message are copied into the new error object.
            AdErrorImpl errorImpl = new AdErrorImpl(error.getErrorCode(), error.getMessage(), null);
            errorImpl._c = "ptgapi";
            this.listener.onError(errorImpl);
        }
    }
}
