/*
 * Manages a single current Baidu splash ad for the TPL splash position id. requestAd reuses the
 * current ModelKpBdAd unless it has been used, has no ad, or its SplashAd reports not ready. In
 * that case it creates a new model and SplashAd, registers the SDK listener against the model, and
 * calls load(). Listener callbacks look up their model by identity, update the finish and loaded
 * flags, and forward show, click, close and no-ad events to the model's listener. isAdFinish
 * reports load completion only while the online "bdKp" config equals "1".
 */
package com.renlavex.txtreader.jj.bdTP;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class KpBdTPLManager{
    /**
     * Passed to the request as the string value of this constant under the "timeout" extra.
     */
    private static final int TIME_OUT=5000;
    private static KpBdTPLManager instance;
    /**
     * Listener identity is used as the key, so each SplashAd's events reach only the model it was
     * built for.
     */
    private HashMap<SplashInteractionListener,ModelKpBdAd> hashMap=new HashMap<>();
    private ModelKpBdAd bdAd;

    public static KpBdTPLManager getInstance(){
        if(instance==null){
            synchronized (KpBdTPLManager.class){
                if(instance==null){
                    instance=new KpBdTPLManager();
                }
            }
        }
        return instance;
    }

    /**
     * The model is replaced only when one of the three discard checks applies. Otherwise the call
     * returns without requesting anything.
     */
    public void requestAd(int price, final Activity activity){
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+hashMap.size());
        if(bdAd!=null&&bdAd.isUsed()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            bdAd=null;
        }
        if(bdAd!=null&&bdAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            bdAd.destroy();
            bdAd=null;
        }
        // The SplashAd is destroyed first and then its model is unmapped. Any callback after this
        // finds no model.
        if(bdAd!=null&&bdAd.getBdAd()!=null&&!bdAd.getBdAd().isReady()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isReady");
            bdAd.destroy();
            hashMap.values().remove(bdAd);
            bdAd=null;
        }
        if(bdAd!=null){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" bdAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName()+" start requestAd");
        bdAd=new ModelKpBdAd();
        bdAd.setPrice(price);
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .addExtra("timeout", String.valueOf(TIME_OUT))
                .addExtra("fetchAd", "false")
                .addExtra("use_dialog_frame", "true");
        // The listener reads its model through the map, never through bdAd, because bdAd can be
        // reassigned before the callbacks arrive.
        SplashInteractionListener splashInteractionListener=new SplashInteractionListener() {
            @Override
            public void onLpClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onLpClosed ");
                ModelKpBdAd model=hashMap.get(this);
                if(model!=null&&model.getAdListener()!=null){
                    model.getAdListener().onLpClose();
                }
                // After the landing page closes, the model gets onLpClose and the entry is
                // removed.
                hashMap.remove(this);
            }

            @Override
            public void onAdPresent() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdPresent ");
            }

            @Override
            public void onAdExposed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdExposed ");
                ModelKpBdAd model=hashMap.get(this);
                if(model!=null&&model.getAdListener()!=null){
                    model.getAdListener().onAdShow();
                }
            }

            @Override
            public void onAdDismissed() {
                ModelKpBdAd model=hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdDismissed ad="+model+",cur ad="+bdAd);
                if(model!=null&&model.getAdListener()!=null){
                    model.getAdListener().onAdClose();
                }
                // onAdClose is forwarded at most once per model, because dismiss and skip both
                // remove the entry.
                hashMap.remove(this);
            }

            @Override
            public void onAdSkip() {
                ModelKpBdAd model=hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdSkip ad="+model+",cur ad="+bdAd);
                if(model!=null&&model.getAdListener()!=null){
                    model.getAdListener().onAdClose();
                }
                hashMap.remove(this);
            }

            @Override
            public void onAdClick() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdClick ");
                ModelKpBdAd model=hashMap.get(this);
                if(model!=null&&model.getAdListener()!=null){
                    model.getAdListener().onAdClick();
                }
            }

            @Override
            public void onAdCacheSuccess() {
                // The entry stays after a successful cache, so later exposure, click and dismiss
                // events still reach the model.
                ModelKpBdAd model=hashMap.get(this);
                if(model==null){
                    return;
                }
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdCacheSuccess");
                model.setBdFinish(true);
                model.setBdLoaded(true);
            }

            @Override
            public void onAdCacheFailed() {
                ModelKpBdAd model=hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdCacheFailed ,ad="+model+",cur Ad="+bdAd);
                if(model!=null){
                    // Failing to cache ends the wait in isAdFinish without setting noAd, and the
                    // listener is told through onNoAd("onAdCacheFailed").
                    model.setBdFinish(true);
                }
                if(model!=null&&model.getAdListener()!=null){
                    model.getAdListener().onNoAd("onAdCacheFailed");
                }
                hashMap.remove(this);
            }

            @Override
            public void onADLoaded() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADLoaded ");
            }

            @Override
            public void onAdFailed(String error) {
                ModelKpBdAd model=hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdFailed "+error+",ad="+model+",cur Ad="+bdAd);
                if(model!=null){
                    // The noAd flag makes the next requestAd destroy this model, and the model's
                    // listener gets the SDK error text.
                    model.setNoAd(true);
                    model.setBdFinish(true);
                }
                if(model!=null&&model.getAdListener()!=null){
                    model.getAdListener().onNoAd(error);
                }
                hashMap.remove(this);
            }
        };
        SplashAd splashAd=new SplashAd(activity,ConstantsUtil.BD_SplashPosIdTPL,builder.build(),splashInteractionListener);
        bdAd.setBdAd(splashAd);
        // The entry is added before load() is called, so the model can be found from the first
        // callback on.
        hashMap.put(splashInteractionListener,bdAd);
        splashAd.load();
    }

    public ModelKpBdAd getBdAd(){
        return bdAd;
    }

    public static boolean isAdFinish(){
        // Any config value other than "1" makes this return true at once, whatever state bdAd is
        // in.
        if(OnlineConfigManager.getConfigParams(MyApp.mInstance,"bdKp").equals("1")) {
            ModelKpBdAd model = getInstance().getBdAd();
            if (model == null) {
                return true;
            } else {
                return model.isBdFinish();
            }
        }else{
            return true;
        }
    }
}
