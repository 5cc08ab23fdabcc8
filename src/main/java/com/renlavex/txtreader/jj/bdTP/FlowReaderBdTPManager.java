/*
 * Keeps a single current Baidu native express ad for the reader feed and the state needed to route
 * its callbacks back to it. requestAd either keeps the current ModelFlowBdAd or replaces it with a
 * new one, then maps the load listener to it and starts loading. On a successful load the first
 * response gets interaction and dislike listeners, each mapped to the same model, and is rendered.
 * Every callback finds its model through these maps rather than through mAd, because mAd may
 * already point at a newer request. Callers poll isAdFinish and getAd to learn when the load is
 * over and to fetch the ad.
 */
package com.renlavex.txtreader.jj.bdTP;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class FlowReaderBdTPManager{
    private static FlowReaderBdTPManager instance;
    /**
     * Keyed by the load listener's identity, so callbacks use get(this). An entry lives only until
     * the first load outcome, whether loaded, failed or no ad.
     */
    private HashMap<BaiduNativeManager.ExpressAdListener,ModelFlowBdAd> hashMap=new HashMap<>();
    private HashMap<ExpressResponse.ExpressInteractionListener,ModelFlowBdAd> interactionListenerMap=new HashMap<>();//传入到广告的监听类和其对应的广告的，用于广告点击曝光等事件
    private HashMap<ExpressResponse.ExpressDislikeListener,ModelFlowBdAd> dislikeListenerMap=new HashMap<>();//传入到广告的监听类和其对应的广告的，广告点击了不喜欢
    /**
     * The one current ad. It is null before the first request and after requestAd discards it.
     */
    private ModelFlowBdAd mAd;

    /**
     * Lazily creates the shared manager, so every caller works on the same maps and the same mAd.
     */
    public static FlowReaderBdTPManager getInstance(){
        if(instance==null){
            synchronized (FlowReaderBdTPManager.class){
                if(instance==null){
                    instance=new FlowReaderBdTPManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: with mAd null, a model is created and loading starts. A second call before any
     * callback finds mAd not used, not noAd and not yet finished, so it returns early without a
     * second request.
     */
    public void requestAd(final int price){
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+hashMap.size());
        // A used ad is only unlinked here, without destroy(). Its map entries stay until its own
        // callbacks or removeFromHashMap clear them.
        if(mAd!=null&&mAd.isUsed()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            mAd=null;
        }
        if(mAd!=null&&mAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            mAd.destroy();
            mAd=null;
        }
        // The validity check is applied only after loading has finished. A model that is still
        // loading falls through to the early return.
        if(mAd!=null&&mAd.isAdFinish()&&!mAd.isValid()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isValid");
            mAd.destroy();
            mAd=null;
        }
        if(mAd!=null){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" mAd != null return");
            return;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName()+" start requestAd");
        mAd=new ModelFlowBdAd();
        mAd.setPrice(price);
        // Built on the application context with the feed position id. The manager is stored on the
        // model at the end of this method.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(MyApp.mInstance,ConstantsUtil.BD_NativePosIdFlowReaderTP);
        //创建请求广告的参数载体
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("use_dialog_frame", "true")
                .build();
        BaiduNativeManager.ExpressAdListener listener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeLoad");
                // Removing the entry right after reading it means a second load callback for this
                // listener finds null and does nothing.
                ModelFlowBdAd model=hashMap.get(this);
                hashMap.remove(this);
                if(model!=null){
                    // Finished is set before the empty-list check, so an empty result still ends
                    // the wait in isAdFinish. The noAd flag then makes the next requestAd destroy
                    // and replace this model.
                    model.setAdFinish(true);
                    if(list==null||list.size()==0){
                        model.setNoAd(true);
                        return;
                    }
                    // Only the first response is used, and any others in the list are ignored.
                    ExpressResponse bdAdView = list.get(0);
                    model.setBdAdView(bdAdView);
                    ExpressResponse.ExpressInteractionListener expressInteractionListener=new ExpressResponse.ExpressInteractionListener() {
                        @Override
                        public void onAdClick() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdClick");

                        }

                        @Override
                        public void onAdExposed() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdExposed");
                            // The activity is bound at exposure time, so interactions attach to
                            // whichever activity is on top when the ad is shown. Binding is
                            // skipped if there is none.
                            ActivityFrame activity= BusinessUtil.getTopActivity();
                            if(activity!=null){
                                bdAdView.bindInteractionActivity(activity);
                            }
                            // The entry is not removed here, so each exposure notifies the model's
                            // listener again.
                            ModelFlowBdAd model=interactionListenerMap.get(this);
                            if(model!=null&&model.getAdListener()!=null){
                                model.getAdListener().onAdShow();
                            }
                        }

                        @Override
                        public void onAdRenderFail(View view, String s, int i) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderFail");
                            // After a render failure the model can no longer be reached for
                            // exposure events. Its dislike entry stays in place.
                            interactionListenerMap.remove(this);
                        }

                        @Override
                        public void onAdRenderSuccess(View view, float v, float v1) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderSuccess");
                        }

                        @Override
                        public void onAdUnionClick() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdUnionClick");
                        }
                    };
                    bdAdView.setInteractionListener(expressInteractionListener);
                    ExpressResponse.ExpressDislikeListener expressDislikeListener=new ExpressResponse.ExpressDislikeListener() {
                        @Override
                        public void onDislikeWindowShow() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeWindowShow");
                        }

                        @Override
                        public void onDislikeItemClick(String s) {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeItemClick");
                        }

                        @Override
                        public void onDislikeWindowClose() {
                            LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeWindowClose");
                            // The entry is removed before the view is cleared, so a repeated close
                            // does nothing. Every link from model to parent must be non-null, or
                            // the parent is left as it is.
                            ModelFlowBdAd model = dislikeListenerMap.get(this);
                            dislikeListenerMap.remove(this);
                            if (model != null && model.getBdAdView() != null && model.getBdAdView().getExpressAdView()!=null&&model.getBdAdView().getExpressAdView().getParent() != null) {
                                ((ViewGroup) model.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(Color.TRANSPARENT);
                                ((ViewGroup) model.getBdAdView().getExpressAdView().getParent()).removeAllViews();
                            }
                        }
                    };
                    // Both maps are filled and the dislike listener is set before render(), so
                    // render and exposure callbacks can already find the model.
                    interactionListenerMap.put(expressInteractionListener,model);
                    dislikeListenerMap.put(expressDislikeListener,model);
                    bdAdView.setAdDislikeListener(expressDislikeListener);
                    bdAdView.render();
                }
            }

            @Override
            public void onNativeFail(int errorCode, String message,ExpressResponse response) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeFail");
                // A failure is handled the same way as no ad. The model is marked finished and
                // empty so isAdFinish stops waiting and the next requestAd replaces it.
                ModelFlowBdAd model=hashMap.get(this);
                if(model!=null){
                    model.setNoAd(true);
                    model.setAdFinish(true);
                }
                hashMap.remove(this);
            }
            @Override
            public void onNoAd(int errorCode, String error,ExpressResponse response) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNoAd error="+error);
                ModelFlowBdAd model=hashMap.get(this);
                if(model!=null){
                    model.setNoAd(true);
                    model.setAdFinish(true);
                }
                hashMap.remove(this);
            }
            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onLpClosed");
            }
        };
        // The listener is registered before loadExpressAd, so a callback raised from within the
        // load call still finds its model.
        hashMap.put(listener,mAd);
        baiduNativeManager.loadExpressAd(requestParameters,listener);
        mAd.setBdAdManager(baiduNativeManager);
    }

    /**
     * The result may be null, still loading, or finished without an ad. Callers should check
     * isAdFinish and the model's flags.
     */
    public ModelFlowBdAd getAd(){
        return mAd;
    }

    /**
     * Removes by the listener references stored on the model, and any entry that maps to the
     * model.
     */
    public void removeFromHashMap(ModelFlowBdAd model) {
        // Removes the keyed entries using the listener references the model holds.
        if (model.getExpressDislikeListener() != null) {
            dislikeListenerMap.remove(model.getExpressDislikeListener());
        }
        if (model.getExpressInteractionListener() != null) {
            interactionListenerMap.remove(model.getExpressInteractionListener());
        }
        // values().remove drops only the first entry equal to the model in each map. This catches
        // an entry whose key the model did not hold.
        dislikeListenerMap.values().remove(model);
        interactionListenerMap.values().remove(model);
    }

    /**
     * Returns true when there is no current ad, so a caller waiting on this never blocks when
     * nothing was requested.
     */
    public static boolean isAdFinish(){
        ModelFlowBdAd model=getInstance().getAd();
        if(model==null){
            return true;
        }else{
            return model.isAdFinish();
        }
    }
}
