/*
 * Runs a client-side price auction for one reader feed ad slot. loadAd fires parallel requests to
 * many ad SDKs, and each callback parks its loaded ad in a field of this object. Tiered
 * fixed-price requests (TPH, then TP, TPL, NP) go out in stages through managers reached via
 * static getInstance(), driven by a 100 ms polling runnable that stops once a loaded ad already
 * pays enough. showAd turns every ready ad into a ModelSort entry, sorts the list and checks the
 * top entry against the getLowReaderPrice floor. It then sends win and loss notices once and
 * attaches the winner's view to the caller's container; destroy cancels the timers and releases
 * what this instance holds.
 */
package com.renlavex.txtreader.jj;

import android.app.Activity;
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
import com.kc.openset.ad.banner.OSETBanner;
import com.kc.openset.ad.banner.OSETBannerAd;
import com.kc.openset.ad.listener.OSETBannerAdLoadListener;
import com.kc.openset.ad.listener.OSETBannerListener;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerEventListener;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerLoadListener;
import com.elvazo.ltsdk.core.load.banner.LTBannerAd;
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
import com.renlavex.txtreader.jj.bdTP.FlowReaderBdTPHManager;
import com.renlavex.txtreader.jj.bdTP.FlowReaderBdTPLManager;
import com.renlavex.txtreader.jj.bdTP.FlowReaderBdTPManager;
import com.renlavex.txtreader.jj.bdTP.ModelFlowBdAd;
import com.renlavex.txtreader.jj.bdTP.OnBdFlowAdListener;
import com.renlavex.txtreader.jj.gdtTP.FlowReaderGdtNPManager;
import com.renlavex.txtreader.jj.gdtTP.FlowReaderGdtTPHManager;
import com.renlavex.txtreader.jj.gdtTP.FlowReaderGdtTPLManager;
import com.renlavex.txtreader.jj.gdtTP.FlowReaderGdtTPManager;
import com.renlavex.txtreader.jj.gdtTP.ModelFlowGdtAd;
import com.renlavex.txtreader.jj.gdtTP.OnGdtFlowAdListener;
import com.renlavex.txtreader.jj.ttTP.FlowReaderTtNPManager;
import com.renlavex.txtreader.jj.ttTP.FlowReaderTtTPHManager;
import com.renlavex.txtreader.jj.ttTP.FlowReaderTtTPLManager;
import com.renlavex.txtreader.jj.ttTP.FlowReaderTtTPManager;
import com.renlavex.txtreader.jj.ttTP.ModelFlowTtAd;
import com.renlavex.txtreader.jj.ttTP.OnTtFlowAdListener;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlowReaderAd extends BaseAd {

    /**
     * One-shot guard for the public sendBiddingNotification. It is set at its end even for the
     * no-ad case, so whichever of showAd or the 15 s fallback runs first is the only one that
     * reports win or loss to the SDKs.
     */
    private boolean sendBiddingNoti;
    /**
     * Only changed through setUsed. mCheckRunnable reads it on each tick and stops requesting
     * further tiers once it is true.
     */
    private boolean used;
    /**
     * Set by mCheckRunnable when a tier stage finds the current best price already at or above
     * that stage's threshold. Once true, every later tick returns at once, so no lower tier is
     * ever requested.
     */
    private boolean skipRequestMore;
    /**
     * 15 s fallback posted by loadAd. It runs the private sendBiddingNotification(false), which
     * picks a winner and reports to the SDKs without showing anything. If showAd already sent
     * notices, the sendBiddingNoti guard makes it do nothing.
     */
    private Runnable mRunnable;
    /**
     * First view from the gdt express load, rendered as soon as it arrives. Its getECPM is its bid
     * in the auction. Its presence (with isValid) also decides whether gdt gets a win or loss
     * notice.
     */
    private NativeExpressADView gdtAdView;
    private NativeExpressAD gdtExpressAD;
    /**
     * Set in onAdReady, not onAdLoaded, so only an ad the SDK reports ready can become a
     * candidate.
     */
    private RecyclerAdData hyAd;
    private RecyclerMixAdLoader hyAdLoader;

    /**
     * Assigned only after its interaction and dislike listeners are attached and render() is
     * called. Its ECPMLevel string is parsed as its auction price.
     */
    private ExpressResponse bdAdView;
    /**
     * Poller started 100 ms after loadAd. It moves the tier requests from TP to TPL to NP as each
     * earlier tier's managers report finished, re-posting itself every 100 ms.
     */
    private Runnable mCheckRunnable;
    /**
     * Set at the end of loadAd, after all direct loads were started. mCheckRunnable stops
     * requesting tiers once more than 10000 ms have passed since this moment.
     */
    private long requestTime;
    /**
     * One flag per tier stage, each set once when its stage is decided, whether it sent requests
     * or skipped. tphRequest is set by the 50 ms delayed runnable. The others are set in order by
     * mCheckRunnable, each stage requiring the previous flag.
     */
    private boolean tphRequest, tpRequest, tplRequest, npRequest;
    private NativeExpressAdInfo tmAdView;
    private NativeAd bzAd;
    private CJNativeExpress lyAd;
    private SAAllianceAd yt;
    private SAExpressFeedAd ytAd;
    private NativeExpressAd tmExpressAd;
    private BaiduNativeManager bdAdManager;
    /**
     * Time of the ly load success. Both auction builders price an ly ad at 0 once more than
     * 1800000 ms (30 minutes) have passed since this time.
     */
    private long lyLoadTime;
    /**
     * Container given to the last showAd call. The oa and lt close callbacks clear it. It is null
     * until showAd has run.
     */
    private ViewGroup mLlAd;

    /**
     * Tier ads that showAd attached to the container. They are kept so destroy can remove them
     * from their managers and destroy them; tier ads that never won stay with their managers.
     */
    private ModelFlowTtAd mTtTPHAd, mTtTPAd, mTtTPLAd, mTtNPAd;
    //广点通
    private ModelFlowGdtAd mGdtTPAd, mGdtTPHAd, mGdtTPLAd, mGdtNPAd;
    //百度
    private ModelFlowBdAd mBdTPAd, mBdTPHAd, mBdTPLAd;
    /**
     * Set by the bz onAdLoaded callback. Together with bzAd it makes bz a candidate, and both bz
     * close callbacks remove the views of its parent.
     */
    private View bzAdView;
    /**
     * Set by the ly loadSuccess callback. An ly ad is a candidate only when this is non-null and
     * lyAd reports a positive ecpm.
     */
    private View lyAdView;
    /**
     * Set by the yt onRenderSuccess callback. A yt ad is never a candidate and never gets a loss
     * notice before it has rendered.
     */
    private View ytAdView;
    private com.open.ad.polyunion.view.NativeAd oaAd;
    private NativeAdsResponse oaAdResponse;
    /**
     * Raw price from the first oa response. It must be above 0 for oa to be a candidate; its
     * auction price is this value times BusinessUtil.getOAPriceRate().
     */
    private int oaPrice;
    /**
     * Only set in onExpressRenderSuccess. A response that is not an express ad is never rendered
     * here, so it never fills this and never becomes a candidate.
     */
    private View oaView;
    private OSETBannerAd qdAd;
    /**
     * Set by the qd render callback. A qd ad needs this view plus qdAd.isUsable() to be a
     * candidate.
     */
    private View qdAdView;
    private TemplateAd avAd;
    private LTBannerAd ltAd;

    /**
     * new Handler() binds to the Looper of the thread that calls the constructor. That thread must
     * have one (for example the main thread), and every posted runnable and field update below
     * then runs on that same thread.
     */
    public FlowReaderAd() {
        LogUtil.writeLog("GdtUtil", getClass().getName() + "########################### create new FlowReaderAd " + this);
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // Check-only is false, so this builds the candidate list, applies the floor and
                // sends the real win and loss notices. It attaches no view, because this path has
                // no container.
                sendBiddingNotification(false);
            }
        };

        mCheckRunnable = new Runnable() {

            @Override
            public void run() {
                long diffTime = System.currentTimeMillis() - requestTime;
                // A shown or claimed ad needs no further tiers. Polling stops for good here,
                // because no re-post happens on this return.
                if (used) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " this ad be used,do not request more ad diffTime=" + diffTime);
                    return;
                }
                if (skipRequestMore) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestMore=true,do not request more ad diffTime=" + diffTime);
                    return;
                }
                // After 10 s the poller gives up without re-posting, even if some tier stages
                // never ran. Tier ads that arrive later can still win in showAd if they are valid
                // then.
                if (diffTime > 10000) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " this ad timeout,do not request more ad diffTime=" + diffTime);
                    return;
                }

                // TP stage: it runs once, after the TPH requests were fired and all three TPH
                // managers report finished. Waiting here means the price check below already sees
                // any TPH ad that came back.
                if (!tpRequest && tphRequest
                        && FlowReaderGdtTPHManager.isAdFinish()
                        && FlowReaderTtTPHManager.isAdFinish()
                        && FlowReaderBdTPHManager.isAdFinish()) {
                    tpRequest = true;
                    // The TP threshold comes from the tt config key but gates the gdt, tt and bd
                    // TP requests alike. For example, with the default 200 and a current best of
                    // 250 nothing is requested and skipRequestMore ends all later stages; with a
                    // best of 150 all three TP loads start.
                    int tpPrice = BusinessUtil.formatConfigStrToInt("ttTPFlowReaderPrice", 200);
                    // Check-only mode returns the top candidate's price plus its cPrice, or 0 when
                    // nothing is loaded. It sends no notice and ignores the sendBiddingNoti guard.
                    int nowHighestPrice = sendBiddingNotification(true);
                    if (nowHighestPrice < tpPrice) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestPrice + ",start tp ad time=" + diffTime);
                        loadGdtTPAd();
                        loadTtTPAd();
                        loadBdTPAd();
                    } else {
                        skipRequestMore = true;
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestPrice + ",skip tp ad time=" + diffTime);
                    }
                }

                // TPL stage, mirroring the TP stage. It waits for the TP flag and for all three TP
                // managers to finish, then compares the current best against ttTPLFlowReaderPrice
                // (default 100).
                if (!tplRequest && tpRequest
                        && FlowReaderGdtTPManager.isAdFinish()
                        && FlowReaderTtTPManager.isAdFinish()
                        && FlowReaderBdTPManager.isAdFinish()) {
                    tplRequest = true;
                    int tplPrice = BusinessUtil.formatConfigStrToInt("ttTPLFlowReaderPrice", 100);
                    int nowHighestPrice = sendBiddingNotification(true);
                    if (nowHighestPrice < tplPrice) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestPrice + ",start tpl ad time=" + diffTime);
                        loadGdtTPLAd();
                        loadTtTPLAd();
                        loadBdTPLAd();
                    } else {
                        skipRequestMore = true;
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestPrice + ",skip tpl ad time=" + diffTime);
                    }
                }
                // NP stage: its threshold is the floor price itself. Only the gdt and tt NP
                // requests exist, so no bd NP tier is requested.
                if (!npRequest && tplRequest
                        && FlowReaderGdtTPLManager.isAdFinish()
                        && FlowReaderTtTPLManager.isAdFinish()
                        && FlowReaderBdTPLManager.isAdFinish()) {
                    npRequest = true;
                    int npPrice = getLowReaderPrice();
                    int nowHighestPrice = sendBiddingNotification(true);
                    if (nowHighestPrice < npPrice) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestPrice + ",start np ad time=" + diffTime);
                        loadGdtNPAd();
                        loadTtNPAd();
                    } else {
                        skipRequestMore = true;
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestPrice + ",skip np ad time=" + diffTime);
                    }
                }
                // Keeps ticking every 100 ms until all three later stages have been decided. The
                // used, skipRequestMore and 10 s timeout checks above end the loop sooner by
                // returning before this point.
                if (!(tpRequest && tplRequest && npRequest)) {
                    mHandler.postDelayed(this, 100);
                }
            }
        };
    }

    /**
     * Must run on the Handler's thread. It starts every direct SDK load in a row; each load checks
     * its own online-config switch and returns early when the network is off. The start and now
     * pairs only time each load for the log.
     */
    public void loadAd() {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil", "################################### flow loadKsAd diff=" + (now - start));
        start = now;
        loadGdtAd();
        now = System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil", "################################### flow loadGdtAd diff=" + (now - start));


        start = now;
        loadTmAd();
        now = System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil", "################################### flow loadTmAd diff=" + (now - start));

        start = now;
        loadBdAd();
        now = System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil", "################################### flow loadBdAd diff=" + (now - start));
        start = now;
        loadHyAd();
        now = System.currentTimeMillis();
        LogUtil.writeLog("GdtUtil", "################################### flow loadHyAd diff=" + (now - start));
        loadBzAd();
        LogUtil.writeLog("GdtUtil", "################################### flow loadBzAd diff=" + (System.currentTimeMillis() - now));

        loadLyAd();
        loadYtAd();
        loadOAAd();
        loadQdAd();
        loadAvAd();
        loadLTAd();

        // TPH tier requests go out 50 ms after the direct loads. tphRequest is set before loading
        // so the first mCheckRunnable stage can start once the TPH managers report finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tphRequest = true;
                loadGdtTPHAd();
                loadTtTPHAd();
                loadBdTPHAd();
            }
        }, 50);

        requestTime = System.currentTimeMillis();
        // Polling starts 100 ms in; the 15 s fallback runs after the poller's 10 s window has
        // closed.
        mHandler.postDelayed(mCheckRunnable, 100);
        mHandler.postDelayed(mRunnable, 15000);


    }

    private void loadGdtAd() {
        // Every load method reads a config switch and does nothing unless it is exactly "1". A
        // missing or other value keeps that network out of this auction.
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtFlowReader").equals("1")) {
            return;
        }
        MyApp.mInstance.initGDT(true);
        // Full-width, auto-height express ad for the feed position. Results arrive in onADLoaded,
        // which keeps only the first view.
        gdtExpressAD = new NativeExpressAD(MyApp.mInstance, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), ConstantsUtil.NativePosIdFlowReader, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                gdtAdView = list.get(0);
                // Rendered right after loading, so showAd can add the view directly without
                // rendering it again.
                gdtAdView.render();
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onADLoaded ecpm=" + gdtAdView.getECPM());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onADExposure");
                // The number passed to addShowLog matches the adUnion code showAd gives this
                // source, so exposure logs and auction logs use the same codes.
                addShowLog(1);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog("GdtUtil", this.getClass().getName() + " loadGdtAd flow onNoAD error=" + (adError == null ? "" : adError.getErrorMsg()));
            }

        });
        // Requests a single ad; only the first result is used anyway.
        gdtExpressAD.loadAD(1);
    }

    /**
     * Every tier load follows the same steps: check the config switch, init the SDK, read the
     * tier's price, skip when a tier ad already holds an equal or higher price, else ask the
     * tier's manager for an ad at that price. TPH uses the gdt key with default 400.
     */
    private void loadGdtTPHAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        // The price read here is also what showAd later uses as this tier ad's bid, since both
        // read the same key with the same default.
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("gdtTPHFlowReaderPrice", 400);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderGdtTPHManager.getInstance().requestAd(ttTPPrice);
    }

    private void loadGdtTPAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        // TP default 200; showAd prices a gdt TP ad with the same key and default.
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("gdtTPFlowReaderPrice", 200);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderGdtTPManager.getInstance().requestAd(ttTPPrice);
    }

    private void loadGdtTPLAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        // TPL default for gdt is 101, while the tt and bd TPL defaults are 100.
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("gdtTPLFlowReaderPrice", 101);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderGdtTPLManager.getInstance().requestAd(ttTPPrice);
    }

    private void loadGdtNPAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        // NP uses the floor price; showAd prices the NP ad at the floor, plus a cPrice adjustment.
        int ttNPPrice = getLowReaderPrice();
        if (skipRequestLowTPPriceAd(ttNPPrice)) {
            return;
        }
        FlowReaderGdtNPManager.getInstance().requestAd(ttNPPrice);
    }

    private void loadTmAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "tmFlowReader").equals("1")) {
            return;
        }
        MyApp.mInstance.initTM(true);
        // Width is the screen width and height is 0. onAdReceive keeps the first ad, and its
        // getBidPrice is its auction price.
        tmExpressAd = new NativeExpressAd(MyApp.mInstance, new AdSize(MethodsUtil.getScreenWidth(), 0));
        tmExpressAd.setListener(new NativeExpressAdListener() {
            @Override
            public void onAdReceive(List<NativeExpressAdInfo> list) {
                if (list == null || list.size() == 0) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd flow onAdReceive");
                    return;
                }
                // The mere presence of this ad makes tm a candidate and marks it for a win or loss
                // notice; no other readiness check is made.
                tmAdView = list.get(0);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd flow onAdReceive ecpm=" + tmAdView.getBidPrice());
            }

            @Override
            public void onAdExpose(NativeExpressAdInfo nativeExpressAdInfo) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd flow onAdExpose");
                addShowLog(2);
            }

            @Override
            public void onRenderFailed(NativeExpressAdInfo nativeExpressAdInfo, TianmuError tianmuError) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd flow onRenderFailed");
            }

            @Override
            public void onAdClick(NativeExpressAdInfo nativeExpressAdInfo) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd flow nativeExpressAdInfo");
            }

            @Override
            public void onAdClose(NativeExpressAdInfo nativeExpressAdInfo) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd flow nativeExpressAdInfo");
                // Closing clears every child of the parent holding the ad view, which empties the
                // feed container.
                if (tmAdView != null
                        && tmAdView.getNativeExpressAdView() != null
                        && tmAdView.getNativeExpressAdView().getParent() != null) {
                    ((ViewGroup) tmAdView.getNativeExpressAdView().getParent()).removeAllViews();
                }
            }

            @Override
            public void onAdFailed(TianmuError tianmuError) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd flow onAdFailed error=" + (tianmuError == null ? "" : tianmuError.getError()));
            }
        });
        tmExpressAd.setMute(true);
        tmExpressAd.loadAd(ConstantsUtil.TM_NativePosIdFlowReader, 1);
    }

    private void loadBdAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initBD(true);
        bdAdManager = new BaiduNativeManager(MyApp.mInstance, ConstantsUtil.BD_NativePosIdFlowReader);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("use_dialog_frame", "true")
                .build();

        // Uses the feed floor as this network's bid floor, so a bd ad below the price showAd would
        // accept is not expected back.
        bdAdManager.setBidFloor(getLowReaderPrice());

        bdAdManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list == null || list.size() == 0) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onNativeLoad");
                    return;
                }


                final ExpressResponse expressResponse = list.get(0);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onNativeLoad ecpm=" + expressResponse.getECPMLevel());
                expressResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                    @Override
                    public void onAdClick() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onAdClick");
                    }

                    @Override
                    public void onAdExposed() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onAdExposed");
                        //将activity实例绑定到广告中
                        ActivityFrame a = BusinessUtil.getTopActivity();
                        if (a != null) {
                            expressResponse.bindInteractionActivity(a);
                        }
                        addShowLog(3);
                    }

                    @Override
                    public void onAdRenderFail(View view, String s, int i) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onAdRenderFail");
                    }

                    @Override
                    public void onAdRenderSuccess(View view, float v, float v1) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onAdRenderSuccess");
                    }

                    @Override
                    public void onAdUnionClick() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onAdUnionClick");
                    }
                });
                expressResponse.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                    @Override
                    public void onDislikeWindowShow() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onDislikeWindowShow");
                    }

                    @Override
                    public void onDislikeItemClick(String s) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onDislikeItemClick");
                    }

                    @Override
                    public void onDislikeWindowClose() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onDislikeWindowClose");
                        // On dislike close the container loses its background colour and all its
                        // children.
                        if (bdAdView != null
                                && bdAdView.getExpressAdView() != null
                                && bdAdView.getExpressAdView().getParent() != null) {
                            ((ViewGroup) bdAdView.getExpressAdView().getParent()).setBackgroundColor(0);
                            ((ViewGroup) bdAdView.getExpressAdView().getParent()).removeAllViews();
                        }
                    }
                });

                // Rendering starts before the response is stored. showAd still requires isReady
                // and a non-null express view before it will use bdAdView.
                expressResponse.render();
                bdAdView = expressResponse;
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onVideoDownloadFailed");
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onNoAd error=" + s);
            }

            @Override
            public void onLpClosed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onLpClosed");
            }

            @Override
            public void onNativeFail(int i, String s, ExpressResponse expressResponse) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd flow onNativeFail");
            }

        });

    }

    /**
     * bd TPH tier, default price 400; same gate, skip check and manager request as the gdt tiers.
     */
    private void loadBdTPHAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initBD(true);
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("bdTPHFlowReaderPrice", 400);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderBdTPHManager.getInstance().requestAd(ttTPPrice);
    }

    private void loadBdTPAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initBD(true);
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("bdTPFlowReaderPrice", 200);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderBdTPManager.getInstance().requestAd(ttTPPrice);
    }

    private void loadBdTPLAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdFlowReader").equals("1")) {
            return;
        }

        MyApp.mInstance.initBD(true);
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("bdTPLFlowReaderPrice", 100);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderBdTPLManager.getInstance().requestAd(ttTPPrice);
    }

    /**
     * tt tiers need API 24 or later and arm64 support. They also need a live activity: the top
     * activity, or getTopActivity1 when that is missing or finishing. Without one no request is
     * made.
     */
    private void loadTtTPHAd() {
        if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
            return;
        }
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttFlowReader").equals("1")) {
            return;
        }

        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initTT(true);
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("ttTPHFlowReaderPrice", 400);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        // The tt managers take the activity as well as the price, unlike the gdt and bd managers.
        FlowReaderTtTPHManager.getInstance().requestAd(ttTPPrice, mActivity);
    }

    private void loadTtTPAd() {
        if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
            return;
        }
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttFlowReader").equals("1")) {
            return;
        }

        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initTT(true);
        // TP default 200, the same key mCheckRunnable uses as the TP stage threshold.
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("ttTPFlowReaderPrice", 200);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderTtTPManager.getInstance().requestAd(ttTPPrice, mActivity);
    }

    private void loadTtTPLAd() {
        if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
            return;
        }
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttFlowReader").equals("1")) {
            return;
        }

        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initTT(true);
        // TPL default 100, the same key mCheckRunnable uses as the TPL stage threshold.
        int ttTPPrice = BusinessUtil.formatConfigStrToInt("ttTPLFlowReaderPrice", 100);
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderTtTPLManager.getInstance().requestAd(ttTPPrice, mActivity);
    }

    private void loadTtNPAd() {
        if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
            return;
        }
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttFlowReader").equals("1")) {
            return;
        }

        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initTT(true);
        // The NP price is the floor. A tt NP ad enters the auction at the floor with a
        // ttNPFlowReaderCPrice adjustment (default -3).
        int ttTPPrice = getLowReaderPrice();
        if (skipRequestLowTPPriceAd(ttTPPrice)) {
            return;
        }
        FlowReaderTtNPManager.getInstance().requestAd(ttTPPrice, mActivity);
    }

    private void loadHyAd() {
        // hy loads only on API 21 or later.
        if (BusinessUtil.getSdkInt() < 21) {
            return;
        }
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "hyFlowReader").equals("1")) {
            return;
        }
        MyApp.mInstance.initHY(true);
        // Requests one ad. The loaded ad is taken from onAdReady, and its ecpm string becomes its
        // price in showAd.
        hyAdLoader = new RecyclerMixAdLoader(MyApp.mInstance, ConstantsUtil.HY_NativePosIdFlowReader,
                1, new RecyclerMixAdListener() {
            @Override
            public void onAdLoaded(List<RecyclerAdData> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdLoaded");
            }

            @Override
            public void onAdError() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdError");
            }

            @Override
            public void onAdExposure() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdExposure");
                addShowLog(9);
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdClosed");
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdPlatformError");
            }

            @Override
            public void onAdReady(List<RecyclerAdData> list) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdReady");

                if (list != null && list.size() > 0) {
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdReady " + list.size());

                    hyAd = list.get(0);
                }

            }

            @Override
            public void onAdRenderFail(String s, int i) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdRenderFail");
            }
        });
        hyAdLoader.loadAd();
    }

    private void loadBzAd() {
        // bz needs API 21 and a live activity, chosen the same way as for the tt tiers.
        if (BusinessUtil.getSdkInt() < 21) {
            return;
        }
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bzFlowReader").equals("1")) {
            return;
        }


        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initBZ(true);
        //设置广告监听，监听广告运行周期事件
        bzAd = new NativeAd(mActivity, ConstantsUtil.BZ_NativePosIdFlowReader, new NativeAdListener() {
            //广告失败，code为错误码
            @Override
            public void onAdFailed(int code) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdFailed code=");
            }

            @Override
            public void onAdLoaded(View view) {
                // Storing the view is what makes bz a candidate; its price comes from
                // bzAd.getECPM() at auction time.
                bzAdView = view;
            }

            //广告展示成功
            @Override
            public void onAdShown() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdShown");
                addShowLog(12);
            }

            //广告关闭回调
            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdClosed");
                // Both close variants clear the parent of the stored view, so either callback
                // empties the container.
                if (bzAdView != null && bzAdView.getParent() != null) {
                    ((ViewGroup) bzAdView.getParent()).removeAllViews();
                }
            }

            @Override
            public void onAdClosed(View view) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdClosed view=" + view);
                if (bzAdView != null && bzAdView.getParent() != null) {
                    ((ViewGroup) bzAdView.getParent()).removeAllViews();
                }
            }

            //广告点击回调
            @Override
            public void onAdClick() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdClick");
            }
        }, 5 * 1000, 4);
        //加载广告
        int w = MethodsUtil.getScreenWidthDpi();
        float h = 100;
        bzAd.loadAd(w, h);
    }

    private void loadLyAd() {
        // ly needs API 24 and a live activity.
        if (BusinessUtil.getSdkInt() < 24) {
            return;
        }
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "lyFlowReader").equals("1")) {
            return;
        }


        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initLY(true);
        lyAd = new CJNativeExpress();
        int width = MethodsUtil.getScreenWidth();
        // Height is 100 scaled by screen density; at a density of 3.0 that is 300 pixels, while
        // the width is the raw screen width.
        int height = (int) (100 * MethodsUtil.getScreenDensity());
        lyAd.loadAd(mActivity, width, height, ConstantsUtil.LY_NativePosIdFlowReader, new CJNativeExpressListener() {
            @Override
            public void onShow(View view) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLyAd onShow");
                addShowLog(5);
            }

            @Override
            public void onError(String code, String e) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLyAd onError code=" + code + ",e=" + e);
            }

            @Override
            public void onClick(View view) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLyAd onClick");
            }

            @Override
            public void onClose(View view) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLyAd onClose");
                if (lyAdView != null && lyAdView.getParent() != null) {
                    ((ViewGroup) lyAdView.getParent()).removeAllViews();
                }
            }

            @Override
            public void loadSuccess(View view) {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLyAd loadSuccess ");
                lyAdView = view;
                // Load time is stored for the 30-minute staleness rule in the auction builders.
                lyLoadTime = System.currentTimeMillis();
            }
        });
    }

    private void loadYtAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ytFlowReader").equals("1")) {
            return;
        }

        // yt needs API 21 and a live activity.
        if (BusinessUtil.getSdkInt() < 21) {
            return;
        }
        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initYT(true);
        SAAllianceAdParams adParams = new SAAllianceAdParams();
        adParams.setPosId("130002947");
        adParams.setMute(true);//视频静音播放
        adParams.setImageAcceptedWidth(MethodsUtil.getScreenWidthDpi());//图片宽度，单位dp
        // Image size is the screen width in dp by 100 dp, per the existing comments.
        adParams.setImageAcceptedHeight(100);//图片高度，单位dp


        // The SAAllianceAd object is kept in yt because win and loss notices for this network go
        // through it, not through the loaded ad.
        yt = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(mActivity);
        yt.loadSAExpressFeedAd(adParams, null, new SAExpressFeedAdLoadListener() {
            @Override
            public void onError(int code, String message) {//加载失败回调
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onError");
            }

            @Override
            public void onExpressFeedAdLoad(List<SAExpressFeedAd> ads) {//加载成功回调
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onExpressFeedAdLoad " + ads);
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                ytAd = ads.get(0);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onExpressFeedAdLoad ecpm=" + ytAd.getECPM());
                ytAd.setExpressFeedAdInteractionListener(new SAExpressFeedAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onAdShow");
                        addShowLog(10);
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onAdClose view=" + ytAdView);
                        if (ytAdView != null && ytAdView.getParent() != null) {
                            ((ViewGroup) ytAdView.getParent()).removeAllViews();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onRenderSuccess");
                        ytAdView = view;
                    }

                    @Override
                    public void onRenderFail(int code, String message) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onRenderFail");
                    }
                });
                // The listener is attached before render(), so onRenderSuccess is not missed; that
                // callback supplies ytAdView.
                ytAd.render();
            }

            @Override
            public void onResourceLoad() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " loadYtAd onResourceLoad");
            }
        });
    }

    private void loadQdAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "qdFlowReader").equals("1")) {
            return;
        }

        if (BusinessUtil.getSdkInt() < 24) {
            return;
        }
        // qd only uses ActivityMainTab.mInstance, not the top activity. It is skipped when that
        // activity is missing or finishing.
        Activity mActivity = ActivityMainTab.mInstance;
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initQD(true);
        OSETBanner.getInstance().setContext(mActivity)
                .setPosId(ConstantsUtil.QD_NativePosIdFlowReader)
                .loadAd(new OSETBannerAdLoadListener() {
                    @Override
                    public void onLoadSuccess(OSETBannerAd ad) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadQdAd onLoadSuccess " + ad.getECPM());
                        qdAd = ad;

                        // The activity is checked again on load success because it may have
                        // finished while loading. When it has, the ad is kept but never rendered,
                        // so qdAdView stays null and qd never becomes a candidate.
                        Activity mActivity = ActivityMainTab.mInstance;
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        ad.render(mActivity, new OSETBannerListener() {
                            @Override
                            public void onShow(View view) {
                                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadQdAd onShow ");
                                addShowLog(29);
                            }

                            @Override
                            public void onError(String code, String e) {
                                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadQdAd onError " + code + "," + e);
                            }

                            @Override
                            public void onRenderSuccess(View view) {
                                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadQdAd onRenderSuccess ");
                                qdAdView = view;
                            }

                            @Override
                            public void onClick(View view) {
                                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadQdAd onClick ");
                            }

                            @Override
                            public void onClose(View view) {
                                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadQdAd onClose ");
                            }
                        });
                    }

                    @Override
                    public void onLoadFail(String code, String e) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadQdAd onLoadFail " + code + "," + e);
                    }
                });
    }

    private void loadOAAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "oaFlowReader").equals("1")) {
            return;
        }

        if (BusinessUtil.getSdkInt() < 21) {
            return;
        }
        Activity mActivity = BusinessUtil.getTopActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            mActivity = BusinessUtil.getTopActivity1();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initOA(true);
        // Stops when the SDK did not report a successful init after initOA.
        if (!MyApp.mInstance.mOAInitSuccess) {
            return;
        }

        AdRequestConfig nativeAdsRequestConfig = new AdRequestConfig.Builder()
                //广告位id
                .slotId("2324686")
                .widthDp(MethodsUtil.getScreenWidthDpi())
                //广告高度
                .heightDp(100)
                //请求广告数量
                .requestCount(1)
                //设置视频是否有声音播放
                .isVideoVoiceOn(false)
                //设置视频自动播放的策略
                .videoAutoPlayPolicy(AdRequestConfig.VideoAutoPlayPolicy.NEVER)
                //设置当前的广告是否需要排除重复的广告
                .isAdNeedRemoveDuplicates(false)
                //设置是否需要下载确认弹窗
                .showDownloadConfirmDialog(true)
                .build();

        oaAd = new com.open.ad.polyunion.view.NativeAd(mActivity, nativeAdsRequestConfig);
        oaAd.setListener(new NativeAdsListener() {
            @Override
            public void onAdReady(List<NativeAdsResponse> ads) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdReady");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                oaAdResponse = ads.get(0);
                // The price is taken as soon as the response is ready, but oa only becomes a
                // candidate once rendering fills oaView.
                oaPrice = oaAdResponse.getPrice();

                if (oaAdResponse.isExpressAd()) {
                    oaAdResponse.render();
                }
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdReady " + oaAdResponse.getPrice());
                // 设置广告动作监听
                oaAdResponse.setNativeActionListener(new NativeAdsResponse.NativeActionListener() {
                    @Override
                    public void onAdClick() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdClick");
                    }

                    @Override
                    public void onError(String msg) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onError " + msg);
                    }

                    @Override
                    public void onAdShow(CAdInfo aDSource) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdShow " + aDSource.getEcpm());
                        addShowLog(26);
                    }

                    @Override
                    public void onAdClose(String msg) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdClose " + msg);
                        // Clears the container from the last showAd; mLlAd is only set once showAd
                        // has run.
                        mLlAd.removeAllViews();
                    }

                    @Override
                    public void onExpressRenderFail(String msg) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onExpressRenderFail " + msg);
                    }

                    @Override
                    public void onExpressRenderSuccess(View view, float width, float height) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onExpressRenderSuccess " + view + " " + oaAdResponse.getExpressAdView());
                        oaView = oaAdResponse.getExpressAdView();
                    }

                    @Override
                    public void onExpressRenderTimeout() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onExpressRenderTimeout");
                    }

                    @Override
                    public void onDislikeDialogShow() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onDislikeDialogShow");
                    }

                    @Override
                    public void onDownloadConfirmDialogDismissed() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onDownloadConfirmDialogDismissed");
                    }
                });
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdFailed " + msg);
            }
        });
    }

    private void loadAvAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "avFlowReader").equals("1")) {
            return;
        }

        // av uses ActivityMainTab.mInstance only, like qd.
        Activity mActivity = ActivityMainTab.mInstance;
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        MyApp.mInstance.initAV(true);


        AdLoadParams adLoadParams = new AdLoadParams.Builder()
                .setSposId(ConstantsUtil.AV_NativePosIdFlowReader)//广告位ID
                .setMute(true)//是否静音
                .setShakeButton(false)//是否展示摇一摇组件
                .setWidth(-1)//广告模板宽度
                .setHeight(-2)//广告模板高度
                .setLoadTimeOut(5000)//广告加载超时时间，单位毫秒
                .build();
        AdvistaSdk.getInstance().loadNativeAd(mActivity, adLoadParams, new AdListener() {
            @Override
            public void onLoadError(int code, String msg) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onLoadError " + msg);
            }

            @Override
            public void onShowError(int code, String msg) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onShowError " + msg);
            }

            @Override
            public void onAdLoaded(TemplateAd ad) {
                // Only the ad is stored here. Readiness and price come from its controller proxy
                // at auction time.
                avAd = ad;
            }

            @Override
            public void onResourceReady() {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onResourceReady ");
            }

            @Override
            public void onAdExposure() {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onAdExposure ");
                addShowLog(30);
            }

            @Override
            public void onAdExposureFailed(int errCode, String msg) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onAdExposureFailed " + msg);
            }

            @Override
            public void onAdClicked() {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onAdClicked ");
            }

            @Override
            public void onAdSkipped() {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onAdSkipped ");
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadAvAd onAdClosed ");
            }
        });
    }

    private void loadLTAd() {
        if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ltFlowReader").equals("1")) {
            return;

        }
        // lt needs API 24; no activity is required.
        if (BusinessUtil.getSdkInt() < 24) {
            return;
        }

        MyApp.mInstance.initLT(true);
        LTAdSlot adSlot = new LTAdSlot.Builder()
                .setAdId(ConstantsUtil.LT_NativePosIdFlowReader)
                .setRequestAdSize(MethodsUtil.getScreenWidth(), MethodsUtil.getScreenDensityDpi() * 110)
                .setAdCount(1)//一次请求1个广告
                .build();

        LTAdSdk.getInstance().getLTAdBannerLoader(adSlot, new LTAdBannerLoadListener() {
            @Override
            public void onLoaded(LTBannerAd ltBannerAd) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadLTAd onLoaded " + ltBannerAd.getEcpm() + " " + ltBannerAd.isReady() + " " + ltBannerAd.isExpired());
                // Stored on load. It counts as a candidate only while isReady() is true and
                // isExpired() is false.
                ltAd = ltBannerAd;

                ltAd.setLTAdEventListener(new LTAdBannerEventListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadLTAd onAdShow ");
                        addShowLog(31);
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadLTAd onAdClicked ");
                    }

                    @Override
                    public void onAdRenderFail(int code, String msg) {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadLTAd onAdRenderFail " + msg);
                    }

                    @Override
                    public void onClosed() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadLTAd onClosed ");
                        // The try block keeps a close callback from throwing when mLlAd is not
                        // usable.
                        try {
                            mLlAd.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errMsg) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadLTAd onAdLoadFailed " + errMsg);
            }
        });

    }


    /**
     * Reports whether any single source is ready, in a fixed order, stopping at the first hit. It
     * compares no prices and ignores the floor, so it can return true and showAd can still return
     * 0 when the best price is under the floor.
     */
    public boolean isAdValid() {
        if (tmAdView != null) {
            return true;
        }

        // Tier ads come from the shared managers, so a tier ad loaded by another FlowReaderAd
        // instance also makes this true.
        ModelFlowTtAd ttAdHT = FlowReaderTtTPHManager.getInstance().getTtAd();
        if (ttAdHT != null && ttAdHT.isValid()) {
            return true;
        }
        ModelFlowTtAd ttAdT = FlowReaderTtTPManager.getInstance().getTtAd();
        if (ttAdT != null && ttAdT.isValid()) {
            return true;
        }
        ModelFlowTtAd ttAdLT = FlowReaderTtTPLManager.getInstance().getTtAd();
        if (ttAdLT != null && ttAdLT.isValid()) {
            return true;
        }
        ModelFlowTtAd ttAdNP = FlowReaderTtNPManager.getInstance().getTtAd();
        if (ttAdNP != null && ttAdNP.isValid()) {
            return true;
        }

        if (gdtAdView != null && gdtAdView.isValid()) {
            return true;
        }
        ModelFlowGdtAd gdtAdHT = FlowReaderGdtTPHManager.getInstance().getGdtAd();
        if (gdtAdHT != null && gdtAdHT.isValid()) {
            return true;
        }
        ModelFlowGdtAd gdtAdT = FlowReaderGdtTPManager.getInstance().getGdtAd();
        if (gdtAdT != null && gdtAdT.isValid()) {
            return true;
        }
        ModelFlowGdtAd gdtAdLT = FlowReaderGdtTPLManager.getInstance().getGdtAd();
        if (gdtAdLT != null && gdtAdLT.isValid()) {
            return true;
        }
        ModelFlowGdtAd gdtAdNP = FlowReaderGdtNPManager.getInstance().getGdtAd();
        if (gdtAdNP != null && gdtAdNP.isValid()) {
            return true;
        }

        ModelFlowBdAd bdAdHT = FlowReaderBdTPHManager.getInstance().getAd();
        if (bdAdHT != null && bdAdHT.isValid()) {
            return true;
        }
        ModelFlowBdAd bdAdT = FlowReaderBdTPManager.getInstance().getAd();
        if (bdAdT != null && bdAdT.isValid()) {
            return true;
        }
        ModelFlowBdAd bdAdLT = FlowReaderBdTPLManager.getInstance().getAd();
        if (bdAdLT != null && bdAdLT.isValid()) {
            return true;
        }
        if (bdAdView != null && bdAdView.isReady(MyApp.mInstance)) {
            return true;
        }

        if (hyAd != null && hyAd.isAdValid()) {
            return true;
        }

        // bz counts as soon as both the NativeAd and its loaded view exist, with no price check.
        if (bzAd != null && bzAdView != null) {
            return true;
        }

        // ly needs a positive ecpm here, but the 30-minute staleness rule is not applied.
        if (lyAd != null && lyAdView != null && lyAd.getEcpm() > 0) {
            return true;
        }

        if (ytAd != null && ytAdView != null && ytAd.getECPM() != null) {
            return true;
        }
        if (oaAd != null && oaAdResponse != null && oaView != null && oaPrice > 0) {
            return true;
        }

        if (qdAd != null && qdAd.isUsable() && qdAdView != null) {
            return true;
        }

        if (avAd != null && avAd.getAdControllerProxy().isReady()) {
            return true;
        }

        if (ltAd != null && ltAd.isReady() && !ltAd.isExpired()) {
            return true;
        }
        return false;
    }

    /**
     * 获取价格最高的广告展示在ll中
     */
    public int showAd(ViewGroup ll) {
        LogUtil.writeLog("GdtUtil", getClass().getName() + " showAd start");
        // Remembered for the oa and lt close callbacks, which clear this container.
        mLlAd = ll;
        // The container is emptied first, so it stays empty when no ad passes the floor.
        ll.removeAllViews();


        // Only the direct gdt, tm and bd ads set these flags. They tell sendBiddingNotification
        // which of those three should get a loss notice.
        boolean hasGdtAd = false;
        boolean hasTmAd = false;
        boolean hasBdAd = false;
        List<ModelSort> sList = new ArrayList<ModelSort>();


        // Tier candidates are priced by their configured tier price, not by any price reported
        // back from the network.
        ModelFlowTtAd ttTPHAd = FlowReaderTtTPHManager.getInstance().getTtAd();
        if (ttTPHAd != null && ttTPHAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(17);
            s.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHFlowReaderPrice", 400));
            sList.add(s);
        }

        ModelFlowTtAd ttTPAd = FlowReaderTtTPManager.getInstance().getTtAd();
        if (ttTPAd != null && ttTPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(18);
            s.setPrice(BusinessUtil.formatConfigStrToInt("ttTPFlowReaderPrice", 200));
            sList.add(s);
        }

        ModelFlowTtAd ttTPLAd = FlowReaderTtTPLManager.getInstance().getTtAd();
        if (ttTPLAd != null && ttTPLAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(19);
            s.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLFlowReaderPrice", 100));
            sList.add(s);
        }

        ModelFlowTtAd ttNPAd = FlowReaderTtNPManager.getInstance().getTtAd();
        if (ttNPAd != null && ttNPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(24);
            s.setPrice(getLowReaderPrice());
            // cPrice does not take part in the floor check or the second price below. It only
            // enters the logged price and the check-only result; with a floor of 100 and the
            // default -3 that result is 97.
            s.setCPrice(BusinessUtil.formatConfigStrToInt("ttNPFlowReaderCPrice", -3));
            sList.add(s);
        }

        if (gdtAdView != null && gdtAdView.isValid()) {
            hasGdtAd = true;
            ModelSort s = new ModelSort();
            s.setAdUnion(1);
            s.setPrice(gdtAdView.getECPM());
            sList.add(s);
        }

        if (lyAdView != null && lyAd.getEcpm() > 0) {
            ModelSort s = new ModelSort();
            s.setAdUnion(5);
            // Price is the ly ecpm scaled by a rate and truncated to int; for example, an ecpm of
            // 300 with a rate of 0.8 gives 240.
            s.setPrice((int) (lyAd.getEcpm() * BusinessUtil.getLyPriceRate()));

            // After 30 minutes the ly price becomes 0. The entry is still added, so it can only
            // win when it is the top entry, and it then fails the floor.
            if (System.currentTimeMillis() - lyLoadTime > 1800000L) {
                s.setPrice(0);
            }
            sList.add(s);
        }

        if (ytAd != null && ytAdView != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(10);
            // The yt ecpm string is parsed with a default of 0, then scaled by the yt rate.
            int price = BusinessUtil.formatStrToInt(ytAd.getECPM(), 0);
            s.setPrice((int) (price * BusinessUtil.getYTPriceRate()));

            sList.add(s);
        }

        ModelFlowGdtAd gdtTPAd = FlowReaderGdtTPManager.getInstance().getGdtAd();
        if (gdtTPAd != null && gdtTPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(6);
            s.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPFlowReaderPrice", 200));
            sList.add(s);
        }

        ModelFlowGdtAd gdtTPLAd = FlowReaderGdtTPLManager.getInstance().getGdtAd();
        if (gdtTPLAd != null && gdtTPLAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(7);
            s.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLFlowReaderPrice", 101));
            sList.add(s);
        }

        ModelFlowGdtAd gdtTPHAd = FlowReaderGdtTPHManager.getInstance().getGdtAd();
        if (gdtTPHAd != null && gdtTPHAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(8);
            s.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHFlowReaderPrice", 400));
            sList.add(s);
        }

        ModelFlowGdtAd gdtNPAd = FlowReaderGdtNPManager.getInstance().getGdtAd();
        if (gdtNPAd != null && gdtNPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(23);
            s.setPrice(getLowReaderPrice());
            s.setCPrice(BusinessUtil.formatConfigStrToInt("gdtNPFlowReaderCPrice", -1));

            sList.add(s);
        }

        if (tmAdView != null) {
            hasTmAd = true;
            ModelSort s = new ModelSort();
            s.setAdUnion(2);
            s.setPrice(tmAdView.getBidPrice());
            sList.add(s);
        }

        if (bdAdView != null && bdAdView.isReady(MyApp.mInstance) && bdAdView.getExpressAdView() != null) {
            hasBdAd = true;
            ModelSort s = new ModelSort();
            s.setAdUnion(3);
            // bd's ECPMLevel string is parsed with a default of 0.
            s.setPrice(BusinessUtil.formatStrToInt(bdAdView.getECPMLevel(), 0));
            sList.add(s);
        }

        ModelFlowBdAd bdTPHAd = FlowReaderBdTPHManager.getInstance().getAd();
        if (bdTPHAd != null && bdTPHAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(14);
            s.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHFlowReaderPrice", 400));
            sList.add(s);
        }

        ModelFlowBdAd bdTPAd = FlowReaderBdTPManager.getInstance().getAd();
        if (bdTPAd != null && bdTPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(15);
            s.setPrice(BusinessUtil.formatConfigStrToInt("bdTPFlowReaderPrice", 200));
            sList.add(s);
        }

        ModelFlowBdAd bdTPLAd = FlowReaderBdTPLManager.getInstance().getAd();
        if (bdTPLAd != null && bdTPLAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(16);
            s.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLFlowReaderPrice", 100));
            sList.add(s);
        }


        if (hyAd != null && hyAd.isAdValid() && hyAd.getData() != null && hyAd.getData().getEcpm() != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(9);
            int price = 0;

            try {
                // A non-numeric ecpm leaves the price at 0; the exception is printed and the
                // candidate is still added.
                price = Integer.valueOf(hyAd.getData().getEcpm());
            } catch (Exception e) {
                e.printStackTrace();
            }

            s.setPrice(price);
            sList.add(s);
        }

        if (bzAd != null && bzAdView != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(12);
            s.setPrice(bzAd.getECPM());
            sList.add(s);
        }

        if (oaAd != null && oaAdResponse != null && oaView != null && oaPrice > 0) {
            ModelSort s = new ModelSort();
            s.setAdUnion(26);
            s.setPrice((int) (oaPrice * BusinessUtil.getOAPriceRate()));
            sList.add(s);
        }

        if (qdAd != null && qdAd.isUsable() && qdAdView != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(29);
            s.setPrice(qdAd.getECPM());
            sList.add(s);
        }

        if (avAd != null && avAd.getAdControllerProxy().isReady()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(30);
            s.setPrice(avAd.getAdControllerProxy().getECPM());
            sList.add(s);
        }

        if (ltAd != null && ltAd.isReady() && !ltAd.isExpired()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(31);
            s.setPrice((int) (ltAd.getEcpm()));
            sList.add(s);
        }


        // With no candidates, -2 is logged and notified: no win notice and no loss notice go out,
        // but the one-shot flag is still set.
        if (sList.size() == 0) {
            addJingJiaLog("READER_FLOW", -2, 0, 0, sList);
            sendBiddingNotification(-2, 0, 0, false, false, false);
            return 0;
        }

        // After sorting, index 0 is taken as the winner and index 1 as the runner-up.
        MethodsUtil.sortAdByPrice(sList);
        for (ModelSort s : sList) {
            // The logged price includes cPrice, so NP entries show their adjusted value here.
            int price = s.getPrice() + s.getCPrice();
            LogUtil.writeLog("GdtUtilTest", getClass().getName() + " showFlowAd type=" + s.getAdUnion() + ",price=" + price);
        }


        ModelSort s = sList.get(0);
        // The floor check uses the price without cPrice. When it fails, loss notices go to the
        // ready gdt, tm, bd, yt and bz ads with the floor reported as the winning price, and no
        // view is attached.
        if (s.getPrice() < getLowReaderPrice()) {
            addJingJiaLog("READER_FLOW", -1, getLowReaderPrice(), 0, sList);
            sendBiddingNotification(-1, getLowReaderPrice(), 0, hasGdtAd, hasBdAd, hasTmAd);
            return 0;
        }

        // The second price starts from BusinessUtil.getSecondPrice of winner and floor and is
        // raised to the runner-up's price when that is higher. For example, a winner of 300 with a
        // runner-up of 250 reports 250 unless the helper already gives more.
        int secondPrice = BusinessUtil.getSecondPrice(s.getPrice(), getLowReaderPrice());
        if (sList.size() > 1 && sList.get(1).getPrice() > secondPrice) {
            secondPrice = sList.get(1).getPrice();
        }
        // Notices are sent before the view is attached. If the 15 s fallback already sent them,
        // this call does nothing, but the ad below is still shown.
        sendBiddingNotification(s.getAdUnion(), s.getPrice(), secondPrice, hasGdtAd, hasBdAd, hasTmAd);

        // The container background is made fully transparent before the winning view goes in.
        ll.setBackgroundColor(0x00000000);
        // Each tier branch hooks a show listener that logs with the tier's adUnion code and marks
        // the manager's ad as used. It keeps the ad in an m field so destroy can release it, then
        // adds its view.
        if (s.getAdUnion() == 17) {
            mTtTPHAd = ttTPHAd;
            if (mTtTPHAd != null) {
                mTtTPHAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(17);
                    }
                });

                mTtTPHAd.setUsed(true);
                ll.addView(mTtTPHAd.getTtAdView());
            }
        } else if (s.getAdUnion() == 18) {
            mTtTPAd = ttTPAd;
            if (mTtTPAd != null) {
                mTtTPAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(18);
                    }
                });
                mTtTPAd.setUsed(true);
                ll.addView(mTtTPAd.getTtAdView());
            }
        } else if (s.getAdUnion() == 19) {
            mTtTPLAd = ttTPLAd;
            if (mTtTPLAd != null) {
                mTtTPLAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(19);
                    }
                });
                mTtTPLAd.setUsed(true);
                ll.addView(mTtTPLAd.getTtAdView());
            }
        } else if (s.getAdUnion() == 24) {
            mTtNPAd = ttNPAd;
            if (mTtNPAd != null) {
                mTtNPAd.setAdListener(new OnTtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(24);
                    }
                });
                mTtNPAd.setUsed(true);
                ll.addView(mTtNPAd.getTtAdView());
            }
        } else if (s.getAdUnion() == 1) {
            // The direct gdt view was rendered at load time and is added as is.
            ll.addView(gdtAdView);
        } else if (s.getAdUnion() == 2) {
            // The tm view is added first and rendered afterwards.
            ll.addView(tmAdView.getNativeExpressAdView());
            tmAdView.render();
        } else if (s.getAdUnion() == 3) {
            ll.addView(bdAdView.getExpressAdView());
        } else if (s.getAdUnion() == 5) {
            ll.addView(lyAdView);
        } else if (s.getAdUnion() == 10) {
            ll.addView(ytAdView);
        } else if (s.getAdUnion() == 14) {
            mBdTPHAd = bdTPHAd;
            if (mBdTPHAd != null) {
                mBdTPHAd.setAdListener(new OnBdFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(14);
                    }
                });
                mBdTPHAd.setUsed(true);
                ll.addView(mBdTPHAd.getBdAdView().getExpressAdView());
            }
        } else if (s.getAdUnion() == 15) {
            mBdTPAd = bdTPAd;
            if (mBdTPAd != null) {
                mBdTPAd.setAdListener(new OnBdFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(15);
                    }
                });
                mBdTPAd.setUsed(true);
                ll.addView(mBdTPAd.getBdAdView().getExpressAdView());
            }
        } else if (s.getAdUnion() == 16) {
            mBdTPLAd = bdTPLAd;
            if (mBdTPLAd != null) {
                mBdTPLAd.setAdListener(new OnBdFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(16);
                    }
                });
                mBdTPLAd.setUsed(true);
                ll.addView(mBdTPLAd.getBdAdView().getExpressAdView());
            }
        } else if (s.getAdUnion() == 6) {
            mGdtTPAd = gdtTPAd;
            if (mGdtTPAd != null) {
                mGdtTPAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(6);
                    }
                });
                mGdtTPAd.setUsed(true);
                ll.addView(mGdtTPAd.getGdtTPAdView());
            }
        } else if (s.getAdUnion() == 7) {
            mGdtTPLAd = gdtTPLAd;
            if (mGdtTPLAd != null) {
                mGdtTPLAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(7);
                    }
                });
                mGdtTPLAd.setUsed(true);
                ll.addView(mGdtTPLAd.getGdtTPAdView());
            }
        } else if (s.getAdUnion() == 8) {
            mGdtTPHAd = gdtTPHAd;
            if (mGdtTPHAd != null) {
                mGdtTPHAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(8);
                    }
                });
                mGdtTPHAd.setUsed(true);
                ll.addView(mGdtTPHAd.getGdtTPAdView());
            }
        } else if (s.getAdUnion() == 23) {
            mGdtNPAd = gdtNPAd;
            if (mGdtNPAd != null) {
                mGdtNPAd.setAdListener(new OnGdtFlowAdListener() {
                    @Override
                    public void onAdShow() {
                        addShowLog(23);
                    }
                });
                mGdtNPAd.setUsed(true);
                ll.addView(mGdtNPAd.getGdtTPAdView());
            }
        } else if (s.getAdUnion() == 9) {
            List<View> ls = new ArrayList<View>();
            // The container itself is passed as the clickable area for the hy ad; its interaction
            // callbacks do nothing.
            ls.add(ll);//添加对广告点击区域的设置
            hyAd.bindAdToView(MyApp.mInstance, ll, ls, new RecylcerAdInteractionListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdRenderFailed() {
                }
            });
        } else if (s.getAdUnion() == 12) {
            ll.addView(bzAdView);
        } else if (s.getAdUnion() == 26) {
            // The container is registered as the oa clickable view before the rendered view is
            // added.
            oaAdResponse.registerNativeClickableView(ll);
            ll.addView(oaView);
        } else if (s.getAdUnion() == 29) {
            ll.addView(qdAdView);
        } else if (s.getAdUnion() == 30) {
            // av and lt attach their own views into the container through their SDK's showAd.
            avAd.getAdControllerProxy().showAd(ll);
        } else if (s.getAdUnion() == 31) {
            ltAd.showAd(ll);
        }

        // The auction log records the winner's code, price and second price together with the full
        // sorted list.
        addJingJiaLog("READER_FLOW", s.getAdUnion(), s.getPrice(), secondPrice, sList);

        // 1 means a winner passed the floor and its branch ran; 0 above means nothing was
        // attached.
        return 1;
    }

    /**
     * Sends win and loss notices at most once per instance. winAdType is the winner's adUnion
     * code, -1 for under-floor or -2 for no candidates. Only gdt (1), tm (2), bd (3), yt (10) and
     * bz (12) get win notices; any other winner gets none.
     */
    public void sendBiddingNotification(int winAdType, int winAdPrice, int sencondPrice, boolean hasGdtAd, boolean hasBdAd, boolean hasTmAd) {
        if (sendBiddingNoti) {
            return;
        }

        if (winAdType == 1) {
            HashMap<String, Object> ext = new HashMap<String, Object>();
            ext.put("expectCostPrice", winAdPrice);
            gdtAdView.sendWinNotification(ext);
            LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW gdtAdView.sendWinNotification");
        } else if (winAdType == 2) {
            tmAdView.sendWinNotice(winAdPrice);
            LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW tmAdView.sendWinNotice");
        } else if (winAdType == 3) {
            // bd gets its win notice only when ECPMLevel is a non-empty string, which is sent back
            // as the ecpm.
            if (bdAdView.getECPMLevel() != null && bdAdView.getECPMLevel().length() > 0) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("ecpm", bdAdView.getECPMLevel()); //是String类型
                map.put("adn", 10); //对方adn 比如聚合广告主竞价方
                map.put("ad_t", 7);    //对方sdk类型
                map.put("ad_time", System.currentTimeMillis() / 1000);//广告返回时间戳，秒
                map.put("bid_t", 3);//竞价类型 1:聚合二价，2:聚合最高价，3:客户端bidding
                bdAdView.biddingSuccess(map
                        , new BiddingListener() {
                            @Override
                            public void onBiddingResult(boolean isWin, String message, HashMap<String, Object> extra) {
                            }
                        });
                LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW bdAdView.biddingSuccess");
            }
        } else if (winAdType == 10) {
            // yt is told the second price, not its own price, on a win.
            yt.notifyBiddingWin(sencondPrice, CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, null);
        } else if (winAdType == 12) {
            Map<String, String> ext = new HashMap<String, String>();
            // bz reports its own ecpm as the winning price and the second price as the highest
            // losing price.
            ext.put("winPrice", String.valueOf(bzAd.getECPM()));
            ext.put("highestLossPrice", "" + sencondPrice);
            bzAd.sendWinNotificationWithInfo(ext);
        }

        // 有胜出方或低于底价时，向参与竞价但未胜出的广告回传竞败
        if (winAdType >= -1) {
            // Losers are reported for any winner and for the floor case (-1); -2 skips every loss
            // notice. gdt, tm and bd use the caller's has flags, while yt and bz use whether their
            // ad and view are held now. For example, if tier code 17 wins at 400 with a gdt ad
            // loaded, gdt gets a loss notice with winPrice 400.
            if (winAdType != 1) {
                if (hasGdtAd) {
                    HashMap<String, Object> ext = new HashMap<String, Object>();
                    ext.put("winPrice", winAdPrice);
                    ext.put("lossReason", 1);
                    ext.put("adnId", 2);
                    gdtAdView.sendLossNotification(ext);
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW gdtAdView.sendLossNotification");
                }
            }

            if (winAdType != 2) {
                if (hasTmAd) {
                    tmAdView.sendLossNotice(winAdPrice, 1);
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW tmAdView.sendLossNotice");
                }
            }

            if (winAdType != 3) {
                // The bd loss notice also needs a non-empty ECPMLevel; it reports the winning
                // price as the ecpm.
                if (hasBdAd && bdAdView.getECPMLevel() != null && bdAdView.getECPMLevel().length() > 0) {
                    LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                    map.put("ecpm", winAdPrice); //是int/float/double类型
                    map.put("adn", 10); //对方adn 比如聚合广告主竞价方
                    map.put("ad_t", 7);    //对方sdk类型
                    map.put("ad_time", System.currentTimeMillis() / 1000);//广告返回时间戳，秒
                    map.put("bid_t", 3);//竞价类型 1:聚合二价，2:聚合最高价，3:客户端bidding
                    map.put("reason", "203"); // 错误码
                    map.put("is_s", 2);
                    map.put("is_c", 2);
                    bdAdView.biddingFail(map
                            , new BiddingListener() {
                                @Override
                                public void onBiddingResult(boolean isWin, String message, HashMap<String, Object> extra) {
                                }
                            });
                    LogUtil.writeLog("GdtUtil", getClass().getName() + " sendBiddingNotification FLOW bdAdView.biddingFail");
                }
            }

            if (winAdType != 10) {
                if (ytAd != null && ytAdView != null) {
                    yt.notifyBiddingLose(winAdPrice, CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, LoseReasonEnum.PRICE_LOW, null);
                }
            }

            if (winAdType != 12) {
                if (bzAd != null && bzAdView != null) {
                    Map<String, String> ext = new HashMap<String, String>();
                    ext.put("winPrice", winAdPrice + "");
                    ext.put("lossReason", "1");
                    bzAd.sendLossNotificationWithInfo(ext);
                }
            }
        }

        // Set on every path that got past the guard, including -2, so later calls from showAd or
        // the fallback send nothing.
        sendBiddingNoti = true;
    }

    /**
     * Builds the same candidate list as showAd. In check-only mode it returns the top price plus
     * cPrice and sends nothing. Otherwise it applies the floor and second-price rule and sends
     * notices like showAd but attaches no view; that path always returns 0.
     */
    private int sendBiddingNotification(boolean checkOnly) {
        // The guard only applies to the sending path; check-only calls still compute a price after
        // notices were sent.
        if (sendBiddingNoti && !checkOnly) {
            return 0;
        }
        boolean hasGdtAd = false;
        boolean hasTmAd = false;
        boolean hasBdAd = false;
        List<ModelSort> sList = new ArrayList<ModelSort>();

        ModelFlowTtAd ttTPHAd = FlowReaderTtTPHManager.getInstance().getTtAd();
        if (ttTPHAd != null && ttTPHAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(17);
            s.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHFlowReaderPrice", 400));
            sList.add(s);
        }

        ModelFlowTtAd ttTPAd = FlowReaderTtTPManager.getInstance().getTtAd();
        if (ttTPAd != null && ttTPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(18);
            s.setPrice(BusinessUtil.formatConfigStrToInt("ttTPFlowReaderPrice", 200));
            sList.add(s);
        }

        ModelFlowTtAd ttTPLAd = FlowReaderTtTPLManager.getInstance().getTtAd();
        if (ttTPLAd != null && ttTPLAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(19);
            s.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLFlowReaderPrice", 100));
            sList.add(s);
        }

        ModelFlowTtAd ttNPAd = FlowReaderTtNPManager.getInstance().getTtAd();
        if (ttNPAd != null && ttNPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(24);
            s.setPrice(getLowReaderPrice());
            s.setCPrice(BusinessUtil.formatConfigStrToInt("ttNPFlowReaderCPrice", -3));
            sList.add(s);
        }

        if (gdtAdView != null && gdtAdView.isValid()) {
            hasGdtAd = true;
            ModelSort s = new ModelSort();
            s.setAdUnion(1);
            s.setPrice(gdtAdView.getECPM());
            sList.add(s);
        }

        if (lyAdView != null && lyAd.getEcpm() > 0) {
            ModelSort s = new ModelSort();
            s.setAdUnion(5);
            s.setPrice((int) (lyAd.getEcpm() * BusinessUtil.getLyPriceRate()));

            if (System.currentTimeMillis() - lyLoadTime > 1800000L) {
                s.setPrice(0);
            }
            sList.add(s);
        }

        if (ytAd != null && ytAdView != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(10);
            int price = BusinessUtil.formatStrToInt(ytAd.getECPM(), 0);
            s.setPrice((int) (price * BusinessUtil.getYTPriceRate()));

            sList.add(s);
        }

        ModelFlowGdtAd gdtTPAd = FlowReaderGdtTPManager.getInstance().getGdtAd();
        if (gdtTPAd != null && gdtTPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(6);
            s.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPFlowReaderPrice", 200));
            sList.add(s);
        }

        ModelFlowGdtAd gdtTPLAd = FlowReaderGdtTPLManager.getInstance().getGdtAd();
        if (gdtTPLAd != null && gdtTPLAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(7);
            s.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLFlowReaderPrice", 101));
            sList.add(s);
        }

        ModelFlowGdtAd gdtTPHAd = FlowReaderGdtTPHManager.getInstance().getGdtAd();
        if (gdtTPHAd != null && gdtTPHAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(8);
            s.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHFlowReaderPrice", 400));
            sList.add(s);
        }

        ModelFlowGdtAd gdtNPAd = FlowReaderGdtNPManager.getInstance().getGdtAd();
        if (gdtNPAd != null && gdtNPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(23);
            s.setPrice(getLowReaderPrice());
            s.setCPrice(BusinessUtil.formatConfigStrToInt("gdtNPFlowReaderCPrice", -1));

            sList.add(s);
        }

        if (tmAdView != null) {
            hasTmAd = true;
            ModelSort s = new ModelSort();
            s.setAdUnion(2);
            s.setPrice(tmAdView.getBidPrice());
            sList.add(s);
        }

        if (bdAdView != null && bdAdView.isReady(MyApp.mInstance) && bdAdView.getExpressAdView() != null) {
            hasBdAd = true;
            ModelSort s = new ModelSort();
            s.setAdUnion(3);
            s.setPrice(BusinessUtil.formatStrToInt(bdAdView.getECPMLevel(), 0));
            sList.add(s);
        }

        ModelFlowBdAd bdTPHAd = FlowReaderBdTPHManager.getInstance().getAd();
        if (bdTPHAd != null && bdTPHAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(14);
            s.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHFlowReaderPrice", 400));
            sList.add(s);
        }

        ModelFlowBdAd bdTPAd = FlowReaderBdTPManager.getInstance().getAd();
        if (bdTPAd != null && bdTPAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(15);
            s.setPrice(BusinessUtil.formatConfigStrToInt("bdTPFlowReaderPrice", 200));
            sList.add(s);
        }

        ModelFlowBdAd bdTPLAd = FlowReaderBdTPLManager.getInstance().getAd();
        if (bdTPLAd != null && bdTPLAd.isValid()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(16);
            s.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLFlowReaderPrice", 100));
            sList.add(s);
        }


        if (hyAd != null && hyAd.isAdValid() && hyAd.getData() != null && hyAd.getData().getEcpm() != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(9);
            int price = 0;

            try {
                price = Integer.valueOf(hyAd.getData().getEcpm());
            } catch (Exception e) {
                e.printStackTrace();
            }

            s.setPrice(price);
            sList.add(s);
        }

        if (bzAd != null && bzAdView != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(12);
            s.setPrice(bzAd.getECPM());
            sList.add(s);
        }

        if (oaAd != null && oaAdResponse != null && oaView != null && oaPrice > 0) {
            ModelSort s = new ModelSort();
            s.setAdUnion(26);
            s.setPrice((int) (oaPrice * BusinessUtil.getOAPriceRate()));
            sList.add(s);
        }

        if (qdAd != null && qdAd.isUsable() && qdAdView != null) {
            ModelSort s = new ModelSort();
            s.setAdUnion(29);
            s.setPrice(qdAd.getECPM());
            sList.add(s);
        }

        if (avAd != null && avAd.getAdControllerProxy().isReady()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(30);
            s.setPrice(avAd.getAdControllerProxy().getECPM());
            sList.add(s);
        }

        if (ltAd != null && ltAd.isReady() && !ltAd.isExpired()) {
            ModelSort s = new ModelSort();
            s.setAdUnion(31);
            s.setPrice((int) (ltAd.getEcpm()));
            sList.add(s);
        }

        if (sList.size() == 0) {
            // The empty case only notifies when not check-only, and the result is 0 either way,
            // which lets every tier stage threshold above 0 start its requests.
            if (!checkOnly) {
                sendBiddingNotification(-2, 0, 0, false, false, false);
            }
            return 0;
        }

        MethodsUtil.sortAdByPrice(sList);
        ModelSort s = sList.get(0);

        if (checkOnly) {
            // The tier stages compare this adjusted value to their thresholds, so an NP entry
            // counts as floor plus cPrice here.
            return s.getPrice() + s.getCPrice();
        }

        // From here the logic repeats showAd's floor and second-price steps, without the auction
        // log and without a view.
        if (s.getPrice() < getLowReaderPrice()) {
            sendBiddingNotification(-1, getLowReaderPrice(), 0, hasGdtAd, hasBdAd, hasTmAd);
            return 0;
        }

        int secondPrice = BusinessUtil.getSecondPrice(s.getPrice(), getLowReaderPrice());
        if (sList.size() > 1 && sList.get(1).getPrice() > secondPrice) {
            secondPrice = sList.get(1).getPrice();
        }
        sendBiddingNotification(s.getAdUnion(), s.getPrice(), secondPrice, hasGdtAd, hasBdAd, hasTmAd);

        return 0;
    }

    /**
     * Stops the 15 s fallback timer and the tier polling. Tier ads are removed from their managers
     * and destroyed only when showAd took them; tier ads left unshown are not touched here.
     */
    public void destroy() {
        // Removing both callbacks stops the pending fallback notice and the tier polling, even if
        // their time has not come yet.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mCheckRunnable);
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }

        if (mGdtTPHAd != null) {
            // Each shown tier ad is removed from its manager before it is destroyed, and then the
            // field is cleared.
            FlowReaderGdtTPHManager.getInstance().removeFromHashMap(mGdtTPHAd);
            mGdtTPHAd.destroy();
            mGdtTPHAd = null;
        }
        if (mGdtTPAd != null) {
            FlowReaderGdtTPManager.getInstance().removeFromHashMap(mGdtTPAd);
            mGdtTPAd.destroy();
            mGdtTPAd = null;
        }
        if (mGdtTPLAd != null) {
            FlowReaderGdtTPLManager.getInstance().removeFromHashMap(mGdtTPLAd);
            mGdtTPLAd.destroy();
            mGdtTPLAd = null;
        }
        if (mGdtNPAd != null) {
            FlowReaderGdtNPManager.getInstance().removeFromHashMap(mGdtNPAd);
            mGdtNPAd.destroy();
            mGdtNPAd = null;
        }
        if (mTtTPHAd != null) {
            FlowReaderTtTPHManager.getInstance().removeFromHashMap(mTtTPHAd);
            mTtTPHAd.destroy();
            mTtTPHAd = null;
        }
        if (mTtTPAd != null) {
            FlowReaderTtTPManager.getInstance().removeFromHashMap(mTtTPAd);
            mTtTPAd.destroy();
            mTtTPAd = null;
        }
        if (mTtTPLAd != null) {
            FlowReaderTtTPLManager.getInstance().removeFromHashMap(mTtTPLAd);
            mTtTPLAd.destroy();
            mTtTPLAd = null;
        }
        if (mTtNPAd != null) {
            FlowReaderTtNPManager.getInstance().removeFromHashMap(mTtNPAd);
            mTtNPAd.destroy();
            mTtNPAd = null;
        }
        if (mBdTPHAd != null) {
            FlowReaderBdTPHManager.getInstance().removeFromHashMap(mBdTPHAd);
            mBdTPHAd.destroy();
            mBdTPHAd = null;
        }
        if (mBdTPAd != null) {
            FlowReaderBdTPManager.getInstance().removeFromHashMap(mBdTPAd);
            mBdTPAd.destroy();
            mBdTPAd = null;
        }
        if (mBdTPLAd != null) {
            FlowReaderBdTPLManager.getInstance().removeFromHashMap(mBdTPLAd);
            mBdTPLAd.destroy();
            mBdTPLAd = null;
        }


        // tm releases both the loaded ad info and the loader.
        if (tmAdView != null) {
            tmAdView.release();
        }
        if (tmExpressAd != null) {
            tmExpressAd.release();
        }

        // hy destroys both the ad and its loader.
        if (hyAd != null) {
            hyAd.destroy();
        }

        if (hyAdLoader != null) {
            hyAdLoader.destroy();
        }
        if (bzAd != null) {
            bzAd.destroy();
            bzAd = null;
        }
        if (lyAd != null) {
            lyAd.destroy();
            lyAd = null;
        }
        if (ytAd != null) {
            ytAd.destroy();
            ytAd = null;
        }

        if (oaAd != null) {
            oaAd.onDestroy();
            oaAd = null;
        }

        if (oaAdResponse != null) {
            oaAdResponse.onDestroy();
            oaAdResponse = null;
        }

        if (qdAd != null) {
            qdAd.destroy();
            qdAd = null;
        }

        if (ltAd != null) {
            ltAd.destroy();
            ltAd = null;
        }
    }

    /**
     * Feed floor price from config, default 100. It is used as the showAd threshold, the bd bid
     * floor and the NP tier price.
     */
    public static int getLowReaderPrice() {
        return BusinessUtil.formatConfigStrToInt("lowFlowReaderPrice", 100);
    }

    /**
     * Returns true when any valid TPH, TP or TPL ad from the gdt, tt or bd managers already has a
     * price at least as high as the one about to be requested. The NP managers are not checked.
     * For example, a valid gdt TPH ad at 400 makes a TP request at 200 skip, and so does a second
     * TPH request at 400.
     */
    private boolean skipRequestLowTPPriceAd(int price) {
        //已有不低于该价格的有效广告时跳过请求


        ModelFlowGdtAd gdtAdHT = FlowReaderGdtTPHManager.getInstance().getGdtAd();
        if (gdtAdHT != null && gdtAdHT.isValid() && gdtAdHT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + gdtAdHT.getPrice() + ",ad=" + gdtAdHT);
            return true;
        }

        ModelFlowTtAd ttAdHT = FlowReaderTtTPHManager.getInstance().getTtAd();
        if (ttAdHT != null && ttAdHT.isValid() && ttAdHT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + ttAdHT.getPrice() + ",ad=" + ttAdHT);
            return true;
        }

        ModelFlowBdAd bdAdHT = FlowReaderBdTPHManager.getInstance().getAd();
        if (bdAdHT != null && bdAdHT.isValid() && bdAdHT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + bdAdHT.getPrice() + ",ad=" + bdAdHT);
            return true;
        }

        ModelFlowGdtAd gdtAdT = FlowReaderGdtTPManager.getInstance().getGdtAd();
        if (gdtAdT != null && gdtAdT.isValid() && gdtAdT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + gdtAdT.getPrice() + ",ad=" + gdtAdT);
            return true;
        }

        ModelFlowTtAd ttAdT = FlowReaderTtTPManager.getInstance().getTtAd();
        if (ttAdT != null && ttAdT.isValid() && ttAdT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + ttAdT.getPrice() + ",ad=" + ttAdT);
            return true;
        }

        ModelFlowBdAd bdAdT = FlowReaderBdTPManager.getInstance().getAd();
        if (bdAdT != null && bdAdT.isValid() && bdAdT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + bdAdT.getPrice() + ",ad=" + bdAdT);
            return true;
        }

        ModelFlowGdtAd gdtAdLT = FlowReaderGdtTPLManager.getInstance().getGdtAd();
        if (gdtAdLT != null && gdtAdLT.isValid() && gdtAdLT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + gdtAdLT.getPrice() + ",ad=" + gdtAdLT);
            return true;
        }

        ModelFlowTtAd ttAdLT = FlowReaderTtTPLManager.getInstance().getTtAd();
        if (ttAdLT != null && ttAdLT.isValid() && ttAdLT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + ttAdLT.getPrice() + ",ad=" + ttAdLT);
            return true;
        }

        ModelFlowBdAd bdAdLT = FlowReaderBdTPLManager.getInstance().getAd();
        if (bdAdLT != null && bdAdLT.isValid() && bdAdLT.getPrice() >= price) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " skipRequestLowTPPriceAd price=" + price + ",existAdPrice = " + bdAdLT.getPrice() + ",ad=" + bdAdLT);
            return true;
        }
        return false;
    }


    /**
     * Read by mCheckRunnable on each tick; true stops any further tier requests.
     */
    public boolean isUsed() {
        return used;
    }

    /**
     * Setting true stops tier polling at the next 100 ms tick. It does not cancel requests already
     * sent or the 15 s fallback.
     */
    public void setUsed(boolean used) {
        this.used = used;
    }
}
