/*
 * Requests and holds one splash ad model in gdtAd, the same flow as KpGdtTPLManager but with its
 * own singleton, map and position id. requestAd drops a used, no-ad or invalid model, creates a
 * ModelKpGdtAd and SplashAD, registers the listener-to-model pair in hashMap and fetches without
 * showing. Callbacks look up their model via hashMap, set its loaded, finish and noAd flags, and
 * forward events to its OnGdtKpAdListener. isAdFinish reports whether waiting for this splash ad
 * can end, using the "gdtKp" online setting and the current model.
 */
package com.renlavex.txtreader.jj.gdtTP;

import android.app.Activity;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class KpGdtTPManager {
    private static KpGdtTPManager instance;
    private ModelKpGdtAd gdtAd;//广点通开屏广告
    /**
     * Lets each listener find the model it was created for even after gdtAd points at a newer one;
     * entries are removed on dismiss, on no ad, or on invalidation.
     */
    private HashMap<SplashADListener,ModelKpGdtAd> hashMap = new HashMap<>();
    private static final int TIME_OUT = 5000;

    /**
     * Lazy singleton; the repeated null check under the class lock keeps concurrent first calls
     * from creating two instances.
     */
    public static KpGdtTPManager getInstance(){
        if (instance==null){
            synchronized (KpGdtTPManager.class){
                if (instance == null){
                    instance = new KpGdtTPManager();
                }
            }
        }
        return instance;
    }

    //请求广点通开屏广告
    public void requestAd(int price, Activity activity){
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+hashMap.size());
        // Checked in order: used, then no ad, then an invalid SplashAD; anything that passes all
        // three is either loading or ready, so no new fetch is started.
        if (gdtAd != null && gdtAd.isUsed()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            gdtAd = null;
        }

        if (gdtAd != null && gdtAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            gdtAd.setGdtTPAD(null);
            gdtAd = null;
        }

        // Only reached for a model that is neither used nor flagged no-ad; its map entry is
        // removed before destroy clears its references.
        if (gdtAd!=null && gdtAd.getGdtTPAD()!=null && !gdtAd.getGdtTPAD().isValid()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isValid");
            hashMap.values().remove(gdtAd);
            gdtAd.destroy();
            gdtAd = null;
        }

        // Example: a second call right after the first, before onADLoaded, still has gdtAd set
        // with no flags, so it logs and returns.
        if (gdtAd != null){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" gdtAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName()+" start requestAd");
        gdtAd = new ModelKpGdtAd();
        gdtAd.setPrice(price);
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                // The listener uses itself as the key, matching the put below.
                ModelKpGdtAd ad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADDismissed ad="+ad
                        +",cur ad="+gdtAd);
                if (ad != null && ad.getAdListener() != null){
                    ad.getAdListener().onAdClose();
                }
                // After removal, later callbacks from this listener get null and forward nothing.
                hashMap.remove(this);
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onNoAD "+(adError==null? "":adError.getErrorMsg()));
                ModelKpGdtAd ad = hashMap.get(this);
                if (ad != null){
                    // Marks the model finished and empty, which makes isAdFinish true and makes
                    // the next requestAd start over.
                    ad.setNoAd(true);
                    ad.setGdtFinish(true);
                }
                if (ad != null && ad.getAdListener() != null){
                    ad.getAdListener().onNoAd(adError==null? "":adError.getErrorMsg());
                }
                hashMap.remove(this);
            }

            @Override
            public void onADPresent() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADPresent ");
            }

            @Override
            public void onADClicked() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADClicked ");
                ModelKpGdtAd ad = hashMap.get(this);
                if (ad != null && ad.getAdListener() != null){
                    ad.getAdListener().onAdClick();
                }
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADExposure ");
                ModelKpGdtAd ad = hashMap.get(this);
                if (ad != null && ad.getAdListener() != null){
                    ad.getAdListener().onAdShow();
                }
            }

            @Override
            public void onADLoaded(long l) {
                ModelKpGdtAd ad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADLoaded ad="+ad
                        +",cur ad="+gdtAd);
                if (ad != null){
                    // Both flags are set: gdtLoaded for isValid, gdtFinish for isAdFinish.
                    ad.setGdtLoaded(true);
                    ad.setGdtFinish(true);
                }
            }
        };
        SplashAD ad = new SplashAD(activity, "YOUR_GDT_SPLASH_POS_ID", listener,
                TIME_OUT);

        gdtAd.setGdtTPAD(ad);

        // The entry is put before fetchAdOnly is called; every callback reads its model from
        // here.
        hashMap.put(listener,gdtAd);
        // Loads only; showing is left to whoever takes the SplashAD from getGdtAd().
        ad.fetchAdOnly();
    }


    public ModelKpGdtAd getGdtAd() {
        return gdtAd;
    }

    /**
     * A setting other than "1" or an absent model both mean nothing to wait for, so true is
     * returned; otherwise the result is the current model's gdtFinish.
     */
    public static boolean isAdFinish(){
        String gdtKp = OnlineConfigManager.getConfigParams(MyApp.mInstance,"gdtKp");
        if (!gdtKp.equals("1")){
            return true;
        }
        ModelKpGdtAd gdtAd = KpGdtTPManager.getInstance().getGdtAd();
        if (gdtAd==null){
            return true;
        }
        return gdtAd.isGdtFinish();
    }

}
