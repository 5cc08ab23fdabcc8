/*
 * Keeps one native express ad from the GDT SDK preloaded in a ModelFlowGdtAd, which callers read
 * through getGdtAd and poll through isAdFinish. requestAd keeps the current model unless it was
 * used, got no ad, or holds an invalid view; otherwise it builds a new model and starts a one-ad
 * load. The SDK callbacks find their model in hashMap, keyed by the listener, and mark it finished
 * with either a rendered view or the no-ad flag. removeFromHashMap lets callers drop a model's
 * entry when they are done with it.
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

public class FlowGdtTPHManager {
    private ModelFlowGdtAd gdtAd;
    /**
     * The anonymous listener does not override equals or hashCode, so keys match by identity, and
     * each callback can look up its own model with this.
     */
    private HashMap<NativeExpressAD.NativeExpressADListener,ModelFlowGdtAd> hashMap=new HashMap<>();
    private static FlowGdtTPHManager instance;
    public static FlowGdtTPHManager getInstance(){
        if(instance==null){
            synchronized (FlowGdtTPHManager.class){
                if(instance==null){
                    instance=new FlowGdtTPHManager();
                }
            }
        }
        return instance;
    }
    /**
     * Example: a call while the last load is still pending finds a model that is not used, not
     * no-ad and has no view, so it stops at the early return and no second load starts. The price
     * only reaches the new model's setPrice.
     */
    public void requestAd(int price){
        LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd hashMap size="+hashMap.size());
        if(gdtAd!=null&&gdtAd.isUsed()){
            // 使用过了，需要重新请求
            LogUtil.writeLog("GdtUtil",getClass().getName()+" isUsed");
            gdtAd=null;
        }
        if(gdtAd!=null&&gdtAd.isNoAd()){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" noAd");
            gdtAd.destroy();
            gdtAd=null;
        }
        // Only a model that already has a rendered view is checked; a pending one passes on to the
        // early return.
        if(gdtAd!=null&&gdtAd.getGdtTPAdView()!=null&&!gdtAd.getGdtTPAdView().isValid()){
            // 无效广告
            LogUtil.writeLog("GdtUtil",getClass().getName()+" !isValid");
            gdtAd.destroy();
            gdtAd=null;
        }
        // 之前请求过了
        if(gdtAd!=null){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" gdtAd != null return");
            return ;
        }
        LogUtil.writeLog("GdtUtil",getClass().getName()+" start requestAd");
        gdtAd=new ModelFlowGdtAd();
        gdtAd.setPrice(price);
        NativeExpressAD.NativeExpressADListener listener=new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // 广告加载成功，渲染第一条
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADLoaded");
                if(list!=null&&list.size()>0){
                    list.get(0).render();
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADLoaded");
                }
            }
            @Override
            public void onRenderFail(NativeExpressADView view) {
                // 广告被渲染失败的时候回调
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onRenderFail");
                // this is the listener object, the same key that requestAd stored.
                ModelFlowGdtAd modelFlowGdtAd= hashMap.get(this);
                if(modelFlowGdtAd!=null){
                    modelFlowGdtAd.setNoAd(true);
                    modelFlowGdtAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }
            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                //广告渲染完成
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onRenderSuccess");
                // Unlike the failure paths, the entry is kept here so that onADExposure can still
                // find the model when the view is shown.
                ModelFlowGdtAd modelFlowGdtAd= hashMap.get(this);
                if(modelFlowGdtAd!=null){
                    modelFlowGdtAd.setGdtTPAdView(view);
                    modelFlowGdtAd.setAdFinish(true);
                }
            }
            @Override
            public void onADExposure(NativeExpressADView view) {
                //广告被展示了
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADExposure");
                ModelFlowGdtAd modelFlowGdtAd= hashMap.get(this);
                if(modelFlowGdtAd!=null){
                    if(modelFlowGdtAd.getAdListener()!=null){
                        modelFlowGdtAd.getAdListener().onAdShow();
                    }
                }
            }
            @Override
            public void onADClicked(NativeExpressADView view) {
                //广告被点击了
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADClicked");
            }
            @Override
            public void onADClosed(NativeExpressADView view) {
                //广告被关闭了
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADClosed");
            }
            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                //离开了广告
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onADLeftApplication");
            }
            @Override
            public void onNoAD(AdError adError) {
                //广告加载失败
                LogUtil.writeLog("GdtUtil",getClass().getName()+" requestAd onNoAD error="+(adError==null?"":adError.getErrorMsg()));
                ModelFlowGdtAd modelFlowGdtAd= hashMap.get(this);
                if(modelFlowGdtAd!=null){
                    modelFlowGdtAd.setNoAd(true);
                    modelFlowGdtAd.setAdFinish(true);
                }
                hashMap.remove(this);
            }
        };
        NativeExpressAD nativeExpressAD=new NativeExpressAD(MyApp.mInstance,new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT),"YOUR_GDT_H_FLOW_POS_ID",listener);
        // The model is registered before loadAD, so any callback, even one that arrives during
        // loadAD, finds it.
        hashMap.put(listener,gdtAd);
        gdtAd.setGdtTPExpressAD(nativeExpressAD);
        nativeExpressAD.loadAD(1);
    }

    public ModelFlowGdtAd getGdtAd() {
        return gdtAd;
    }
    /**
     * Removes the entry keyed by the listener the model reports, and any entry whose value is
     * this model.
     */
    public void removeFromHashMap(ModelFlowGdtAd modelFlowGdtAd){
        if(modelFlowGdtAd.getGdtAdListener()!=null){
            hashMap.remove(modelFlowGdtAd.getGdtAdListener());
        }
        // Collection.remove on the values view drops one entry per call, matched with equals.
        hashMap.values().remove(modelFlowGdtAd);
    }
    /**
     * With no model, the result is true, so a check made before any request reads as finished.
     */
    public static boolean isAdFinish(){
        ModelFlowGdtAd modelFlowGdtAd=FlowGdtTPHManager.getInstance().getGdtAd();
        if(modelFlowGdtAd==null){
            return true;
        }
        return modelFlowGdtAd.isAdFinish();
    }
}
