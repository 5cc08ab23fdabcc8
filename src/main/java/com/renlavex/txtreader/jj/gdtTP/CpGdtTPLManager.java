/*
 * Holds one interstitial ad at a time for its own placement id, using the same flow as the other
 * interstitial managers. requestAd clears out a model that is used, has no ad, or finished loading
 * but has become invalid, then either keeps the remaining model or builds a new ModelCpGdtAd with
 * a UnifiedInterstitialAD and calls loadAD. Listener callbacks look up their model in a
 * listener-keyed map and set its finish, loaded and no-ad flags, and pass exposure on to the
 * model's ad listener. getGdtAd and the static isAdFinish let callers read the result once the
 * load has ended.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class CpGdtTPLManager {
    /**
     * Links each request's listener to its model; callbacks use get(this) since the listener is
     * the only handle they have.
     */
    private HashMap<UnifiedInterstitialADListener, ModelCpGdtAd> hashMap = new HashMap<>();
    /**
     * Null until the first request and after a stale model is cleared; the next requestAd fills
     * it.
     */
    private ModelCpGdtAd gdtAd;
    private static CpGdtTPLManager instance;

    /**
     * Double-checked lazy creation of the single manager under the class lock.
     */
    public static CpGdtTPLManager getInstance() {
        if (null == instance) {
            synchronized (CpGdtTPLManager.class) {
                if (null == instance) {
                    instance = new CpGdtTPLManager();
                }
            }
        }
        return instance;
    }

    /**
     * A call while a model is still loading, or is loaded and valid, returns without touching it
     * or its price.
     */
    public void requestAd(int price) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        // Used models are only forgotten here; destroy is not called on them.
        if (null != gdtAd && gdtAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            gdtAd = null;
        }
        if (null != gdtAd && gdtAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            gdtAd.destroy();
            gdtAd = null;
        }
        // Only a model whose load has finished is tested for validity, so one still loading is
        // kept.
        if (null != gdtAd && gdtAd.isAdFinish() && !gdtAd.isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            gdtAd.destroy();
            // Removes the first map entry whose value is this model, because the listener that
            // keys it is not reachable from here.
            hashMap.values().remove(gdtAd);
            gdtAd = null;
        }
        if (null != gdtAd) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " gdtAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        gdtAd = new ModelCpGdtAd();
        gdtAd.setPrice(price);
        // A fresh listener per request keeps callbacks for an older ad from reaching the newer
        // model.
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                ModelCpGdtAd gdtAd = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADReceive " + gdtAd);
                if (null != gdtAd) {
                    // Finish and loaded are both set, so isAdFinish turns true as soon as an ad
                    // arrives.
                    gdtAd.setAdFinish(true);
                    gdtAd.setAdLoaded(true);
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                ModelCpGdtAd gdtAd = hashMap.get(this);

                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onNoAD " + adError.getErrorMsg());

                if (null != gdtAd) {
                    gdtAd.setAdFinish(true);
                    gdtAd.setNoAd(true);
                }
                // Dropping the entry makes later callbacks on this listener find no model and skip
                // their updates.
                hashMap.remove(this);
            }

            @Override
            public void onADOpened() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd dt onADOpened");
            }

            @Override
            public void onADExposure() {
                ModelCpGdtAd gdtAd = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADExposure " + gdtAd);
                // The exposure event reaches the consumer only if it set an ad listener on the
                // model.
                if (null != gdtAd && null != gdtAd.getAdListener()) {
                    gdtAd.getAdListener().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADClosed");
                hashMap.remove(this);
            }

            @Override
            public void onRenderSuccess() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                ModelCpGdtAd gdtAd = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onRenderFail " + gdtAd);
                if (null != gdtAd) {
                    gdtAd.setAdFinish(true);
                    gdtAd.setNoAd(true);
                }
                // Render failure marks noAd, which makes the next requestAd destroy the model and
                // load again.
                hashMap.remove(this);
            }
        };
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(ActivityMainTab.mInstance, "GDT_TPL_POS_ID_PLACEHOLDER", listener);
        gdtAd.setAd(unifiedInterstitialAD);
        // The entry must exist before loadAD so any callback fired during the load finds the
        // model.
        hashMap.put(listener, gdtAd);
        unifiedInterstitialAD.loadAD();
    }

    public ModelCpGdtAd getGdtAd() {
        return gdtAd;
    }

    public static boolean isAdFinish() {
        ModelCpGdtAd modelCpGdtAd = CpGdtTPLManager.getInstance().getGdtAd();
        // Returns true when no model is held, since there is no load to wait for.
        if (modelCpGdtAd == null) {
            return true;
        } else {
            return modelCpGdtAd.isAdFinish();
        }
    }
}
