/*
 * Fetches one splash ad at a time without showing it, and keeps the result in a ModelKpGdtAd held
 * by a lazily built singleton. requestAd keeps the current model unless it is used, has reported
 * no ad, or holds an invalid SplashAD. Otherwise requestAd registers a fresh listener against a
 * new model in hashMap and starts a fetch-only request. Callbacks use that map to set the model's
 * loaded, finish and no-ad flags and to relay show, click, close and no-ad events to its ad
 * listener. isAdFinish combines an online config switch with the current model's finish flag.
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

/**
 * 广点通开屏广告
 */
public class KpGdtTPHManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static KpGdtTPHManager instance;

    /**
     * Current splash model; only requestAd replaces it.
     */
    private ModelKpGdtAd gdtAd;
    /**
     * Links each splash listener to its model by identity. The entry is removed on dismiss or
     * no-ad and kept after a load so later callbacks still reach the model.
     */
    private HashMap<SplashADListener, ModelKpGdtAd> hashMap = new HashMap<>();// 用于接收回调
    /**
     * Fetch timeout handed to SplashAD, in milliseconds: 5000 is five seconds.
     */
    private static final int TIME_OUT = 5000;//设置开屏广告的最大请求时长

    /**
     * The inner null check inside the lock keeps two threads that both saw null from creating two
     * managers.
     */
    public static KpGdtTPHManager getInstance() {
        if (instance == null) {
            synchronized (KpGdtTPHManager.class) {
                if (instance == null) {
                    instance = new KpGdtTPHManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same keep-or-replace rule as the native managers: an unused model that is still fetching, or
     * holds a valid ad, makes this call return without a new fetch. activity goes to the SplashAD
     * constructor, and gsptime is stored as the model's price.
     */
    public void requestAd(int gsptime, final Activity activity) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + hashMap.size());
        if (gdtAd != null && gdtAd.isUsed()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
            gdtAd = null;
        }
        // Only the SplashAD reference is dropped here; onNoAD, which sets this flag, also removes
        // the map entry.
        if (gdtAd != null && gdtAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
            gdtAd.setGdtTPAD(null);
            gdtAd = null;
        }
        // An invalid fetched ad has its entry removed by value and is destroyed before a new
        // fetch.
        if (gdtAd != null && gdtAd.getGdtTPAD() != null && !gdtAd.getGdtTPAD().isValid()) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
            hashMap.values().remove(gdtAd);
            gdtAd.destroy();
            gdtAd = null;
        }
        if (gdtAd != null) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " gdtAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        gdtAd = new ModelKpGdtAd();
        gdtAd.setPrice(gsptime);

        SplashADListener splash = new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Tells the caller the splash closed, then drops the entry.
                ModelKpGdtAd ad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADDismissed ad=" + ad + ",cur ad=" + gdtAd);
                if (ad != null && ad.getAdListener() != null) {
                    ad.getAdListener().onAdClose();
                }
                hashMap.remove(this);
            }

            @Override
            public void onNoAD(AdError adError) {
                // Marks the model finished with no ad, passes the error text to the caller's
                // listener (empty when adError is null), and drops the entry. The next requestAd
                // then replaces the model.
                ModelKpGdtAd ad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onNoAD " +
                        (adError == null ? "" : adError.getErrorMsg())+",ad="+ad+",cur Ad="+gdtAd);

                if(ad != null){
                    ad.setNoAd(true);
                    ad.setGdtFinish(true);
                }
                if (ad != null && ad.getAdListener() != null) {
                    ad.getAdListener().onNoAd(adError == null ? "":adError.getErrorMsg());
                }
                hashMap.remove(this);
            }

            @Override
            public void onADPresent() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADPresent ");
            }

            @Override
            public void onADClicked() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADClicked ");
                ModelKpGdtAd ad = hashMap.get(this);
                if (ad != null && ad.getAdListener() != null) {
                    ad.getAdListener().onAdClick();
                }
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADExposure ");
                ModelKpGdtAd ad = hashMap.get(this);
                if (ad != null && ad.getAdListener() != null) {
                    ad.getAdListener().onAdShow();
                }
            }

            @Override
            public void onADLoaded(long l) {
                // Sets the loaded and finished flags but keeps the entry, so exposure, click and
                // dismiss callbacks can still find this model.
                ModelKpGdtAd ad = hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName() + " requestAd onADLoaded "+" ad="+ad+",cur ad="+gdtAd);
                if(ad != null) {
                    ad.setGdtLoaded(true);
                    ad.setGdtFinish(true);
                }
            }
        };
        // 只拉取开屏广告，不立即展示
        SplashAD openAD = new SplashAD(activity, "YOUR_GDT_SPLASH_POS_ID", splash, TIME_OUT);
        // Stored on the model so the next requestAd can check its validity.
        gdtAd.setGdtTPAD(openAD);
        // Registered before fetchAdOnly so every callback finds the model.
        hashMap.put(splash, gdtAd);
        openAD.fetchAdOnly();
    }

    public ModelKpGdtAd getGdtAd(){
        return gdtAd;
    }

    /**判断广告是否加载完成**/
    public static boolean isAdFinish(){
        // If config key gdtKp is not "1", the splash counts as finished without looking at the
        // model; a value of "0" returns true at once.
        String val = OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp");
        if(!val.equals("1")) return true;
        ModelKpGdtAd gdtAd = KpGdtTPHManager.getInstance().getGdtAd();
        // No model counts as finished; otherwise the model's finish flag decides.
        if(gdtAd == null) return true;
        return gdtAd.isGdtFinish();
    }
}
