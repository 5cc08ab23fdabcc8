/*
 * Runs a one-shot price auction among many ad networks for a single pop-up feed slot and shows the
 * winner inside a caller's ViewGroup. loadAd sends direct requests to each network enabled in
 * online config, then starts a 100 ms polling loop that asks shared tier managers for fixed-price
 * ads (TPH, then TP, then TPL, then NP). Each new tier is requested only while the best ready bid
 * is below that tier's price, and the loop stops once the instance is used or 10 s pass. showAd
 * gathers every ready ad into ModelSort entries, sorts them, checks the winner against the floor
 * price, sends win and loss notices once, and adds the winner's view. If showAd never runs, a 15 s
 * timer sends the notices instead; destroy cancels both timers before releasing ads.
 */
package com.renlavex.txtreader.jj;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.CJNativeExpress;
import cj.mobile.listener.CJNativeExpressListener;

import cn.haorui.sdk.core.ad.recycler.RecyclerAdData;
import cn.haorui.sdk.core.ad.recycler.RecyclerMixAdListener;
import cn.haorui.sdk.core.ad.recycler.RecyclerMixAdLoader;
import cn.haorui.sdk.core.ad.recycler.RecylcerAdInteractionListener;
import cn.haorui.sdk.core.loader.AdPlatformError;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.event.AdnTypeEnum;
import com.alliance.ssp.ad.event.CurrencyEnum;
import com.alliance.ssp.ad.event.LoseReasonEnum;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.jiaads.advista.mob.ad.TemplateAd;
import com.jiaads.advista.mob.ad.listener.AdListener;
import com.jiaads.advista.sdk.AdLoadParams;
import com.jiaads.advista.sdk.AdvistaSdk;
import com.kc.openset.ad._native.OSETNative;
import com.kc.openset.ad._native.OSETNativeAd;
import com.kc.openset.ad.listener.OSETNativeAdLoadListener;
import com.kc.openset.ad.listener.OSETNativeListener;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawLoadListener;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawNativeEventListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.NativeAdsListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.NativeAdsResponse;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tianmu.ad.NativeExpressAd;
import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.entity.AdSize;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.NativeExpressAdListener;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.bdTP.FlowPopBdTPHManager;
import com.renlavex.txtreader.jj.bdTP.FlowPopBdTPLManager;
import com.renlavex.txtreader.jj.bdTP.FlowPopBdTPManager;
import com.renlavex.txtreader.jj.bdTP.ModelFlowBdAd;
import com.renlavex.txtreader.jj.bdTP.OnBdFlowAdListener;
import com.renlavex.txtreader.jj.gdtTP.FlowPopGdtNPManager;
import com.renlavex.txtreader.jj.gdtTP.FlowPopGdtTPHManager;
import com.renlavex.txtreader.jj.gdtTP.FlowPopGdtTPLManager;
import com.renlavex.txtreader.jj.gdtTP.FlowPopGdtTPManager;
import com.renlavex.txtreader.jj.gdtTP.ModelFlowGdtAd;
import com.renlavex.txtreader.jj.gdtTP.OnGdtFlowAdListener;
import com.renlavex.txtreader.jj.ttTP.FlowPopTtNPManager;
import com.renlavex.txtreader.jj.ttTP.FlowPopTtTPHManager;
import com.renlavex.txtreader.jj.ttTP.FlowPopTtTPLManager;
import com.renlavex.txtreader.jj.ttTP.FlowPopTtTPManager;
import com.renlavex.txtreader.jj.ttTP.ModelFlowTtAd;
import com.renlavex.txtreader.jj.ttTP.OnTtFlowAdListener;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * mHandler, addShowLog and addJingJiaLog are used here but not declared here, so they come from
 * BaseAd. Every ad source below writes its result into this instance's fields or into a tier
 * manager, and showAd and both sendBiddingNotification overloads read those same places. The
 * number passed to addShowLog in each network's show callback equals the adUnion code that
 * network's entry gets in showAd, so a show can be matched to the auction winner.
 */
public class FlowPopAd extends BaseAd {
    /**
     * Fallback notifier posted for 15000 ms by loadAd. It calls sendBiddingNotification(false),
     * which does nothing once the sendBiddingNoti flag is set, so after showAd has run it sends
     * nothing twice.
     */
    private Runnable mRunnable;
    /**
     * Polling loop that drives the TP, TPL and NP tier requests. destroy removes it by this
     * reference, so the field must keep holding the same Runnable.
     */
    private Runnable mCheckRunnable;
    /**
     * Set from outside through setUsed. Once true, the next tick of mCheckRunnable stops
     * requesting more tier ads.
     */
    private boolean used;
    /**
     * Set by mCheckRunnable when a ready bid already meets the next tier's target price. It ends
     * the polling loop on its next tick.
     */
    private boolean skipRequestMore;
    /**
     * Set by the 50 ms delayed task in loadAd. The TP stage in mCheckRunnable cannot start before
     * this flag is true.
     */
    private boolean tphRequest;
    /**
     * The tier stage flags are set before their stage's requests are made, so each stage runs at
     * most once per instance even though the loop polls repeatedly.
     */
    private boolean tpRequest;
    private boolean tplRequest;
    private boolean npRequest;
    /**
     * Set at the end of the public sendBiddingNotification. It is why showAd and the 15 s fallback
     * cannot both notify the networks.
     */
    private boolean sendBiddingNoti;//只发一次竞价通知
    /**
     * Start time for the 10000 ms request window checked in mCheckRunnable. It is written in
     * loadAd just before the check loop is posted.
     */
    private long requestTime;
    /**
     * Container passed to showAd. The oa and lt close listeners clear it, so it is null until
     * showAd has run.
     */
    private ViewGroup mLlAd;

    //广点通
    private NativeExpressAD gdtExpressAD;
    /**
     * First express ad returned by the gdt direct request. Its getECPM is the gdt price in the
     * auction, and it receives the win or loss notice.
     */
    private NativeExpressADView gdtAdView;
    /**
     * The tier-ad fields are assigned only in showAd, and only for the tier ad that won. destroy
     * then removes that ad from its manager and destroys it; tier ads that did not win are read
     * from the managers and never stored here.
     */
    private ModelFlowGdtAd mGdtTPHAd;
    private ModelFlowGdtAd mGdtTPAd;
    private ModelFlowGdtAd mGdtTPLAd;
    private ModelFlowGdtAd mGdtNPAd;
    //tm
    private NativeExpressAd tmExpressAd;
    /**
     * Any non-null value counts as a ready ad in both isAdValid and showAd. getBidPrice is used as
     * its auction price.
     */
    private NativeExpressAdInfo tmAdView;
    //百度
    private BaiduNativeManager bdAdManager;
    /**
     * Assigned only after render() has been called on the response. showAd additionally requires
     * isReady and a non-null express view before entering it in the auction.
     */
    private ExpressResponse bdAdView;
    private ModelFlowBdAd mBdTPHAd;
    private ModelFlowBdAd mBdTPAd;
    private ModelFlowBdAd mBdTPLAd;
    //tt
    private ModelFlowTtAd mTtTPHAd;
    private ModelFlowTtAd mTtTPAd;
    private ModelFlowTtAd mTtTPLAd;
    private ModelFlowTtAd mTtNPAd;
    //hy
    private RecyclerMixAdLoader hyAdLoader;
    /**
     * Set in onAdReady, not in onAdLoaded. Its price is parsed from the data's eCPM string in
     * showAd.
     */
    private RecyclerAdData hyAd;
    //bz
    private NativeAd bzAd;
    /**
     * View delivered by the bz loader. Together with bzAd it makes the bz entry eligible in the
     * auction.
     */
    private View bzAdView;
    //ly
    private CJNativeExpress lyAd;
    private View lyAdView;
    /**
     * Time the ly view arrived. Any ly bid older than 30 minutes is priced at 0 in the auction.
     */
    private long lyLoadTime;
    //yt
    private SAAllianceAd yt;
    /**
     * yt keeps the loader object because the win and loss notices are sent through it, while ytAd
     * and ytAdView hold the loaded ad and its rendered view.
     */
    private SAExpressFeedAd ytAd;
    private View ytAdView;

    //oa
    private com.open.ad.polyunion.view.NativeAd oaAd;
    private NativeAdsResponse oaAdResponse;
    /**
     * Price copied from the oa response when it becomes ready. The oa ad enters the auction only
     * when this is above 0 and oaView has been set.
     */
    private int oaPrice;
    private View oaView;

    //quduo
    private OSETNativeAd qdAd;
    /**
     * Set only on render success. qdAd can be stored while this is still null, and in that case
     * the qd ad is not eligible.
     */
    private View qdAdView;

    //av
    private TemplateAd avAd;

