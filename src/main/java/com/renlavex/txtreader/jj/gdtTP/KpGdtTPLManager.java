/*
 * Keeps one current splash ad model in gdtAd and starts a new fetch only after that model is used,
 * reports no ad, or turns invalid. requestAd builds a ModelKpGdtAd, creates a SplashAD with an
 * anonymous listener, stores the listener-to-model pair in hashMap, then calls fetchAdOnly. Each
 * callback finds its model by looking itself up in hashMap, updates the model's flags and forwards
 * the event to the model's OnGdtKpAdListener. isAdFinish combines the "gdtKp" online setting with
 * the current model's finish flag so callers know when to stop waiting.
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

public class KpGdtTPLManager {
    private static KpGdtTPLManager instance;
    private ModelKpGdtAd gdtAd;//广点通开屏广告
    /**
     * Keyed by listener so a late callback from an earlier request still reaches its own model
     * after gdtAd has been replaced; entries leave on dismiss, on no ad, or when the model is
     * dropped as invalid.
     */
    private HashMap<SplashADListener,ModelKpGdtAd> hashMap = new HashMap<>();
    /**
     * Passed to the SplashAD constructor together with the listener.
     */
    private static final int TIME_OUT = 5000;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static KpGdtTPLManager getInstance(){
        if (instance==null){
            synchronized (KpGdtTPLManager.class){
                if (instance == null){
                    instance = new KpGdtTPLManager();
                }
            }
        }
        return instance;
    }

    //请求广点通开屏广告
    public void requestAd(int price, Activity activity){
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+hashMap.size());
        // The three checks run in this order: a used model is forgotten, a no-ad model loses its
        // SplashAD, and an invalid one is destroyed; a model still loading or still valid survives
        // and the method returns without a second fetch.
        if (gdtAd != null && gdtAd.isUsed()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            gdtAd = null;
        }

        // The onNoAD callback has already removed this model's map entry, so only the references
        // are cleared here.
        if (gdtAd != null && gdtAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            gdtAd.setGdtTPAD(null);
            gdtAd = null;
        }

        if (gdtAd!=null && gdtAd.getGdtTPAD()!=null && !gdtAd.getGdtTPAD().isValid()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isValid");
            // Removes the entry whose value is this model, so its listener can no longer reach it.
            hashMap.values().remove(gdtAd);
            gdtAd.destroy();
            gdtAd = null;
        }

        // Example: a model created by an earlier call whose onADLoaded has not arrived has no
        // flags set, so it reaches here and the fetch in progress is kept.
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
                // `this` is the anonymous listener, the same object used as the map key below.
                ModelKpGdtAd ad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADDismissed ad="+ad
                        +",cur ad="+gdtAd);
                if (ad != null && ad.getAdListener() != null){
                    ad.getAdListener().onAdClose();
                }
                hashMap.remove(this);
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onNoAD "+(adError==null? "":adError.getErrorMsg()));
                ModelKpGdtAd ad = hashMap.get(this);
                if (ad != null){
                    // Setting both flags lets isAdFinish stop waiting and lets the next requestAd
                    // replace this model.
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
                    // gdtLoaded is required by ModelKpGdtAd.isValid, so the ad counts as usable
                    // only after this point.
                    ad.setGdtLoaded(true);
                    ad.setGdtFinish(true);
                }
            }
        };
        SplashAD ad = new SplashAD(activity, "YOUR_GDT_SPLASH_POS_ID_L", listener,
                TIME_OUT);

        gdtAd.setGdtTPAD(ad);

        // Callbacks find their model through this entry, which is added before fetchAdOnly
        // is called.
        hashMap.put(listener,gdtAd);
        // fetchAdOnly loads the ad without showing it; callers reach the SplashAD through
        // getGdtAd().
        ad.fetchAdOnly();
    }


    public ModelKpGdtAd getGdtAd() {
        return gdtAd;
    }

    /**
     * Returns true when "gdtKp" is not "1" or no model exists; otherwise the model's finish flag.
     * Example: setting "1" with a model still loading gives false.
     */
    public static boolean isAdFinish(){
        String gdtKp = OnlineConfigManager.getConfigParams(MyApp.mInstance,"gdtKp");
        if (!gdtKp.equals("1")){
            return true;
        }
        ModelKpGdtAd gdtAd = KpGdtTPLManager.getInstance().getGdtAd();
        if (gdtAd==null){
            return true;
        }
        return gdtAd.isGdtFinish();
    }

}
