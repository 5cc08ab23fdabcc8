/*
 * Maintains one preloaded full-width, auto-height native express ad obtained from the qq.e SDK.
 * requestAd reuses the current ModelFlowGdtAd while it is usable, and otherwise replaces it and
 * issues a load for one ad. Callbacks from that load locate their model through the
 * listener-to-model map, render the view and set done, no-ad or exposure state on it. Callers
 * check readiness with isAdFinish and unlink models with removeFromHashMap.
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

public class FlowReaderGdtNPManager {

    /**
     * Connects a load's listener to its model; the callbacks use this as the key.
     */
    private HashMap<NativeExpressAD.NativeExpressADListener, ModelFlowGdtAd> hashMap = new HashMap<>();
    private static FlowReaderGdtNPManager instance;
    /**
     * Null only until requestAd first runs, since every path through that method ends with this
     * field set.
     */
    private ModelFlowGdtAd gdtAd;

    public static FlowReaderGdtNPManager getInstance() {
        if (instance == null) {
            synchronized (FlowReaderGdtNPManager.class) {
                if (instance == null) {
                    instance = new FlowReaderGdtNPManager();
                }
            }
        }
        return instance;
    }

    public void requestAd(int waitTime) {
        final String tag = "GdtUtil";
        LogUtil.writeLog(tag, getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // The three checks run in order on the same field, and each is skipped once it is null.
        // Only the used case drops the model without destroy().
        if (gdtAd != null && gdtAd.isUsed()) {
            LogUtil.writeLog(tag, getClass().getName() + " isUsed");
            gdtAd = null;
        }
        if (gdtAd != null && gdtAd.isNoAd()) {
            LogUtil.writeLog(tag, getClass().getName() + " noAd");
            gdtAd.destroy();
            gdtAd = null;
        }
        // A model still loading has a null view and passes this check; only a rendered view that
        // reports itself invalid is destroyed.
        if (gdtAd != null && gdtAd.getGdtTPAdView() != null && !gdtAd.getGdtTPAdView().isValid()) {
            LogUtil.writeLog(tag, getClass().getName() + " !isValid");
            gdtAd.destroy();
            gdtAd = null;
        }
        // For example, a call made while the previous load is still pending, or while its rendered
        // ad is valid and unused, ends here without a new request.
        if (gdtAd != null) {
            LogUtil.writeLog(tag, getClass().getName() + " gdtAd != null return");
            return;
        }
        LogUtil.writeLog(tag, getClass().getName() + " start requestAd");
        gdtAd = new ModelFlowGdtAd();
        gdtAd.setPrice(waitTime);
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onADLoaded");
                if (list != null && list.size() > 0) {
                    // loadAD(1) asks for one ad, so only the first view is rendered; the render
                    // callbacks then settle the model.
                    list.get(0).render();
                    LogUtil.writeLog(tag, getClass().getName() + " requestAd onADLoaded");
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView expressADView) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onRenderFail");
                ModelFlowGdtAd ad = hashMap.get(this);
                if (ad != null) {
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                // The entry is removed on failure, while the noAd flag on the model makes the next
                // requestAd destroy it and load again.
                hashMap.remove(this);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView expressADView) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onRenderSuccess");
                // On success the entry stays, so the later exposure callback can reach the model's
                // listener.
                ModelFlowGdtAd ad = hashMap.get(this);
                if (ad != null) {
                    ad.setGdtTPAdView(expressADView);
                    ad.setAdFinish(true);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView expressADView) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onADExposure");
                ModelFlowGdtAd ad = hashMap.get(this);
                if (ad != null && ad.getAdListener() != null)
                    ad.getAdListener().onAdShow();
            }

            @Override
            public void onADClicked(NativeExpressADView expressADView) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView expressADView) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView expressADView) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog(tag, getClass().getName() + " requestAd onNoAD error=" + (adError == null ? "" : adError.getErrorMsg()));
                ModelFlowGdtAd ad = hashMap.get(this);
                if (ad != null) {
                    ad.setNoAd(true);
                    ad.setAdFinish(true);
                }
                hashMap.remove(this);
            }
        };
        NativeExpressAD nativeExpressAD = new NativeExpressAD(MyApp.mInstance, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_NP_POS_ID", listener);
        // The model is mapped before loadAD, so no callback can run before its model is
        // registered.
        hashMap.put(listener, gdtAd);
        gdtAd.setGdtTPExpressAD(nativeExpressAD);
        nativeExpressAD.loadAD(1);
    }

    public ModelFlowGdtAd getGdtAd() {
        return gdtAd;
    }

    /**
     * Removing by key needs a stored listener; values().remove then deletes one entry equal to the
     * model, so the model is unlinked even without one.
     */
    public void removeFromHashMap(ModelFlowGdtAd ad) {
        if (ad.getGdtAdListener() != null)
            hashMap.remove(ad.getGdtAdListener());
        hashMap.values().remove(ad);
    }

    /**
     * Reports true when no model exists, which happens only before the first requestAd; otherwise
     * it returns the model's finish flag set by the callbacks.
     */
    public static boolean isAdFinish() {
        ModelFlowGdtAd ad = FlowReaderGdtNPManager.getInstance().getGdtAd();
        if (ad == null)
            return true;
        return ad.isAdFinish();
    }
}
