/*
 * Loads one splash-screen ad through the KsAdSDK for position ConstantsUtil.KS_SplashPosIdTPH and
 * holds it as a ModelKpKsAd in one shared instance. requestAd keeps the current model or starts a
 * new load, and hashMap ties that load's listener to the model it was made for. When the ad
 * arrives, a second listener is kept in interactionHashMap and passes click, show, close and
 * show-error events to the model's ad listener. isAdFinish reports whether the current request has
 * finished.
 */
package com.renlavex.txtreader.jj.ksTP;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;

public class KpKsTPHManager {

    private static KpKsTPHManager instance;
    private ModelKpKsAd ksAd;
    /**
     * The anonymous listeners keep Object identity equality, so each lookup finds the model that
     * listener was made for, even after ksAd has moved on to a newer request.
     */
    private HashMap<KsLoadManager.SplashScreenAdListener, ModelKpKsAd> hashMap = new HashMap<>();
    /**
     * Entries are added when an ad loads and removed on show error, show end or skip; a click or
     * show start leaves the entry in place.
     */
    private HashMap<KsSplashScreenAd.SplashScreenAdInteractionListener, ModelKpKsAd> interactionHashMap = new HashMap<>();

    private static final int TIME_OUT = 5000;
    public static KpKsTPHManager getInstance() {
        if (instance == null) {
            synchronized (KpKsTPHManager.class) {
                if (instance == null) {
                    instance = new KpKsTPHManager();
                }
            }
        }

        return instance;
    }

    public void requestAd(int price) {
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+hashMap.size());
        // The checks run in order, each on what the one before left. A used model is only dropped
        // from this field, while an empty or invalid one is also destroyed. For example, a model
        // that reports isUsed is cleared here, the next three checks see null, and a fresh request
        // starts.
        if (ksAd != null&&ksAd.isUsed()) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            ksAd = null;
        }
        if (ksAd != null&&ksAd.isNoAd()) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            ksAd.destroy();
            ksAd = null;
        }
        if (ksAd != null&&!ksAd.isValid()) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isValid");
            // Removing by value drops one show-time mapping whose value equals this model, so no
            // listener still points at a destroyed model.
            interactionHashMap.values().remove(ksAd);
            ksAd.destroy();
            ksAd = null;
        }
        // Any model that passed the checks above is kept, and no new load starts.
        if (ksAd != null&&ksAd!=null) {
            LogUtil.writeLog("GdtUtil",getClass().getName()+" ksAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName()+" start requestAd");
        ksAd = new ModelKpKsAd();
        ksAd.setPrice(price);
        ksAd.setCreateTime(System.currentTimeMillis());
        KsScene scene = new KsScene.Builder(ConstantsUtil.KS_SplashPosIdTPH)
                .build()  ;

        final KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // The new model never reached hashMap, so clearing ksAd leaves no model waiting on a
        // callback.
        if (loadManager == null) {
            ksAd = null;
            return;
        }
        final KsLoadManager.SplashScreenAdListener mSplashScreenAdListener = new KsLoadManager.SplashScreenAdListener(){
            @Override
            public void onError(int i, String s) {
                // The model is read from the map rather than from ksAd, which may by now hold a
                // later request's model.
                ModelKpKsAd model = hashMap.get(this);
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onError="+s+" ,ad="+model+",cur Ad="+ksAd);
                if (model != null) {
                    model.setKsFinish(true);
                }
                if (model != null&&model.getAdListener()!=null) {
                    model.getAdListener().onNoAd(s);
                }
                hashMap.remove(this);
            }

            @Override
            public void onRequestResult(int i) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onRequestResult "+i);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable final KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd != null) {
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onSplashScreenAdLoad  cpm="+ksSplashScreenAd.getECPM());
                }
                // Removing the entry first means a repeated load callback for this listener finds
                // no model and does nothing.
                final ModelKpKsAd model = hashMap.get(this);
                hashMap.remove(this);
                if (model != null) {
                    model.setKsFinish(true);
                    // The ad is stored even when null; a null ad stops here, with the model marked
                    // finished but given no view and no show listener.
                    model.setKsTPAD(ksSplashScreenAd);
                    if (ksSplashScreenAd==null) {
                        return;
                    }
                    KsSplashScreenAd.SplashScreenAdInteractionListener interactionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            ModelKpKsAd model = interactionHashMap.get(this);
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdClicked ,ad="+model+",curAd="+ksAd);
                            if (model != null&&model.getAdListener()!=null) {
                                model.getAdListener().onAdClick();
                            }
                        }

                        @Override
                        public void onAdShowError(int i, String s) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdShowError "+i+","+s);
                            // Show error, show end and skip each remove the entry, so at most one
                            // of them reaches the model's ad listener.
                            ModelKpKsAd model = interactionHashMap.remove(this);
                            if (model != null&&model.getAdListener()!=null) {
                                model.getAdListener().onNoAd(s);
                            }
                        }

                        @Override
                        public void onAdShowStart() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdShowStart ");
                            ModelKpKsAd model = interactionHashMap.get(this);
                            if (model != null&&model.getAdListener()!=null) {
                                // The shown flag is set only when an ad listener is attached,
                                // because both steps sit under the same check.
                                model.setKsShow(true);
                                model.getAdListener().onAdShow();
                            }
                        }

                        @Override
                        public void onAdShowEnd() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onAdShowEnd ");
                            ModelKpKsAd model = interactionHashMap.remove(this);
                            if (model != null&&model.getAdListener()!=null) {
                                model.getAdListener().onAdClose();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onDownloadTipsDialogShow ");
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onDownloadTipsDialogDismiss ");
                        }

                        @Override
                        public void onDownloadTipsDialogCancel() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onDownloadTipsDialogCancel ");
                        }

                        @Override
                        public void onSkippedAd() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onSkippedAd ");
                            ModelKpKsAd model = interactionHashMap.remove(this);
                            if (model != null&&model.getAdListener()!=null) {
                                model.getAdListener().onAdClose();
                            }
                        }
                    };
                    interactionHashMap.put(interactionListener,model);
                    model.setKsAdView(ksSplashScreenAd.getView(MyApp.mInstance,interactionListener));
                }
            }

        };
        // The listener is mapped before the load starts, so a callback delivered during
        // loadSplashScreenAd still finds its model.
        hashMap.put(mSplashScreenAdListener,ksAd);
        loadManager.loadSplashScreenAd(scene, mSplashScreenAdListener);
    }

    public ModelKpKsAd getKsAd() {
        return ksAd;
    }

    /**
     * Returns true when the online config value "ksKp" is anything other than "1". Otherwise it
     * returns true only when there is no current model, or when that model's finish flag is set,
     * as onError and onSplashScreenAdLoad do. A newly created model whose flag has not been set
     * keeps the result false until one of those callbacks runs.
     */
    public static boolean isAdFinish() {
        String ksKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ksKp");
        if (!ksKp.equals("1")) {
            return true;
        }
        ModelKpKsAd model = getInstance().getKsAd();
        return model==null||model.isKsFinish();
    }
}
