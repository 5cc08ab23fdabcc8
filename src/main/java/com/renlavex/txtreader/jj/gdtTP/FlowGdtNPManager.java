/*
 * Keeps at most one native express ad view from the ad SDK, loaded or loading, in a singleton, and
 * tracks it on a ModelFlowGdtAd. requestAd discards a model that is used, has no ad, or holds a
 * view that is no longer valid, then returns if one remains; otherwise it builds a new model with
 * a NativeExpressAD and asks for one ad. A loaded view is rendered first, and only a successful
 * render stores the view on the model and marks it finished. Callbacks find their model through a
 * map keyed by listener. Callers can remove a model's entries with removeFromHashMap.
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

public class FlowGdtNPManager {
    /**
     * The current model; a model with no view is still loading or rendering.
     */
    private ModelFlowGdtAd gdtAd;
    private static FlowGdtNPManager instance;
    /**
     * Connects each request's listener to its model so callbacks can find it with get(this).
     */
    private HashMap<NativeExpressAD.NativeExpressADListener, ModelFlowGdtAd> hashMap = new HashMap<>();

    /**
     * Lazily creates the single shared manager behind a double null check under the class lock.
     */
    public static FlowGdtNPManager getInstance() {
        if (null == instance) {
            synchronized (FlowGdtNPManager.class) {
                if (null == instance) {
                    instance = new FlowGdtNPManager();
                }
            }
        }
        return instance;
    }

    /**
     * price is kept only on a newly built model; the call returns early while a model is kept.
     */
    public void requestAd(int price) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        if (null != gdtAd && gdtAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            gdtAd = null;
        }
        if (null != gdtAd && gdtAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            gdtAd.destroy();
            gdtAd = null;
        }
        // Only a model that already holds a rendered view is tested, so one still loading is kept;
        // the dropped model's map entry stays here.
        if (null != gdtAd && null != gdtAd.getGdtTPAdView() && !gdtAd.getGdtTPAdView().isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            gdtAd.destroy();
            gdtAd = null;
        }
        // Any model left is loading or has a valid view, so no second load starts.
        if (null != gdtAd) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " gdtAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        gdtAd = new ModelFlowGdtAd();
        gdtAd.setPrice(price);
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADLoaded");
                // Only the first view is rendered; the model is not marked finished until render
                // success or failure arrives.
                if (null != adList && adList.size() > 0) {
                    NativeExpressADView adView = adList.get(0);
                    adView.render();
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADLoaded");
                    //如果在NativeExpressADListener.onADLoaded中获取到广告再render，请通过NativeExpressADView.isValid()接口判断广告是否已渲染成功
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail");
                // Render failure counts as no ad, so the next requestAd destroys the model and
                // loads again.
                ModelFlowGdtAd gdtAd = hashMap.get(this);
                if (null != gdtAd) {
                    gdtAd.setNoAd(true);
                    gdtAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess");
                // The view is stored only after rendering succeeds, which is what the validity
                // check in requestAd relies on.
                ModelFlowGdtAd gdtAd = hashMap.get(this);
                if (null != gdtAd) {
                    gdtAd.setGdtTPAdView(adView);
                    gdtAd.setAdFinish(true);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADExposure");
                ModelFlowGdtAd gdtAd = hashMap.get(this);
                // Exposure is passed on only when the consumer has attached an ad listener to the
                // model.
                if (null != gdtAd && null != gdtAd.getAdListener()) {
                    gdtAd.getAdListener().onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Closing only logs; the map entry and model stay until requestAd or
                // removeFromHashMap clears them.
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error is logged as an empty message.
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onNoAD error=" + (null == adError ? "" : adError.getErrorMsg()));
                ModelFlowGdtAd gdtAd = hashMap.get(this);
                if (null != gdtAd) {
                    gdtAd.setNoAd(true);
                    gdtAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }
        };
        // Built on the application instance, sized to full width with automatic height.
        NativeExpressAD gdtTPExpressAD = new NativeExpressAD(MyApp.mInstance, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "GDT_NP_POS_ID_PLACEHOLDER", listener);
        // Mapped before loadAD so callbacks from the load can find this model.
        hashMap.put(listener, gdtAd);
        gdtAd.setGdtTPExpressAD(gdtTPExpressAD);
        // Asks for one ad, matching the single view taken in onADLoaded.
        gdtTPExpressAD.loadAD(1);
    }

    public ModelFlowGdtAd getGdtAd() {
        return gdtAd;
    }

    /**
     * Removes the entry by the listener the model holds, and any entry whose value is this model.
     */
    public void removeFromHashMap(ModelFlowGdtAd gdtAd) {
        if (null != gdtAd.getGdtAdListener()) {
            hashMap.remove(gdtAd.getGdtAdListener());
        }
        // requestAd never gives its listener to the model, so for models built there this
        // value-based removal is what drops the entry; it removes one matching entry.
        hashMap.values().remove(gdtAd);
    }

    public static boolean isAdFinish() {
        ModelFlowGdtAd modelCpGdtAd = FlowGdtNPManager.getInstance().getGdtAd();
        if (modelCpGdtAd == null) {
            // No model means nothing is loading, so it counts as finished.
            return true;
        } else {
            return modelCpGdtAd.isAdFinish();
        }
    }
}
