/*
 * Keeps at most one preloaded native express ad for the main placement, as a ModelFlowGdtAd in a
 * lazily built singleton. requestAd first drops a held model that is used, has no ad or whose view
 * is invalid, and returns if one is still held. Otherwise it creates a model, a listener keyed to
 * it in hashMap and an ad request for one ad. SDK callbacks look up their model by listener and
 * set its view, its finish and no-ad flags, or tell its ad listener of a show. isAdFinish polls
 * the current model, and removeFromHashMap drops a model's entry.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class FlowReaderGdtTPManager {

    /**
     * Lazily created; getInstance returns this shared object.
     */
    private static FlowReaderGdtTPManager instance;

    /**
     * Model that getGdtAd returns; requestAd is the only method here that reassigns it.
     */
    private ModelFlowGdtAd gdtAd;
    /**
     * Callbacks find their model here by listener identity, which still works once gdtAd points to
     * a newer model. A successful render keeps its entry; no-ad and render failure remove theirs.
     */
    private HashMap<NativeExpressAD.NativeExpressADListener, ModelFlowGdtAd> hashMap = new HashMap<>();// 用于接收回调

    /**
     * The second null check inside the lock keeps two racing threads from each creating an
     * instance.
     */
    public static FlowReaderGdtTPManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderGdtTPManager.class) {
                if (instance == null) {
                    instance = new FlowReaderGdtTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early when the held model is unused, not flagged as no ad, and has no view or a
     * valid one. This covers a load still in flight, so repeated calls start one request only.
     * gsptime is kept on the new model as its price.
     */
    public void requestAd(final int gsptime) {
        LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // The field is cleared without destroy, and the entry in hashMap is left as it is.
        if (gdtAd != null && gdtAd.isUsed()) {
            LogUtil.writeLog("GdtUtil",getClass().getName() + " isUsed");
            gdtAd = null;
        }
        if (gdtAd != null && gdtAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil",getClass().getName() + " noAd");
            gdtAd.destroy();
            gdtAd = null;
        }
        // Destroy and reload apply only when a view exists and reports invalid; a model without a
        // view is still loading and is kept.
        if (gdtAd != null && gdtAd.getGdtTPAdView() != null && !gdtAd.getGdtTPAdView().isValid()) {
            LogUtil.writeLog("GdtUtil",getClass().getName() + " !isValid");
            gdtAd.destroy();
            gdtAd = null;
        }
        if (gdtAd != null) {
            LogUtil.writeLog("GdtUtil",getClass().getName() + " gdtAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName() + " start requestAd");
        gdtAd = new ModelFlowGdtAd();
        gdtAd.setPrice(gsptime);
        // Full-width ad with automatic height.
        ADSize ad = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADLoaded");
                // Renders only the first returned view; the render callbacks below finish the
                // model.
                if (list != null && list.size() > 0) {
                    list.get(0).render();
                    LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADLoaded");
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onRenderFail");
                // Render failure sets the same flags as no ad, so isAdFinish returns true and the
                // next requestAd replaces this model.
                ModelFlowGdtAd ad = hashMap.get(this);
                if (ad != null) {
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onRenderSuccess");
                // Keeping the entry lets onADExposure reach this model later.
                ModelFlowGdtAd ad = hashMap.get(this);
                if(ad != null) {
                    ad.setGdtTPAdView(nativeExpressADView);
                    ad.setAdFinish(true);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADExposure");
                ModelFlowGdtAd ad = hashMap.get(this);
                // Only forwarded when the model carries an ad listener.
                if (ad != null && ad.getAdListener() != null) {
                    ad.getAdListener().onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                // adError may be null, which logs an empty message; the model is then flagged as
                // finished with no ad and its entry removed.
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onNoAD error=" + (adError == null ? "" : adError.getErrorMsg()));
                ModelFlowGdtAd ad = hashMap.get(this);
                if(ad != null){
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                hashMap.remove(this);
            }
        };
        NativeExpressAD gdt = new NativeExpressAD(MyApp.mInstance, ad, "YOUR_GDT_FLOW_POS_ID", adListener);
        // Put into the map before loadAD, so the callbacks can look the model up.
        hashMap.put(adListener, gdtAd);
        gdtAd.setGdtTPExpressAD(gdt);
        // Requests a single ad.
        gdt.loadAD(1);
    }

    public ModelFlowGdtAd getGdtAd(){
        return gdtAd;
    }

    /**
     * Drops the entry that holds this model, whether or not the model has a listener set.
     */
    public void removeFromHashMap(ModelFlowGdtAd gdtAd){
        // The key removal runs first when a listener is set, and the values scan then removes one
        // further entry still holding the model. With A→m, B→m and listener A, both go.
        if(gdtAd.getGdtAdListener() != null) {
            hashMap.remove(gdtAd.getGdtAdListener());
        }
        hashMap.values().remove(gdtAd);
    }

    /**判断广告是否加载完成**/
    public static boolean isAdFinish(){
        FlowReaderGdtTPManager gWilderTPManager = FlowReaderGdtTPManager.getInstance();
        ModelFlowGdtAd gdtAd = gWilderTPManager.getGdtAd();
        // When no model exists, the result is true.
        if(gdtAd == null) return true;
        return gdtAd.isAdFinish();
    }
}