    //lt
    private LTDrawAd ltAd;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs this constructor, so
     * instances must be created on a thread with a Looper. All later delayed tasks run on that
     * same thread, which is what lets the loop and callbacks share the flags without locking.
     */
    public FlowPopAd() {
        LogUtil.writeLog("GdtUtil",getClass().getName()+"########################### create new FlowPopAd "+this);
        mHandler=new Handler();

        mRunnable=new Runnable() {
            @Override
            public void run() {
                sendBiddingNotification(false);
            }
        };

        mCheckRunnable=new Runnable() {
            @Override
            public void run() {
                boolean isFinish=false;
                // Elapsed time since loadAd set requestTime; it is used both for the timeout and
                // in the log lines.
                long diffTime=System.currentTimeMillis()-requestTime;
                // Stop conditions are checked in priority order: already used, a higher tier
                // already satisfied, then timeout. When any of them holds, isFinish stays true and
                // the runnable is not reposted.
                if(used){
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" this ad be used,do not request more ad diffTime="+diffTime);
                    isFinish=true;
                }else if(skipRequestMore){
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestMore=true,do not request more ad diffTime="+diffTime);
                    isFinish=true;
                }else if(diffTime>10000){
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" this ad timeout,do not request more ad diffTime="+diffTime);
                    isFinish=true;
                }else{
                    // TP stage: runs once, only after the TPH requests were started and all three
                    // TPH managers report finished, so a slow network delays the whole chain.
                    if(!tpRequest&&tphRequest&&FlowPopGdtTPHManager.isAdFinish()&&FlowPopTtTPHManager.isAdFinish()&&FlowPopBdTPHManager.isAdFinish()){
                        tpRequest=true;
                        // The TP threshold is read from the tt key ttTPFlowPopPrice, default 200,
                        // and the same threshold gates the gdt and bd TP requests.
                        int targetPrice=BusinessUtil.formatConfigStrToInt("ttTPFlowPopPrice",200);
                        // Only reads the current best price plus its cPrice; no notice is sent. If
                        // nothing is ready it returns 0, which is below any positive target, so
                        // the stage proceeds. Example: best ready bid 150 with target 200 starts
                        // TP requests; best 400 sets skipRequestMore instead.
                        int nowHighestPrice=sendBiddingNotification(true);
                        if(nowHighestPrice<targetPrice){
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" nowHighestPrice="+nowHighestPrice+",start tp ad time="+diffTime);
                            loadGdtTPAd();
                            loadTtTPAd();
                            loadBdTPAd();
                        }else{
                            skipRequestMore=true;
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" nowHighestPrice="+nowHighestPrice+",skip tp ad time="+diffTime);
                        }
                    }
                    // TPL stage: waits for tpRequest and for all three TP managers to finish, then
                    // compares against ttTPLFlowPopPrice, default 100.
                    if(!tplRequest&&tpRequest&&FlowPopGdtTPManager.isAdFinish()&&FlowPopTtTPManager.isAdFinish()&&FlowPopBdTPManager.isAdFinish()){
                        tplRequest=true;
                        int targetPrice=BusinessUtil.formatConfigStrToInt("ttTPLFlowPopPrice",100);
                        int nowHighestPrice=sendBiddingNotification(true);
                        if(nowHighestPrice<targetPrice){
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" nowHighestPrice="+nowHighestPrice+",start tpl ad time="+diffTime);
                            loadGdtTPLAd();
                            loadTtTPLAd();
                            loadBdTPLAd();
                        }else{
                            skipRequestMore=true;
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" nowHighestPrice="+nowHighestPrice+",skip tpl ad time="+diffTime);
                        }
                    }
                    // NP stage: its threshold is the floor from getLowReaderPrice. Only gdt and tt
                    // have NP managers, so no bd request is made here.
                    if(!npRequest&&tplRequest&&FlowPopGdtTPLManager.isAdFinish()&&FlowPopTtTPLManager.isAdFinish()&&FlowPopBdTPLManager.isAdFinish()){
                        npRequest=true;
                        int targetPrice=getLowReaderPrice();
                        int nowHighestPrice=sendBiddingNotification(true);
                        if(nowHighestPrice<targetPrice){
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" nowHighestPrice="+nowHighestPrice+",start np ad time="+diffTime);
                            loadGdtNPAd();
                            loadTtNPAd();
                        }else{
                            skipRequestMore=true;
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" nowHighestPrice="+nowHighestPrice+",skip np ad time="+diffTime);
                        }
                    }
                }

                // Reposted every 100 ms until all three stage flags are set or a stop condition
                // holds. After the NP stage has been entered it stops even if NP loads are still
                // pending.
                if(!isFinish){
                    if (!tpRequest || !tplRequest || !npRequest) {
                        mHandler.postDelayed(this, 100);
                    }
                }
            }
        };
    }

    /**
     * 加载广告
     * */
    public void loadAd() {
        long startTime=System.currentTimeMillis();

        long afterKsTime=System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil","################################### flow loadKsAd diff="+(afterKsTime-startTime));

        // Each direct load only issues its request and returns; results arrive later through the
        // listeners into this instance's fields. The logged differences therefore measure how long
        // each call takes to start, not load times.
        loadGdtAd();
        long afterGdtTime=System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil","################################### flow loadGdtAd diff="+(afterGdtTime-afterKsTime));

        loadTmAd();
        long afterTmTime=System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil","################################### flow loadTmAd diff="+(afterTmTime-afterGdtTime));

        loadBdAd();
        long afterBdTime=System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil","################################### flow loadBdAd diff="+(afterBdTime-afterTmTime));

        loadHyAd();
        long afterHyTime=System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil","################################### flow loadHyAd diff="+(afterHyTime-afterBdTime));

        loadBzAd();
        long afterBzTime=System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil","################################### flow loadBzAd diff="+(afterBzTime-afterHyTime));

        loadLyAd();

        loadYtAd();

        loadOAAd();

        loadQdAd();

        loadAvAd();
        loadLTAd();

        // Tier requests begin 50 ms after the direct requests. Setting tphRequest here is what
        // lets mCheckRunnable's TP stage start later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tphRequest=true;
                loadGdtTPHAd();
                loadTtTPHAd();
                loadBdTPHAd();
            }
        },50);

        // requestTime is taken here, so the 10000 ms window in mCheckRunnable starts after all
        // direct requests have been issued.
        requestTime=System.currentTimeMillis();
        mHandler.postDelayed(mCheckRunnable,100);
        // The 15000 ms fallback fires after the 10000 ms tier window. Bids still pending at that
        // point are not included in the notices.
        mHandler.postDelayed(mRunnable,15000);
    }

    /**
     * 广点通
     * */
    private void loadGdtAd(){
        // Every loader is gated by an online-config value; only the exact string "1" enables this
        // network.
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"gdtFlowPop").equals("1")){
            //广点通功能已关闭
            return;
        }

        // SDK initialisation is requested before any ad object is built; each loader below follows
        // the same order.
        MyApp.mInstance.initGDT(true);
        ADSize ads=new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT);
        gdtExpressAD = new NativeExpressAD(MyApp.mInstance, ads, "YOUR_GDT_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // Only the first ad of the list is kept. Render starts right away so the
                        // view is ready when showAd adds it.
                        if (adList!=null&&adList.size()>0){
                            gdtAdView=adList.get(0);
                            gdtAdView.render();
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onADLoaded ecpm="+gdtAdView.getECPM());
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onRenderSuccess");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onADExposure");
                        // Show-log code 1 equals gdt's adUnion code in showAd.
                        addShowLog(1);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onADClicked");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onADLeftApplication");
                    }

                    /**
                     * 广告加载失败回调
                     */
                    @Override
                    public void onNoAD(AdError adError) {
                        LogUtil.writeLog("GdtUtil",getClass().getName()+" loadGdtAd flow onNoAD error="+(adError==null?"":adError.getErrorMsg()));
                    }

                });

        // Requests a single ad, matching the single slot this class fills.
        gdtExpressAD.loadAD(1);
    }

    /**
     * 广点通
     * */
    private void loadGdtTPHAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"gdtFlowPop").equals("1")){
            //广点通功能已关闭
            return;
        }
        MyApp.mInstance.initGDT(true);

        // TPH price comes from gdtTPHFlowPopPrice, default 400. The same key and default are used
        // when this tier is priced in showAd, so the requested price and the auction price match.
        int targetPrice=BusinessUtil.formatConfigStrToInt("gdtTPHFlowPopPrice",400);
        // Skips the request when a valid TPH, TP or TPL ad already costs at least this much,
        // because a cheaper tier could not win the auction.
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }

        // The manager owns the resulting ad; showAd and isAdValid read it back with getGdtAd
        // rather than through a field here.
        FlowPopGdtTPHManager.getInstance().requestAd(targetPrice);
    }

    /**
     * 广点通
     * */
    private void loadGdtTPAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"gdtFlowPop").equals("1")){
            //广点通功能已关闭
            return;
        }
        MyApp.mInstance.initGDT(true);
        // TP price gdtTPFlowPopPrice, default 200, with the same skip rule as TPH.
        int targetPrice=BusinessUtil.formatConfigStrToInt("gdtTPFlowPopPrice",200);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopGdtTPManager.getInstance().requestAd(targetPrice);
    }

    /**
     * 广点通
     * */
    private void loadGdtTPLAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"gdtFlowPop").equals("1")){
            //广点通功能已关闭
            return;
        }
        MyApp.mInstance.initGDT(true);
        // TPL price gdtTPLFlowPopPrice defaults to 101, while the tt and bd TPL defaults are 100.
        // showAd reads the same 101 default.
        int targetPrice=BusinessUtil.formatConfigStrToInt("gdtTPLFlowPopPrice",101);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopGdtTPLManager.getInstance().requestAd(targetPrice);
    }

    /**
     * 广点通
     * */
    private void loadGdtNPAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"gdtFlowPop").equals("1")){
            //广点通功能已关闭
            return;
        }
        MyApp.mInstance.initGDT(true);
        // NP requests are priced at the floor, so an NP ad enters the auction at exactly
        // getLowReaderPrice.
        int targetPrice=getLowReaderPrice();
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopGdtNPManager.getInstance().requestAd(targetPrice);
    }

    /**
     * 天目
     * */
    private void loadTmAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"tmFlowPop").equals("1")){
            //天目功能已关闭
            return;
        }
        MyApp.mInstance.initTM(true);
        // Width is the screen width; the height argument is passed as 0.
        tmExpressAd = new NativeExpressAd(MyApp.mInstance,new AdSize(MethodsUtil.getScreenWidth(),0));
        tmExpressAd.setListener(new NativeExpressAdListener() {
                                          @Override
                                          public void onRenderFailed(NativeExpressAdInfo nativeExpressAdInfo, TianmuError tianmuError) {
                                              LogUtil.writeLog("GdtUtil",getClass().getName()+" loadTmAd flow onRenderFailed");
                                          }

                                          @Override
                                          public void onAdReceive(List<NativeExpressAdInfo> list) {
                                              // An empty or null list only logs; tmAdView keeps
                                              // its previous value, null for a new instance.
                                              if (list==null||list.size()==0){
                                                  LogUtil.writeLog("GdtUtil",getClass().getName()+" loadTmAd flow onAdReceive");
                                              }else{
                                                  // First ad only. It is not rendered here; showAd
                                                  // renders it right after adding its view.
                                                  tmAdView=list.get(0);
                                                  LogUtil.writeLog("GdtUtil",getClass().getName()+" loadTmAd flow onAdReceive ecpm="+tmAdView.getBidPrice());
                                              }
                                          }

                                          @Override
                                          public void onAdExpose(NativeExpressAdInfo nativeExpressAdInfo) {
                                              LogUtil.writeLog("GdtUtil",getClass().getName()+" loadTmAd flow onAdExpose");
                                              // Show-log code 2 equals tm's adUnion code.
                                              addShowLog(2);
                                          }

                                          @Override
                                          public void onAdClick(NativeExpressAdInfo nativeExpressAdInfo) {
                                              LogUtil.writeLog("GdtUtil",getClass().getName()+" loadTmAd flow nativeExpressAdInfo");
                                          }

                                          @Override
                                          public void onAdClose(NativeExpressAdInfo nativeExpressAdInfo) {
                                              LogUtil.writeLog("GdtUtil",getClass().getName()+" loadTmAd flow nativeExpressAdInfo");
                                              // Clears every child of the ad view's parent, not
                                              // only the ad view, so the container is left empty
                                              // after close.
                                              if(tmAdView!=null&&tmAdView.getNativeExpressAdView()!=null&&tmAdView.getNativeExpressAdView().getParent()!=null){
                                                  ((ViewGroup) tmAdView.getNativeExpressAdView().getParent()).removeAllViews();
                                              }
                                          }

                                          @Override
                                          public void onAdFailed(TianmuError tianmuError) {
                                              LogUtil.writeLog("GdtUtil",getClass().getName()+" loadTmAd flow onAdFailed error="+(tianmuError==null?"":tianmuError.getError()));
                                          }
                                      }
        );
        tmExpressAd.setMute(true);
        // Requests one ad.
        tmExpressAd.loadAd("YOUR_TM_POS_ID",1);
    }

    /**
     * 百度
     * */
    private void loadBdAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"bdFlowPop").equals("1")){
            //百度功能已关闭
            return;
        }
        MyApp.mInstance.initBD(true);
        bdAdManager=new BaiduNativeManager(MyApp.mInstance, "YOUR_BD_POS_ID");
        // The extra is passed through to the SDK request unchanged.
        RequestParameters requestParameters=new RequestParameters.Builder().addExtra("use_dialog_frame", "true").build();
        // The floor from getLowReaderPrice is also set as this request's bid floor, so both sides
        // use the same minimum.
        bdAdManager.setBidFloor(getLowReaderPrice());
        bdAdManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if(list==null||list.size()==0){
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onNativeLoad");
                }else{
                    // Only the first response is used; its interaction and dislike listeners are
                    // attached before render so early events are not missed.
                    ExpressResponse response=list.get(0);
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onNativeLoad ecpm="+response.getECPMLevel());
                    response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                        @Override
                        public void onAdExposed() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onAdExposed");

                            // The interaction activity is bound at exposure time, because the top
                            // activity then is the one actually showing the ad. Nothing is bound
                            // if no top activity exists.
                            ActivityFrame topActivity=BusinessUtil.getTopActivity();
                            if(topActivity!=null){
                                response.bindInteractionActivity(topActivity);
                            }

                            // Show-log code 3 equals bd's adUnion code.
                            addShowLog(3);
                        }

                        @Override
                        public void onAdUnionClick() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onAdUnionClick");
                        }

                        @Override
                        public void onAdClick() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onAdClick");
                        }

                        @Override
                        public void onAdRenderFail(View view, String s, int i) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onAdRenderFail");
                        }

                        @Override
                        public void onAdRenderSuccess(View view, float v, float v1) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onAdRenderSuccess");
                        }
                    });
                    response.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                        @Override
                        public void onDislikeWindowShow() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onDislikeWindowShow");
                        }

                        @Override
                        public void onDislikeItemClick(String s) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onDislikeItemClick");
                        }

                        @Override
                        public void onDislikeWindowClose() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onDislikeWindowClose");
                            // Clears the parent's background and all of its children when the
                            // dislike window closes, leaving the container blank.
                            if(bdAdView!=null&&bdAdView.getExpressAdView()!=null&&bdAdView.getExpressAdView().getParent()!=null){
                                ((ViewGroup) bdAdView.getExpressAdView().getParent()).setBackgroundColor(0);
                                ((ViewGroup) bdAdView.getExpressAdView().getParent()).removeAllViews();
                            }
                        }
                    });
                    response.render();
                    // Stored after render() is called. showAd still checks isReady and
                    // getExpressAdView before this ad can bid.
                    bdAdView=response;
                }
            }

            @Override
            public void onNativeFail(int i, String s, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onNativeFail");
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onNoAd error="+s);
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBdAd flow onLpClosed");
            }
        });
    }

    /**
     * 百度
     * */
    private void loadBdTPHAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"bdFlowPop").equals("1")){
            //百度功能已关闭
            return;
        }
        MyApp.mInstance.initBD(true);
        // bd TPH price bdTPHFlowPopPrice, default 400; TP and TPL below use 200 and 100.
        int targetPrice=BusinessUtil.formatConfigStrToInt("bdTPHFlowPopPrice",400);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopBdTPHManager.getInstance().requestAd(targetPrice);
    }

    /**
     * 百度
     * */
    private void loadBdTPAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"bdFlowPop").equals("1")){
            //百度功能已关闭
            return;
        }
        MyApp.mInstance.initBD(true);
        int targetPrice=BusinessUtil.formatConfigStrToInt("bdTPFlowPopPrice",200);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopBdTPManager.getInstance().requestAd(targetPrice);
    }

    /**
     * 百度
     * */
    private void loadBdTPLAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"bdFlowPop").equals("1")){
            //百度功能已关闭
            return;
        }
        MyApp.mInstance.initBD(true);
        int targetPrice=BusinessUtil.formatConfigStrToInt("bdTPLFlowPopPrice",100);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopBdTPLManager.getInstance().requestAd(targetPrice);
    }

    /**
     * tt
     * */
    private void loadTtTPHAd(){
        // tt tiers need Android N (API 24) or higher, arm64 support, and the ttFlowPop flag;
        // failing any one skips the request.
        if (BusinessUtil.getSdkInt()<Build.VERSION_CODES.N
                ||!BusinessUtil.supportArm64()
                ||!OnlineConfigManager.getConfigParams(MyApp.mInstance,"ttFlowPop").equals("1")
                ){
            //tt功能已关闭
            return;
        }

        // Falls back from getTopActivity to getTopActivity1 when the first is missing or
        // finishing. If both fail the request is skipped, because the tt managers need an
        // activity.
        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initTT(true);
        int targetPrice=BusinessUtil.formatConfigStrToInt("ttTPHFlowPopPrice",400);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }

        // Unlike gdt and bd, the tt managers receive the activity with the request.
        FlowPopTtTPHManager.getInstance().requestAd(targetPrice,activity);
    }

    /**
     * tt
     * */
    private void loadTtTPAd(){
        if (BusinessUtil.getSdkInt()<Build.VERSION_CODES.N
                ||!BusinessUtil.supportArm64()
                ||!OnlineConfigManager.getConfigParams(MyApp.mInstance,"ttFlowPop").equals("1")
                ){
            //tt功能已关闭
            return;
        }
        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initTT(true);
        // TP price ttTPFlowPopPrice, default 200; mCheckRunnable reads this same key as the
        // TP-stage threshold for all networks.
        int targetPrice=BusinessUtil.formatConfigStrToInt("ttTPFlowPopPrice",200);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }

        FlowPopTtTPManager.getInstance().requestAd(targetPrice,activity);
    }

    /**
     * tt
     * */
    private void loadTtTPLAd(){
        if (BusinessUtil.getSdkInt()<Build.VERSION_CODES.N
                ||!BusinessUtil.supportArm64()
                ||!OnlineConfigManager.getConfigParams(MyApp.mInstance,"ttFlowPop").equals("1")
                ){
            //tt功能已关闭
            return;
        }
        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initTT(true);
        // TPL price ttTPLFlowPopPrice, default 100; mCheckRunnable reads it as the TPL-stage
        // threshold.
        int targetPrice=BusinessUtil.formatConfigStrToInt("ttTPLFlowPopPrice",100);
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopTtTPLManager.getInstance().requestAd(targetPrice,activity);
    }

    /**
     * tt
     * */
    private void loadTtNPAd(){
        if (BusinessUtil.getSdkInt()<Build.VERSION_CODES.N
                ||!BusinessUtil.supportArm64()
                ||!OnlineConfigManager.getConfigParams(MyApp.mInstance,"ttFlowPop").equals("1")
                ){
            //tt功能已关闭
            return;
        }
        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initTT(true);
        // NP is priced at the floor; its cPrice, applied only when computing the best price, is
        // read in showAd.
        int targetPrice=getLowReaderPrice();
        if(skipRequestLowTPPriceAd(targetPrice)){
            return;
        }
        FlowPopTtNPManager.getInstance().requestAd(targetPrice,activity);
    }

    /**
     * hy
     * */
    private void loadHyAd(){
        // hy needs API 21 or higher plus the hyFlowPop flag.
        if (BusinessUtil.getSdkInt()<21
                ||!OnlineConfigManager.getConfigParams(MyApp.mInstance,"hyFlowPop").equals("1")
                ){
            //功能已关闭
            return;
        }
        MyApp.mInstance.initHY(true);
        // The count argument 1 asks for a single ad.
        hyAdLoader=new RecyclerMixAdLoader(MyApp.mInstance, "YOUR_HY_POS_ID", 1, new RecyclerMixAdListener() {
            @Override
            public void onAdLoaded(List<RecyclerAdData> list) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdLoaded");
            }

            @Override
            public void onAdError() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdError");
            }

            @Override
            public void onAdExposure() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdExposure");
                // Show-log code 9 equals hy's adUnion code.
                addShowLog(9);
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdClosed");
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdPlatformError");
            }

            @Override
            public void onAdReady(List<RecyclerAdData> list) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdReady");
                if(list!=null&&list.size()>0){
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdReady "+list.size());
                    // Only onAdReady stores the ad; onAdLoaded just logs, so an ad that loads but
                    // never becomes ready is not eligible.
                    hyAd=list.get(0);
                }
            }

            @Override
            public void onAdRenderFail(String s, int i) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadHyAd onAdRenderFail");
            }
        });
        hyAdLoader.loadAd();
    }

    /**
     * bz
     * */
    private void loadBzAd(){
        // bz needs API 21 or higher plus the bzFlowPop flag, and it uses the same activity
        // fallback as the tt loaders.
        if (BusinessUtil.getSdkInt()<21 || !OnlineConfigManager.getConfigParams(MyApp.mInstance,"bzFlowPop").equals("1")){
            //bz功能已关闭
            return;
        }
        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }

        MyApp.mInstance.initBZ(true);
        bzAd=new NativeAd(activity, "YOUR_BZ_POS_ID", new NativeAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBzAd onAdFailed code=");
            }

            @Override
            public void onAdLoaded(View view) {
                // Storing the view is what makes the bz entry eligible; no price check is done at
                // load time.
                bzAdView = view;
            }

            @Override
            public void onAdShown() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBzAd onAdShown");
                addShowLog(12);
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBzAd onAdClosed");

                // Both onAdClosed overloads clear the container the same way, whichever one the
                // SDK calls.
                if(bzAdView!=null&&bzAdView.getParent()!=null){
                    ((ViewGroup) bzAdView.getParent()).removeAllViews();
                }
            }

            @Override
            public void onAdClosed(View view) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBzAd onAdClosed view="+view);
                if(bzAdView!=null&&bzAdView.getParent()!=null){
                    ((ViewGroup) bzAdView.getParent()).removeAllViews();
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadBzAd onAdClick");
            }
        },5000, 4);
        int screenWidthDp = MethodsUtil.getScreenWidthDpi();
        // Width is passed in dp from getScreenWidthDpi, with a height value of 100.
        bzAd.loadAd(screenWidthDp, 100);
    }

    /**
     * ly
     * */
    private void loadLyAd(){
        // ly needs API 24 or higher plus the lyFlowPop flag.
        if (BusinessUtil.getSdkInt()<24 || !OnlineConfigManager.getConfigParams(MyApp.mInstance,"lyFlowPop").equals("1")){
            //ly功能已关闭
            return;
        }
        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }

        MyApp.mInstance.initLY(true);

        lyAd=new CJNativeExpress();
        int width = MethodsUtil.getScreenWidth();
        // Converts 100 dp to pixels: at density 3.0 the height is 300 px, and the cast truncates
        // fractions.
        int height = (int) (MethodsUtil.getScreenDensity() * 100);
        lyAd.loadAd(activity, width, height, "YOUR_LY_POS_ID", new CJNativeExpressListener(){
            @Override
            public void onShow(View view) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadLyAd onShow");
                // Show-log code 5 equals ly's adUnion code.
                addShowLog(5);
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadLyAd onError code="+code+",e="+msg);
            }

            @Override
            public void onClick(View adView) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadLyAd onClick");
            }

            @Override
            public void onClose(View adView) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadLyAd onClose");
                if(lyAdView!=null&&lyAdView.getParent()!=null){
                    ((ViewGroup) lyAdView.getParent()).removeAllViews();
                }
            }

            @Override
            public void loadSuccess(View adView) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadLyAd loadSuccess ");
                // The view and its load time are set together; showAd and isAdValid also need
                // lyAd.getEcpm() above 0.
                lyAdView = adView;
                lyLoadTime=System.currentTimeMillis();
            }
        });
    }

    /**
     * yt
     * */
    private void loadYtAd(){
        // This network's flag key is ytFlow, not a FlowPop key, and it needs API 21 or higher.
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"ytFlow").equals("1")
                || BusinessUtil.getSdkInt()<Build.VERSION_CODES.LOLLIPOP){
            //yt功能已关闭
            return;
        }

        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initYT(true);
        SAAllianceAdParams sAllianceAdParams = new SAAllianceAdParams();
        sAllianceAdParams.setPosId("YOUR_YT_POS_ID");
        sAllianceAdParams.setMute(true);
        // width dp
        sAllianceAdParams.setImageAcceptedWidth(MethodsUtil.getScreenWidthDpi());
        // height dp
        sAllianceAdParams.setImageAcceptedHeight(100);

        // yt is kept after the load because notifyBiddingWin and notifyBiddingLose are later
        // called on it.
        yt = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        yt.loadSAExpressFeedAd(sAllianceAdParams, null, new SAExpressFeedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onError");
            }

            @Override
            public void onExpressFeedAdLoad(List<SAExpressFeedAd> list) {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onExpressFeedAdLoad "+list);
                if(list!=null&&!list.isEmpty()){
                    // First ad only. ytAdView is set only when render succeeds, and showAd needs
                    // both ytAd and ytAdView.
                    ytAd=list.get(0);
                    LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onExpressFeedAdLoad ecpm="+ytAd.getECPM());
                    ytAd.setExpressFeedAdInteractionListener(new SAExpressFeedAdInteractionListener() {
                        @Override
                        public void onRenderSuccess(View view) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onRenderSuccess");
                            ytAdView=view;
                        }

                        @Override
                        public void onRenderFail(int code, String message) {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onRenderFail");
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onAdShow");
                            // Show-log code 10 equals yt's adUnion code.
                            addShowLog(10);
                        }

                        @Override
                        public void onAdClick() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onAdClick");
                        }

                        @Override
                        public void onAdClose() {
                            LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onAdClose view="+ytAdView);
                            if(ytAdView!=null&&ytAdView.getParent()!=null){
                                ((ViewGroup) ytAdView.getParent()).removeAllViews();
                            }
                        }
                    });
                    // Render is triggered after the interaction listener is attached so
                    // onRenderSuccess reaches it.
                    ytAd.render();
                }
            }

            @Override
            public void onResourceLoad() {
                LogUtil.writeLog("GdtUtil",getClass().getName()+" loadYtAd onResourceLoad");
            }
        });
    }

    /**
     * oa
     * */
    private void loadOAAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"oaFlowPop").equals("1")
                || BusinessUtil.getSdkInt()<Build.VERSION_CODES.LOLLIPOP){
            //oa功能已关闭
            return;
        }
        Activity activity=BusinessUtil.getTopActivity();
        if (activity==null||activity.isFinishing()){
            activity=BusinessUtil.getTopActivity1();
        }
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initOA(true);
        //如果OA sdk未初始化成功,不执行请求
        if (!MyApp.mInstance.mOAInitSuccess){
            return;
        }
        // Requests one ad sized to the screen width in dp and 100 dp high, with video sound off
        // and autoplay disabled.
        AdRequestConfig config = new AdRequestConfig.Builder()
                .slotId("YOUR_OA_POS_ID")
                .widthDp(MethodsUtil.getScreenWidthDpi())
                .heightDp(100)
                .requestCount(1) // 一次请求1个广告
                .isVideoVoiceOn(false)
                .videoAutoPlayPolicy(AdRequestConfig.VideoAutoPlayPolicy.NEVER)
                .isAdNeedRemoveDuplicates(false)
                .showDownloadConfirmDialog(true)
                .build();
        oaAd = new com.open.ad.polyunion.view.NativeAd(activity, config);
        oaAd.setListener(new NativeAdsListener() {
            @Override
            public void onAdReady(List<NativeAdsResponse> ads) {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onAdReady");

                if (ads == null || ads.size() == 0){
                    return;
                }
                oaAdResponse = ads.get(0);
                // The price is copied before render, so oaPrice can be positive while oaView is
                // still null; the auction requires both.
                oaPrice=oaAdResponse.getPrice();
                // Check if the response is render template ad
                if (oaAdResponse.isExpressAd()) {
                    oaAdResponse.render();
                }
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onAdReady "+oaAdResponse.getPrice());
                oaAdResponse.setNativeActionListener(new NativeAdsResponse.NativeActionListener() {
                    @Override
                    public void onExpressRenderFail(String s) {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onExpressRenderFail "+s);
                    }

                    @Override
                    public void onExpressRenderSuccess(View view, float width, float height) {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onExpressRenderSuccess "+view+" "+oaAdResponse.getExpressAdView());
                        // The view is taken from the response object, not from the callback's view
                        // argument.
                        oaView = oaAdResponse.getExpressAdView();
                    }

                    @Override
                    public void onExpressRenderTimeout() {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onExpressRenderTimeout");
                    }

                    @Override
                    public void onAdClose(String s) {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onAdClose "+s);
                        mLlAd.removeAllViews();

                    }

                    @Override
                    public void onAdShow(CAdInfo adInfo) {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onAdShow "+adInfo.getEcpm());
                        // Show-log code 26 equals oa's adUnion code.
                        addShowLog(26);
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onAdClick");
                    }

                    @Override
                    public void onError(String s) {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onError "+s);
                    }

                    @Override
                    public void onDislikeDialogShow() {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onDislikeDialogShow");
                    }

                    @Override
                    public void onDownloadConfirmDialogDismissed() {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onDownloadConfirmDialogDismissed");
                    }
                });
            }

            @Override
            public void onAdFailed(String s) {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadOAAd onAdFailed "+s);
            }
        });
    }

    /**
     * qd
     * */
    private void loadQdAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"qdFlowPop").equals("1")
                || BusinessUtil.getSdkInt()<Build.VERSION_CODES.N){
            //qd功能已关闭
            return;
        }
        // qd loads through ActivityMainTab.mInstance instead of the top activity, and it is
        // skipped when that activity is absent or finishing.
        Activity activity= ActivityMainTab.mInstance;
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initQD(true);

        OSETNative.getInstance()
                .setContext(activity)
                .setPosId("YOUR_QD_POS_ID")
                .loadAd(new OSETNativeAdLoadListener() {
                    @Override
                    public void onLoadSuccess(OSETNativeAd ad) {
                        //加载成功，ad为广告数据
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadQdAd onLoadSuccess "+ad.getECPM());
                        // qdAd is stored before the activity check. If the activity is finishing,
                        // the ad stays stored without a view, and the qdAdView null check keeps it
                        // out of the auction.
                        qdAd=ad;
                        // Re-checked because the load is asynchronous and the main tab may have
                        // finished while the request was pending.
                        Activity activity=ActivityMainTab.mInstance;
                        if (activity==null||activity.isFinishing()){
                            return;
                        }
                        ad.render(activity, new OSETNativeListener() {
                            @Override
                            public void onRenderSuccess(View adView) {
                                //广告渲染成功，adView为广告view
                                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadQdAd onRenderSuccess "+qdAd.isUsable());
                                qdAdView=adView;
                            }

                            @Override
                            public void onShow(View adView) {
                                //广告展示
                                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadQdAd onShow ");
                                // Show-log code 29 equals qd's adUnion code.
                                addShowLog(29);
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                //广告渲染失败
                                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadQdAd onError "+errorCode+","+errorMessage);
                            }

                            @Override
                            public void onClick(View adView) {
                                //广告点击
                                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadQdAd onClick ");
                            }

                            @Override
                            public void onClose(View adView) {
                                //广告关闭
                                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadQdAd onClose ");
                            }


                        });
                    }

                    @Override
                    public void onLoadFail(String errorCode, String errorMessage) {
                        //加载失败
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadQdAd onLoadFail "+errorCode+","+errorMessage);
                    }

                });
    }

    /**
     * av
     * */
    private void loadAvAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"avFlowPop").equals("1")){
            //av功能已关闭
            return;
        }
        // Uses the main tab activity and skips the load if it is absent or finishing.
        Activity activity= ActivityMainTab.mInstance;
        if (activity==null||activity.isFinishing()){
            return;
        }
        MyApp.mInstance.initAV(true);

        // One muted template ad sized to match parent width and wrap content, with a 5000 ms
        // request timeout.
        AdLoadParams loadParams = new AdLoadParams.Builder()
                .setSposId("YOUR_AV_POS_ID")
                .setMute(true)//是否静音播放
                .setShakeButton(false) // 是否支持点击按钮摇一摇跳转
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setLoadTimeOut(5000)// 广告请求超时时间
                .build();

        AdvistaSdk.getInstance().loadNativeAd(activity, loadParams, new AdListener() {

            @Override
            public void onAdLoaded(TemplateAd ad) {
                // Stored as soon as it loads; readiness is checked later through
                // getAdControllerProxy().isReady().
                avAd=ad;
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onAdClosed ");
            }

            @Override
            public void onAdClicked() {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onAdClicked ");
            }

            @Override
            public void onAdSkipped() {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onAdSkipped ");
           }

            @Override
            public void onResourceReady() {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onResourceReady ");
            }

            @Override
            public void onAdExposure() {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onAdExposure ");
                // Show-log code 30 equals av's adUnion code.
                addShowLog(30);
            }

            @Override
            public void onAdExposureFailed(int code, String msg) {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onAdExposureFailed "+msg);
            }

            @Override
            public void onLoadError(int code, String msg) {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onLoadError "+msg);
            }

            @Override
            public void onShowError(int code, String msg) {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadAvAd onShowError "+msg);
            }
        });
    }

    /**
     * ltAd
     * */
    private void loadLTAd(){
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance,"ltFlowPop").equals("1")
                || BusinessUtil.getSdkInt()<Build.VERSION_CODES.N){
            //lt功能已关闭
            return;
        }
        // lt needs API 24 or higher plus the ltFlowPop flag; unlike most loaders it needs no
        // activity.
        MyApp.mInstance.initLT(true);

        // Asks for one ad sized by screen width and getScreenDensityDpi()*400.
        LTAdSlot slot = new LTAdSlot.Builder()
                .setAdId("YOUR_LT_POS_ID")
                .setRequestAdSize(MethodsUtil.getScreenWidth(),MethodsUtil.getScreenDensityDpi()*400)
                .setAdCount(1)
                .build();

        LTAdSdk.getInstance().getLTAdDrawLoader(slot, new LTAdDrawLoadListener() {
            @Override
            public void onLoaded(LTDrawAd ltDrawAd) {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadLTAd onLoaded "+ltDrawAd.getEcpm()+" "+ltDrawAd.isReady()+" "+ltDrawAd.isExpired()+" "+ltDrawAd.isExpress());
                // Non-template ads are dropped without being stored, so ltAd stays unset and lt
                // cannot bid.
                if (!ltDrawAd.isExpress()){//  非模板广告
                    return ;
                }
                ltAd=ltDrawAd;

                ltAd.setLTAdEventListener(new LTAdDrawNativeEventListener() {
                    @Override
                    public void onClosed() {//广告关闭
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadLTAd onClosed ");
                        // mLlAd is set only by showAd; the try block keeps a close event from
                        // throwing out of the listener.
                        try{mLlAd.removeAllViews();}catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadLTAd onAdShow ");
                        // Show-log code 31 equals lt's adUnion code.
                        addShowLog(31);
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadLTAd onAdClicked ");
                    }

                    @Override
                    public void onAdRenderFail(int code, String msg) {
                        LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadLTAd onAdRenderFail "+msg);
                    }
                });
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                LogUtil.writeLog("GdtUtilTest",getClass().getName()+" loadLTAd onAdLoadFailed "+msg);
            }
        });
    }

    /**
     * Returns true as soon as one source is ready, so check order affects only speed. The
     * conditions largely mirror the entry rules in showAd, but a non-null tmAdView counts with no
     * further check.
     */
    public boolean isAdValid(){
        //tm
        if(tmAdView!=null){return true;}
        //tt
        ModelFlowTtAd mTtTPHAd=FlowPopTtTPHManager.getInstance().getTtAd();
        // Tier ads are read from the managers with getTtAd, getGdtAd and getAd, because the tier
        // loaders hand their results to the managers rather than to this instance.
        if(mTtTPHAd!=null&&mTtTPHAd.isValid()){return true;}
        ModelFlowTtAd mTtTPAd=FlowPopTtTPManager.getInstance().getTtAd();
        if(mTtTPAd!=null&&mTtTPAd.isValid()){return true;}
        ModelFlowTtAd mTtTPLAd=FlowPopTtTPLManager.getInstance().getTtAd();
        if(mTtTPLAd!=null&&mTtTPLAd.isValid()){return true;}
        ModelFlowTtAd mTtNPAd=FlowPopTtNPManager.getInstance().getTtAd();
        if(mTtNPAd!=null&&mTtNPAd.isValid()){return true;}
        //广点通
        if(gdtAdView!=null&&gdtAdView.isValid()){return true;}
        ModelFlowGdtAd mGdtTPHAd=FlowPopGdtTPHManager.getInstance().getGdtAd();
        if(mGdtTPHAd!=null&&mGdtTPHAd.isValid()){return true;}
        ModelFlowGdtAd mGdtTPAd=FlowPopGdtTPManager.getInstance().getGdtAd();
        if(mGdtTPAd!=null&&mGdtTPAd.isValid()){return true;}
        ModelFlowGdtAd mGdtTPLAd=FlowPopGdtTPLManager.getInstance().getGdtAd();
        if(mGdtTPLAd!=null&&mGdtTPLAd.isValid()){return true;}
        ModelFlowGdtAd mGdtNPAd=FlowPopGdtNPManager.getInstance().getGdtAd();
        if(mGdtNPAd!=null&&mGdtNPAd.isValid()){return true;}
        //百度
        ModelFlowBdAd mBdTPHAd=FlowPopBdTPHManager.getInstance().getAd();
        if(mBdTPHAd!=null&&mBdTPHAd.isValid()){return true;}
        ModelFlowBdAd mBdTPAd=FlowPopBdTPManager.getInstance().getAd();
        if(mBdTPAd!=null&&mBdTPAd.isValid()){return true;}
        ModelFlowBdAd mBdTPLAd=FlowPopBdTPLManager.getInstance().getAd();
        if(mBdTPLAd!=null&&mBdTPLAd.isValid()){return true;}
        // isReady needs the application context. showAd additionally requires getExpressAdView to
        // be non-null.
        if(bdAdView!=null&&bdAdView.isReady(MyApp.mInstance)){return true;}
        //hy
        if(hyAd!=null&&hyAd.isAdValid()){return true;}
        //bz
        if(bzAd!=null&&bzAdView!=null){return true;}
        //ly
        if(lyAd!=null&&lyAdView!=null&&lyAd.getEcpm()>0){return true;}

        //yt
        if(ytAd!=null&&ytAdView!=null&&ytAd.getECPM()!=null){return true;}

        //oa
        if(oaAd!=null&&oaAdResponse!=null&&oaView!=null&&oaPrice>0){return true;}

        //qd
        if(qdAd!=null&&qdAd.isUsable()&&qdAdView!=null){return true;}

        //av
        if(avAd!=null&&avAd.getAdControllerProxy().isReady()){return true;}

        //lt
        if(ltAd!=null&&ltAd.isReady()){return true;}

        return false;
    }

    /**
     * 展示广告
     * */
    public int showAd(ViewGroup llAd) {
        // Returns 1 when an ad was placed and 0 when none qualified. In every outcome it also
        // sends the win and loss notices unless they were already sent.
        LogUtil.writeLog("GdtUtil",getClass().getName()+" showAd start");

        // Stored before anything else so the oa and lt close listeners can clear this container;
        // any previous content is removed first.
        mLlAd=llAd;
        mLlAd.removeAllViews();

        List<ModelSort> datas=new ArrayList<>();

        //tt
        ModelFlowTtAd mTtTPHAd=FlowPopTtTPHManager.getInstance().getTtAd();
        if(mTtTPHAd!=null&&mTtTPHAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(17);
            // Tier entries bid their configured tier price, not a price reported by the network,
            // using the same key and default as the request. Example: a valid tt TPH ad bids 400
            // when ttTPHFlowPopPrice is unset.
            temp.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHFlowPopPrice",400));
            datas.add(temp);
        }
        ModelFlowTtAd mTtTPAd=FlowPopTtTPManager.getInstance().getTtAd();
        if(mTtTPAd!=null&&mTtTPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(18);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("ttTPFlowPopPrice",200));
            datas.add(temp);
        }

        ModelFlowTtAd mTtTPLAd=FlowPopTtTPLManager.getInstance().getTtAd();
        if(mTtTPLAd!=null&&mTtTPLAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(19);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLFlowPopPrice",100));
            datas.add(temp);
        }

        ModelFlowTtAd mTtNPAd=FlowPopTtNPManager.getInstance().getTtAd();
        if(mTtNPAd!=null&&mTtNPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(24);
            temp.setPrice(getLowReaderPrice());
            // NP entries bid exactly the floor. Their cPrice, default -3 for tt and -1 for gdt, is
            // added only in the log line and in the price-only total, so it never changes the
            // floor check here.
            temp.setCPrice(BusinessUtil.formatConfigStrToInt("ttNPFlowPopCPrice",-3));
            datas.add(temp);
        }

        //广点通
        boolean hasGdtAdInCenter=false;
        if(gdtAdView!=null&&gdtAdView.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(1);
            temp.setPrice(gdtAdView.getECPM());
            datas.add(temp);
            // These flags tell sendBiddingNotification which direct-request ads actually competed,
            // so it sends loss notices only to them.
            hasGdtAdInCenter=true;
        }
        if(ytAd!=null&&ytAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(10);
            // The eCPM string is parsed with 0 as the fallback and scaled by getYTPriceRate, and
            // the cast truncates. Example: eCPM "300" with rate 0.8 bids 240.
            temp.setPrice((int) (BusinessUtil.formatStrToInt(ytAd.getECPM(),0)*BusinessUtil.getYTPriceRate()));
            datas.add(temp);
        }

        ModelFlowGdtAd mGdtTPAd=FlowPopGdtTPManager.getInstance().getGdtAd();
        if(mGdtTPAd!=null&&mGdtTPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(6);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPFlowPopPrice",200));
            datas.add(temp);
        }
        ModelFlowGdtAd mGdtTPLAd=FlowPopGdtTPLManager.getInstance().getGdtAd();
        if(mGdtTPLAd!=null&&mGdtTPLAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(7);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLFlowPopPrice",101));
            datas.add(temp);
        }
        ModelFlowGdtAd mGdtTPHAd=FlowPopGdtTPHManager.getInstance().getGdtAd();
        if(mGdtTPHAd!=null&&mGdtTPHAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(8);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHFlowPopPrice",400));
            datas.add(temp);
        }
        ModelFlowGdtAd mGdtNPAd=FlowPopGdtNPManager.getInstance().getGdtAd();
        if(mGdtNPAd!=null&&mGdtNPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(23);
            temp.setPrice(getLowReaderPrice());
            temp.setCPrice(BusinessUtil.formatConfigStrToInt("gdtNPFlowPopCPrice",-1));
            datas.add(temp);
        }

        //ly
        if(lyAdView!=null&&lyAd.getEcpm()>0){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(5);
            temp.setPrice((int) (lyAd.getEcpm()*BusinessUtil.getLyPriceRate()));
            // 30*60000 is 1,800,000 ms. A ly view older than 30 minutes still enters the list but
            // bids 0, so it loses to any positive bid.
            if(System.currentTimeMillis()-lyLoadTime>30*60000){
                temp.setPrice(0);
            }
            datas.add(temp);
        }

        //tm
        boolean  hasTmAdInCenter=false;
        if(tmAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(2);
            temp.setPrice(tmAdView.getBidPrice());
            datas.add(temp);
            hasTmAdInCenter=true;
        }
        //百度
        boolean hasBdAdInCenter=false;
        if(bdAdView!=null&&bdAdView.isReady(MyApp.mInstance)&&bdAdView.getExpressAdView()!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(3);
            // The eCPM level string is parsed with 0 as the fallback argument.
            temp.setPrice(BusinessUtil.formatStrToInt(bdAdView.getECPMLevel(),0));
            datas.add(temp);
            hasBdAdInCenter=true;
        }
        ModelFlowBdAd mBdTPHAd=FlowPopBdTPHManager.getInstance().getAd();
        if(mBdTPHAd!=null&&mBdTPHAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(14);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHFlowPopPrice",400));
            datas.add(temp);
        }
        ModelFlowBdAd mBdTPAd=FlowPopBdTPManager.getInstance().getAd();
        if(mBdTPAd!=null&&mBdTPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(15);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("bdTPFlowPopPrice",200));
            datas.add(temp);
        }
        ModelFlowBdAd mBdTPLAd=FlowPopBdTPLManager.getInstance().getAd();
        if(mBdTPLAd!=null&&mBdTPLAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(16);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLFlowPopPrice",100));
            datas.add(temp);
        }
        //hy
        if(hyAd!=null&&hyAd.isAdValid()&&hyAd.getData()!=null&&hyAd.getData().getEcpm()!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(9);
            int price=0;
            try{
                // Non-integer eCPM text, such as "12.5", throws in Integer.valueOf; the exception
                // is caught and the bid stays 0.
                price=Integer.valueOf(hyAd.getData().getEcpm());
            }catch (Exception e){
                e.printStackTrace();
            }
            temp.setPrice(price);
            datas.add(temp);
        }

        //bz
        if(bzAd!=null&&bzAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(12);
            temp.setPrice(bzAd.getECPM());
            datas.add(temp);
        }

        //oa
        if (oaAd!=null&&oaAdResponse!=null&&oaView!=null&&oaPrice>0){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(26);
            // oa bids its price scaled by getOAPriceRate, truncated to int.
            temp.setPrice((int) (oaPrice*BusinessUtil.getOAPriceRate()));
            datas.add(temp);
        }
        //qd
        if (qdAd!=null&&qdAd.isUsable()&&qdAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(29);
            temp.setPrice(qdAd.getECPM());
            datas.add(temp);
        }

        //av
        if(avAd!=null&&avAd.getAdControllerProxy().isReady()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(30);
            temp.setPrice(avAd.getAdControllerProxy().getECPM());
            datas.add(temp);
        }

        //lt
        if (ltAd!=null&&ltAd.isReady()&&!ltAd.isExpired()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(31);
            // The eCPM is cast to int, so any fraction is dropped; expired lt ads are excluded
            // here even though isAdValid does not check expiry.
            temp.setPrice((int) ltAd.getEcpm());
            datas.add(temp);
        }

        //没有找到合适的广告，直接发送竞价通知
        if(datas.size()==0){
            // Code -2 means nothing was ready. Because -2 fails every bestAdType>=-1 test, the
            // call sends no notices and only sets sendBiddingNoti.
            addJingJiaLog("POP_FLOW",-2,0,0,datas);
            sendBiddingNotification(-2,0,0,false,false,false);
            return 0;
        }

        //排序
        MethodsUtil.sortAdByPrice(datas);

        for(ModelSort item:datas){
            LogUtil.writeLog("GdtUtilTest",getClass().getName()+" showFlowAd type="+item.getAdUnion()+",price="+(item.getPrice()+item.getCPrice()));
        }
        // Index 0 is treated as the winner, which relies on sortAdByPrice putting the highest
        // price first.
        ModelSort bestAd=datas.get(0);

        //最高价小于底价，则不展示
        if (bestAd.getPrice() <getLowReaderPrice()){
            addJingJiaLog("POP_FLOW",-1,getLowReaderPrice(),0,datas);
            sendBiddingNotification(-1,getLowReaderPrice(),0,hasGdtAdInCenter,hasBdAdInCenter,hasTmAdInCenter);
            return 0;
        }

        // The second price starts from getSecondPrice on the best bid and the floor. It is raised
        // to the runner-up's bid when that is higher, and is passed to the networks whose notices
        // use it.
        int secondPrice=BusinessUtil.getSecondPrice(bestAd.getPrice(), getLowReaderPrice());
        if(datas.size()>1&&datas.get(1).getPrice()>secondPrice){
            secondPrice=datas.get(1).getPrice();
        }

        // Notices are sent before the view is attached, so a failure while attaching does not stop
        // them from being sent.
        sendBiddingNotification(bestAd.getAdUnion(),bestAd.getPrice(),secondPrice,hasGdtAdInCenter,hasBdAdInCenter,hasTmAdInCenter);

        mLlAd.setBackgroundColor(Color.TRANSPARENT);
        if(bestAd.getAdUnion()== 17){
            // Kept in the field so destroy can remove this ad from its manager and destroy it.
            // setUsed(true) marks the manager's ad as taken.
            this.mTtTPHAd=mTtTPHAd;
            if(mTtTPHAd!=null){
                mTtTPHAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(17);
                    }
                });
                mTtTPHAd.setUsed(true);
                llAd.addView(mTtTPHAd.getTtAdView());
            }
        }
        else if(bestAd.getAdUnion()== 18){
            this.mTtTPAd=mTtTPAd;
            if(mTtTPAd!=null){
                mTtTPAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(18);
                    }
                });
                mTtTPAd.setUsed(true);
                llAd.addView(mTtTPAd.getTtAdView());
            }
        }
        else if(bestAd.getAdUnion()== 19){
            this.mTtTPLAd=mTtTPLAd;
            if(mTtTPLAd!=null){
                mTtTPLAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(19);
                    }
                });
                mTtTPLAd.setUsed(true);
                llAd.addView(mTtTPLAd.getTtAdView());
            }
        }
        else if(bestAd.getAdUnion()== 24){
            this.mTtNPAd=mTtNPAd;
            if(mTtNPAd!=null){
                mTtNPAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(24);
                    }
                });
                mTtNPAd.setUsed(true);
                llAd.addView(mTtNPAd.getTtAdView());
            }
        }
        else if(bestAd.getAdUnion()== 1){
            // The gdt view was already rendered when it loaded, so it is attached directly.
            mLlAd.addView(gdtAdView);
        }
        else if(bestAd.getAdUnion()== 2){
            mLlAd.addView(tmAdView.getNativeExpressAdView());
            // tm renders only after its view is attached to the container.
            tmAdView.render();
        }
        else if(bestAd.getAdUnion()== 3){
            llAd.addView(bdAdView.getExpressAdView());
        }
        else if(bestAd.getAdUnion()== 6){
            this.mGdtTPAd=mGdtTPAd;
            if(mGdtTPAd!=null){
                mGdtTPAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(6);
                    }
                });
                mGdtTPAd.setUsed(true);
                llAd.addView(mGdtTPAd.getGdtTPAdView());
            }
        }
        else if(bestAd.getAdUnion()== 7){
            this.mGdtTPLAd=mGdtTPLAd;
            if(mGdtTPLAd!=null){
                mGdtTPLAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(7);
                    }
                });
                mGdtTPLAd.setUsed(true);
                llAd.addView(mGdtTPLAd.getGdtTPAdView());
            }
        }
        else if(bestAd.getAdUnion()== 8){
            this.mGdtTPHAd=mGdtTPHAd;
            if(mGdtTPHAd!=null){
                mGdtTPHAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(8);
                    }
                });
                mGdtTPHAd.setUsed(true);
                llAd.addView(mGdtTPHAd.getGdtTPAdView());
            }
        }
        else if(bestAd.getAdUnion()== 23){
            this.mGdtNPAd=mGdtNPAd;
            if(mGdtNPAd!=null){
                mGdtNPAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(23);
                    }
                });
                mGdtNPAd.setUsed(true);
                llAd.addView(mGdtNPAd.getGdtTPAdView());
            }
        }
        else if(bestAd.getAdUnion()== 14) {
            this.mBdTPHAd = mBdTPHAd;
            if (mBdTPHAd != null) {
                mBdTPHAd.setAdListener(new OnBdFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(14);
                    }
                });
                mBdTPHAd.setUsed(true);
                llAd.addView(mBdTPHAd.getBdAdView().getExpressAdView());
            }
        }
        else if(bestAd.getAdUnion()== 15) {
            this.mBdTPAd = mBdTPAd;
            if (mBdTPAd != null) {
                mBdTPAd.setAdListener(new OnBdFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(15);
                    }
                });
                mBdTPAd.setUsed(true);
                llAd.addView(mBdTPAd.getBdAdView().getExpressAdView());
            }
        }
        else if(bestAd.getAdUnion()== 16) {
            this.mBdTPLAd = mBdTPLAd;
            if (mBdTPLAd != null) {
                mBdTPLAd.setAdListener(new OnBdFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(16);
                    }
                });
                mBdTPLAd.setUsed(true);
                llAd.addView(mBdTPLAd.getBdAdView().getExpressAdView());
            }
        }
        else if(bestAd.getAdUnion()== 5){
            llAd.addView(lyAdView);
        }
        else if(bestAd.getAdUnion()== 10){
            llAd.addView(ytAdView);
        }
        else if(bestAd.getAdUnion()== 9){
            // hy is not added as a child; its data is bound onto the container itself, which is
            // also the only click target.
            List<View> hyClickTargetViews=new ArrayList<>();
            hyClickTargetViews.add(mLlAd);

            hyAd.bindAdToView(MyApp.mInstance, mLlAd,hyClickTargetViews, new RecylcerAdInteractionListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdRenderFailed() {
                }

                @Override
                public void onAdClosed() {

                }
            });
        }
        else if(bestAd.getAdUnion()== 12){
            llAd.addView(bzAdView);
        }
        else if(bestAd.getAdUnion()== 26){
            //注册需要触发跳转的视图
            oaAdResponse.registerNativeClickableView(mLlAd);
            llAd.addView(oaView);
        }
        else if(bestAd.getAdUnion()== 29){
            llAd.addView(qdAdView);
        }
        else if(bestAd.getAdUnion()== 30){
            // av and lt attach themselves to the container through their own showAd calls.
            avAd.getAdControllerProxy().showAd(llAd);
        }
        else if (bestAd.getAdUnion()==31){
            ltAd.showAd(llAd);
        }

        // The auction log records the winner's code, its price, the second price and every entry.
        addJingJiaLog("POP_FLOW",bestAd.getAdUnion(),bestAd.getPrice(),secondPrice,datas);
        return 1;
    }

    /**
     * 发送竞价通知
     * */
    public void sendBiddingNotification(int bestAdType, int bestAdPrice, int secondAdPrice,
                                        boolean hasGdtAdInCenter, boolean hasBdAdInCenter, boolean hasTmAdInCenter){
        // Runs at most once per instance; showAd, the price-only overload and the 15 s fallback
        // all end up here.
        if(sendBiddingNoti){
            return;
        }

        //广点通胜出
        if(bestAdType== 1){
            HashMap<String, Object> biddingWinMap = new HashMap<>();
            // gdt's win notice carries the winning bid itself as expectCostPrice.
            biddingWinMap.put("expectCostPrice", bestAdPrice);
            gdtAdView.sendWinNotification(biddingWinMap);
            LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW gdtAdView.sendWinNotification");
        }
        //天目胜出
        else if(bestAdType== 2){
            // tm's win notice carries the winning bid.
            tmAdView.sendWinNotice(bestAdPrice);
            LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW tmAdView.sendWinNotice");
        }
        //百度胜出
        else if(bestAdType== 3){
            // bd notices need a non-empty eCPM level string; without one bd gets neither a win nor
            // a loss notice.
            if(bdAdView.getECPMLevel()!=null&&bdAdView.getECPMLevel().length()>0){
                LinkedHashMap<String, Object> biddingWinMap = new LinkedHashMap<>();
                biddingWinMap.put("ecpm",bdAdView.getECPMLevel());//竞得广告胜出价格
                biddingWinMap.put("adn",10);
                biddingWinMap.put("ad_t",7);
                long currentTime=System.currentTimeMillis() / 1000;
                biddingWinMap.put("ad_time",currentTime);
                biddingWinMap.put("bid_t",3);
                bdAdView.biddingSuccess(biddingWinMap,new BiddingListener(){
                    @Override
                    public void onBiddingResult(boolean b, String s, HashMap<String, Object> map) {
                    }
                });
                LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW bdAdView.biddingSuccess");
            }
        }
        //yt胜出
        else if(bestAdType== 10){
            // yt's win notice is priced at the second price, not at its own bid.
            yt.notifyBiddingWin(secondAdPrice, CurrencyEnum.CNY,AdnTypeEnum.OTHER_ADN,null);
        }
        //bz胜出
        else  if(bestAdType== 12){
            Map<String,String> param = new HashMap<>();
            // bz reports its own eCPM as the win price and the second price as the highest losing
            // price.
            param.put("winPrice", String.valueOf(bzAd.getECPM()));// 竞得广告价格信息
            param.put("highestLossPrice",""+secondAdPrice);// 次价
            bzAd.sendWinNotificationWithInfo(param);
        }


        //胜出方不是广点通，且有广点通广告，则发送竞败通知
        if(bestAdType>=-1&&bestAdType!= 1&&hasGdtAdInCenter){
            HashMap<String, Object> biddingResultMap = new HashMap<>();
            biddingResultMap.put("winPrice", bestAdPrice);
            biddingResultMap.put("lossReason", 1);
            biddingResultMap.put("adnId", 2);
            gdtAdView.sendLossNotification(biddingResultMap);
            LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW gdtAdView.sendLossNotification");
        }
        //胜出方不是天目，且有天目广告，则发送竞败通知
        if(bestAdType>=-1&&bestAdType!= 2&&hasTmAdInCenter){
            // The same rule applies to tm, using the flag set by the caller.
            tmAdView.sendLossNotice(bestAdPrice, 1);
            LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW tmAdView.sendLossNotice");
        }
        //胜出方不是百度，且有百度广告，则发送竞败通知
        if(bestAdType>=-1&&bestAdType!= 3&&hasBdAdInCenter){
            // bd loss notices report the winning price as ecpm and are skipped when bd's own level
            // string is empty.
            if(bdAdView.getECPMLevel()!=null&&bdAdView.getECPMLevel().length()>0){
                LinkedHashMap<String, Object> biddingFailedMap = new LinkedHashMap<>();
                biddingFailedMap.put("ecpm",bestAdPrice);
                biddingFailedMap.put("adn",10);
                biddingFailedMap.put("ad_t",7);
                long currentTime=System.currentTimeMillis() / 1000;
                biddingFailedMap.put("ad_time",currentTime);
                biddingFailedMap.put("bid_t",3);
                biddingFailedMap.put("reason","203");
                biddingFailedMap.put("is_s",2);
                biddingFailedMap.put("is_c",2);
                bdAdView.biddingFail(biddingFailedMap,new BiddingListener(){
                    @Override
                    public void onBiddingResult(boolean b, String s, HashMap<String, Object> map) {
                    }
                });
                LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW bdAdView.biddingFail");
            }
        }

        //胜出方不是yt，且有yt广告，则发送竞败通知
        if(bestAdType>=-1&&bestAdType!= 10&&ytAd!=null&&ytAdView!=null){
            yt.notifyBiddingLose(bestAdPrice, CurrencyEnum.CNY,AdnTypeEnum.OTHER_ADN, LoseReasonEnum.PRICE_LOW,null);
        }

        //胜出方不是bz，且有bz广告，则发送竞败通知
        if(bestAdType>=-1&&bestAdType!= 12&&bzAd!=null&&bzAdView!=null){
            Map<String,String> param = new HashMap<>();
            param.put("winPrice", ""+bestAdPrice);// 竞得广告价格信息
            param.put("lossReason", "1");// 竞败原因
            bzAd.sendLossNotificationWithInfo(param);
        }

        // Set only after all notices, so an exception partway through leaves the flag unset.
        sendBiddingNoti=true;
    }

    /**
     * 发送竞价通知
     * isOnlyGetAdPrice为true时只返回最高广告价格，否则返回0
     * */
    private int sendBiddingNotification(boolean isOnlyGetAdPrice){
        // With isOnlyGetAdPrice true the one-shot flag is ignored, so mCheckRunnable can keep
        // reading prices after notices have been sent.
        if(sendBiddingNoti&&!isOnlyGetAdPrice){
            return 0;
        }

        // Builds the same entries as showAd with the same prices, listed in a different order.
        List<ModelSort> datas=new ArrayList<>();

        //tt
        ModelFlowTtAd mTtTPHAd=FlowPopTtTPHManager.getInstance().getTtAd();
        if(mTtTPHAd!=null&&mTtTPHAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(17);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHFlowPopPrice",400));
            datas.add(temp);
        }
        ModelFlowTtAd mTtTPAd=FlowPopTtTPManager.getInstance().getTtAd();
        if(mTtTPAd!=null&&mTtTPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(18);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("ttTPFlowPopPrice",200));
            datas.add(temp);
        }

        ModelFlowTtAd mTtTPLAd=FlowPopTtTPLManager.getInstance().getTtAd();
        if(mTtTPLAd!=null&&mTtTPLAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(19);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLFlowPopPrice",100));
            datas.add(temp);
        }

        ModelFlowTtAd mTtNPAd=FlowPopTtNPManager.getInstance().getTtAd();
        if(mTtNPAd!=null&&mTtNPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(24);
            temp.setPrice(getLowReaderPrice());
            temp.setCPrice(BusinessUtil.formatConfigStrToInt("ttNPFlowPopCPrice",-3));
            datas.add(temp);
        }

        //广点通
        boolean hasGdtAdInCenter=false;
        if(gdtAdView!=null&&gdtAdView.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(1);
            temp.setPrice(gdtAdView.getECPM());
            datas.add(temp);
            hasGdtAdInCenter=true;
        }

        //ly
        if(lyAdView!=null&&lyAd.getEcpm()>0){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(5);
            temp.setPrice((int) (lyAd.getEcpm()*BusinessUtil.getLyPriceRate()));
            if(System.currentTimeMillis()-lyLoadTime>30*60000){
                temp.setPrice(0);
            }
            datas.add(temp);
        }

        //yt
        if(ytAd!=null&&ytAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(10);
            temp.setPrice((int) (BusinessUtil.formatStrToInt(ytAd.getECPM(),0)*BusinessUtil.getYTPriceRate()));
            datas.add(temp);
        }

        ModelFlowGdtAd mGdtTPAd=FlowPopGdtTPManager.getInstance().getGdtAd();
        if(mGdtTPAd!=null&&mGdtTPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(6);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPFlowPopPrice",200));
            datas.add(temp);
        }
        ModelFlowGdtAd mGdtTPLAd=FlowPopGdtTPLManager.getInstance().getGdtAd();
        if(mGdtTPLAd!=null&&mGdtTPLAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(7);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLFlowPopPrice",101));
            datas.add(temp);
        }
        ModelFlowGdtAd mGdtTPHAd=FlowPopGdtTPHManager.getInstance().getGdtAd();
        if(mGdtTPHAd!=null&&mGdtTPHAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(8);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHFlowPopPrice",400));
            datas.add(temp);
        }
        ModelFlowGdtAd mGdtNPAd=FlowPopGdtNPManager.getInstance().getGdtAd();
        if(mGdtNPAd!=null&&mGdtNPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(23);
            temp.setPrice(getLowReaderPrice());
            temp.setCPrice(BusinessUtil.formatConfigStrToInt("gdtNPFlowPopCPrice",-1));
            datas.add(temp);
        }

        //tm
        boolean  hasTmAdInCenter=false;
        if(tmAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(2);
            temp.setPrice(tmAdView.getBidPrice());
            datas.add(temp);
            hasTmAdInCenter=true;
        }
        //百度
        boolean hasBdAdInCenter=false;
        if(bdAdView!=null&&bdAdView.isReady(MyApp.mInstance)&&bdAdView.getExpressAdView()!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(3);
            temp.setPrice(BusinessUtil.formatStrToInt(bdAdView.getECPMLevel(),0));
            datas.add(temp);
            hasBdAdInCenter=true;
        }
        ModelFlowBdAd mBdTPHAd=FlowPopBdTPHManager.getInstance().getAd();
        if(mBdTPHAd!=null&&mBdTPHAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(14);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHFlowPopPrice",400));
            datas.add(temp);
        }
        ModelFlowBdAd mBdTPAd=FlowPopBdTPManager.getInstance().getAd();
        if(mBdTPAd!=null&&mBdTPAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(15);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("bdTPFlowPopPrice",200));
            datas.add(temp);
        }
        ModelFlowBdAd mBdTPLAd=FlowPopBdTPLManager.getInstance().getAd();
        if(mBdTPLAd!=null&&mBdTPLAd.isValid()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(16);
            temp.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLFlowPopPrice",100));
            datas.add(temp);
        }
        //hy
        if(hyAd!=null&&hyAd.isAdValid()&&hyAd.getData()!=null&&hyAd.getData().getEcpm()!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(9);
            int price=0;
            try{
                price=Integer.valueOf(hyAd.getData().getEcpm());
            }catch (Exception e){
                e.printStackTrace();
            }
            temp.setPrice(price);
            datas.add(temp);
        }



        //bz
        if(bzAd!=null&&bzAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(12);
            temp.setPrice(bzAd.getECPM());
            datas.add(temp);
        }

        //oa
        if (oaAd!=null&&oaAdResponse!=null&&oaView!=null&&oaPrice>0){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(26);
            temp.setPrice((int) (oaPrice*BusinessUtil.getOAPriceRate()));
            datas.add(temp);
        }

        //qd
        if (qdAd!=null&&qdAd.isUsable()&&qdAdView!=null){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(29);
            temp.setPrice(qdAd.getECPM());
            datas.add(temp);
        }

        //av
        if(avAd!=null&&avAd.getAdControllerProxy().isReady()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(30);
            temp.setPrice(avAd.getAdControllerProxy().getECPM());
            datas.add(temp);
        }

        //lt
        if (ltAd!=null&&ltAd.isReady()&&!ltAd.isExpired()){
            ModelSort temp = new ModelSort();
            temp.setAdUnion(31);
            temp.setPrice((int) ltAd.getEcpm());
            datas.add(temp);
        }

        //没有找到合适的广告，直接发送竞价通知
        if(datas.size()==0){
            // In price-only mode an empty list returns 0 without sending anything, which lets the
            // next tier stage proceed.
            if(!isOnlyGetAdPrice){
                sendBiddingNotification(-2,0,0,false,false,false);
            }
            return 0;
        }

        //排序
        MethodsUtil.sortAdByPrice(datas);

        int bestAdType;
        int bestAdPrice;
        int cPrice;
        ModelSort bestAd=datas.get(0);
        bestAdType=bestAd.getAdUnion();
        bestAdPrice=bestAd.getPrice();
        cPrice=bestAd.getCPrice();

        if(isOnlyGetAdPrice){
            // Returns the best bid plus its cPrice. Example: if the only ready ad is a gdt NP ad
            // at floor 100 with cPrice -1, the result is 99, which is below a floor-priced NP
            // threshold of 100.
            return bestAdPrice+cPrice;
        }else{
            //最高价小于底价，则不展示
            if (bestAdPrice <getLowReaderPrice()){
                // Follows the same floor and second-price rules as showAd, but never attaches a
                // view and always returns 0.
                sendBiddingNotification(-1,getLowReaderPrice(),0,hasGdtAdInCenter,hasBdAdInCenter,hasTmAdInCenter);
                return 0;
            }

            int secondPrice=BusinessUtil.getSecondPrice(bestAdPrice, getLowReaderPrice());
            if(datas.size()>1&&datas.get(1).getPrice()>secondPrice){
                secondPrice=datas.get(1).getPrice();
            }
            sendBiddingNotification(bestAdType,bestAdPrice,secondPrice,hasGdtAdInCenter,hasBdAdInCenter,hasTmAdInCenter);
            return 0;
        }
    }


    /**
     * 销毁
     * */
    public void destroy(){
        // Timers are cancelled first so no tier request or late notice runs against ads released
        // below.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mCheckRunnable);
        if(gdtAdView!=null){
            gdtAdView.destroy();
        }

        // Only the tier ad this instance displayed is removed from its manager and destroyed; tier
        // ads that did not win stay with their managers.
        if(mGdtTPHAd!=null){
            FlowPopGdtTPHManager.getInstance().removeFromHashMap(mGdtTPHAd);
            mGdtTPHAd.destroy();
            mGdtTPHAd=null;
        }
        if(mGdtTPAd!=null){
            FlowPopGdtTPManager.getInstance().removeFromHashMap(mGdtTPAd);
            mGdtTPAd.destroy();
            mGdtTPAd=null;
        }
        if(mGdtTPLAd!=null){
            FlowPopGdtTPLManager.getInstance().removeFromHashMap(mGdtTPLAd);
            mGdtTPLAd.destroy();
            mGdtTPLAd=null;
        }
        if(mGdtNPAd!=null){
            FlowPopGdtNPManager.getInstance().removeFromHashMap(mGdtNPAd);
            mGdtNPAd.destroy();
            mGdtNPAd=null;
        }

        if(mTtTPHAd!=null){
            FlowPopTtTPHManager.getInstance().removeFromHashMap(mTtTPHAd);
            mTtTPHAd.destroy();
            mTtTPHAd=null;
        }
        if(mTtTPAd!=null){
            FlowPopTtTPManager.getInstance().removeFromHashMap(mTtTPAd);
            mTtTPAd.destroy();
            mTtTPAd=null;
        }
        if(mTtTPLAd!=null){
            FlowPopTtTPLManager.getInstance().removeFromHashMap(mTtTPLAd);
            mTtTPLAd.destroy();
            mTtTPLAd=null;
        }
        if(mTtNPAd!=null){
            FlowPopTtNPManager.getInstance().removeFromHashMap(mTtNPAd);
            mTtNPAd.destroy();
            mTtNPAd=null;
        }

        if(mBdTPHAd!=null){
            FlowPopBdTPHManager.getInstance().removeFromHashMap(mBdTPHAd);
            mBdTPHAd.destroy();
            mBdTPHAd=null;
        }
        if(mBdTPAd!=null){
            FlowPopBdTPManager.getInstance().removeFromHashMap(mBdTPAd);
            mBdTPAd.destroy();
            mBdTPAd=null;
        }
        if(mBdTPLAd!=null){
            FlowPopBdTPLManager.getInstance().removeFromHashMap(mBdTPLAd);
            mBdTPLAd.destroy();
            mBdTPLAd=null;
        }

        // tm releases both the loaded ad and the loader object.
        if (tmAdView!=null){
            tmAdView.release();
        }
        if(tmExpressAd!=null){
            tmExpressAd.release();
        }

        if(hyAd!=null){
            hyAd.destroy();
        }
        if(hyAdLoader!=null){
            hyAdLoader.destroy();
        }
        if(bzAd!=null) {
            bzAd.destroy();
            bzAd=null;
        }
        if(lyAd!=null) {
            lyAd.destroy();
            lyAd=null;
        }
        if(ytAd!=null){
            ytAd.destroy();
            ytAd=null;
        }
        // oa releases both the ad object and its response.
        if(oaAd!=null){
            oaAd.onDestroy();
            oaAd=null;
        }
        if(oaAdResponse!=null){
            oaAdResponse.onDestroy();
            oaAdResponse=null;
        }

        if(qdAd!=null){
            qdAd.destroy();
            qdAd=null;
        }
        if(ltAd!=null){
            ltAd.destroy();
            ltAd=null;
        }
    }

    /**
     * 获取底价
     * */
    public static int getLowReaderPrice(){
        // The floor price, read from lowFlowPopPrice with default 100. It sets the bd bid floor,
        // prices NP requests and NP entries, gates the NP stage, rejects low winners and feeds
        // getSecondPrice.
        return BusinessUtil.formatConfigStrToInt("lowFlowPopPrice",100);
    }

    /**
     * 是否需要跳过请求tp广告，已有广告价格不低于目标价
     * */
    private boolean skipRequestLowTPPriceAd(int targetPrice){
        // Scans the TPH, TP and TPL ads of gdt, tt and bd (not NP) and returns true at the first
        // valid one priced at or above the target. Example: a cached gdt TPH ad at 400 makes a TP
        // request at 200 unnecessary.
        ModelFlowGdtAd ad1=FlowPopGdtTPHManager.getInstance().getGdtAd();
        if(ad1!=null&&ad1.isValid()&&ad1.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad1.getPrice()+",ad="+ad1);
            return true;
        }
        ModelFlowTtAd ad2=FlowPopTtTPHManager.getInstance().getTtAd();
        if(ad2!=null&&ad2.isValid()&&ad2.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad2.getPrice()+",ad="+ad2);
            return true;
        }
        ModelFlowBdAd ad3=FlowPopBdTPHManager.getInstance().getAd();
        if(ad3!=null&&ad3.isValid()&&ad3.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad3.getPrice()+",ad="+ad3);
            return true;
        }
        ModelFlowGdtAd ad4=FlowPopGdtTPManager.getInstance().getGdtAd();
        if(ad4!=null&&ad4.isValid()&&ad4.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad4.getPrice()+",ad="+ad4);
            return true;
        }
        ModelFlowTtAd ad5=FlowPopTtTPManager.getInstance().getTtAd();
        if(ad5!=null&&ad5.isValid()&&ad5.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad5.getPrice()+",ad="+ad5);
            return true;
        }
        ModelFlowBdAd ad6=FlowPopBdTPManager.getInstance().getAd();
        if(ad6!=null&&ad6.isValid()&&ad6.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad6.getPrice()+",ad="+ad6);
            return true;
        }
        ModelFlowGdtAd ad7=FlowPopGdtTPLManager.getInstance().getGdtAd();
        if(ad7!=null&&ad7.isValid()&&ad7.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad7.getPrice()+",ad="+ad7);
            return true;
        }
        ModelFlowTtAd ad8=FlowPopTtTPLManager.getInstance().getTtAd();
        if(ad8!=null&&ad8.isValid()&&ad8.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad8.getPrice()+",ad="+ad8);
            return true;
        }
        ModelFlowBdAd ad9=FlowPopBdTPLManager.getInstance().getAd();
        if(ad9!=null&&ad9.isValid()&&ad9.getPrice()>=targetPrice){
            LogUtil.writeLog("GdtUtil",getClass().getName()+" skipRequestLowTPPriceAd price="+targetPrice+",existAdPrice = "+ad9.getPrice()+",ad="+ad9);
            return true;
        }

        // Reached only when no cached tier ad meets the target, so the caller goes on to make its
        // request.
        return false;
    }

    /**
     * Read-only view of the flag that stops mCheckRunnable.
     */
    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        // Setting true stops mCheckRunnable at its next tick; it does not cancel the 15 s
        // fallback.
        this.used = used;
    }
}
