/*
 * Runs a splash-ad auction across many ad sources and shows the single winner in a container
 * supplied by the caller. loadAd starts every enabled direct source at once and starts a high
 * price tier through the bd, gdt and tt tier managers 50 ms later. It then polls every 100 ms,
 * opening the middle and low tiers only while the best price on hand stays below each tier's
 * configured price. Load callbacks mostly record fill state in per-source flags and fields, and
 * nothing is shown until the owner calls checkShow. checkShow ranks every filled candidate by
 * price, gives up if the best is under the lowKpPrice floor, and otherwise shows the top one and
 * sends win and loss notices. Close, landing-page close and no-ad outcomes reach the owner through
 * KpAdListener, and destroy releases the ads and any pending Handler callbacks.
 */
package com.renlavex.txtreader.jj;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cj.mobile.CJSplash;
import cj.mobile.listener.CJSplashListener;

import cn.haorui.sdk.core.ad.splash.ISplashAd;
import cn.haorui.sdk.core.ad.splash.SplashAdListener;
import cn.haorui.sdk.core.ad.splash.SplashAdLoader;
import cn.haorui.sdk.core.loader.AdPlatformError;

import com.adgain.sdk.api.AdRequest;
import com.adgain.sdk.api.SplashAd;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;
import com.alliance.ssp.ad.event.AdnTypeEnum;
import com.alliance.ssp.ad.event.CurrencyEnum;
import com.alliance.ssp.ad.event.LoseReasonEnum;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.beizi.fusion.AdListener;
import com.jiaads.advista.mob.ad.TemplateAd;
import com.jiaads.advista.sdk.AdLoadParams;
import com.jiaads.advista.sdk.AdvistaSdk;
import com.kc.openset.ad.listener.OSETSplashAdLoadListener;
import com.kc.openset.ad.listener.OSETSplashListener;
import com.kc.openset.ad.splash.OSETSplash;
import com.kc.openset.ad.splash.OSETSplashAd;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashEventListener;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashLoadListener;
import com.elvazo.ltsdk.core.load.splash.LTSplashAd;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.bdTP.KpBdTPHManager;
import com.renlavex.txtreader.jj.bdTP.KpBdTPLManager;
import com.renlavex.txtreader.jj.bdTP.KpBdTPManager;
import com.renlavex.txtreader.jj.bdTP.ModelKpBdAd;
import com.renlavex.txtreader.jj.bdTP.OnBdKpAdListener;
import com.renlavex.txtreader.jj.gdtTP.KpGdtTPHManager;
import com.renlavex.txtreader.jj.gdtTP.KpGdtTPLManager;
import com.renlavex.txtreader.jj.gdtTP.KpGdtTPManager;
import com.renlavex.txtreader.jj.gdtTP.ModelKpGdtAd;
import com.renlavex.txtreader.jj.gdtTP.OnGdtKpAdListener;
import com.renlavex.txtreader.jj.ttTP.KpTtTPHManager;
import com.renlavex.txtreader.jj.ttTP.KpTtTPLManager;
import com.renlavex.txtreader.jj.ttTP.KpTtTPManager;
import com.renlavex.txtreader.jj.ttTP.ModelKpTtAd;
import com.renlavex.txtreader.jj.ttTP.OnTtKpAdListener;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseAd, which supplies mHandler and the addShowLog and addJingJiaLog helpers used
 * throughout. One instance runs one auction: nothing resets the state flags, the tier markers or
 * curShowAdUnion, so a second loadAd or checkShow on the same instance starts from the first run's
 * leftover state.
 */
public class MKpAd extends BaseAd {

    // 开屏广告加载超时时间
    private static final int TIME_OUT = 6000;
    /**
     * Delay in ms between telling certain winners to show and mShowTimeOutRunnable checking that
     * they really appeared. Only some winner branches in checkShow post that check.
     */
    private static final int SHOW_TIME_OUT = 5000;

    // 开屏广告是否已经被点击
    private boolean adClicked;

    /**
     * Set true at every exit of checkShow, whether a winner was chosen or the auction was given
     * up. The gdt load and no-fill callbacks read it, so a gdt response that arrives after the
     * auction is answered with a loss notification instead of joining it.
     */
    private boolean biddingOver;

    /**
     * Per-source state flags. A Finish flag turns true when its source is disabled, skipped or has
     * answered either way, and in this class it is read only by the log line at the start of
     * checkShow. A Loaded flag turns true on a usable fill and gates entry into the auction. A
     * Show flag turns true on exposure and is what mShowTimeOutRunnable checks for the chosen
     * source.
     */
    private boolean adgFinish;
    private boolean adgLoaded;
    private boolean adgShow;
    private boolean avFinish;
    private boolean avLoaded;
    private boolean bdFinish;
    private boolean bdLoaded;
    private boolean bzFinish;
    private boolean bzLoaded;
    private boolean bzShow;
    private boolean gdtFinish;
    private boolean gdtLoaded;
    private boolean hyFinish;
    private boolean hyLoaded;
    private boolean hyShow;
    private boolean ltFinish;
    private boolean ltLoaded;
    private CJSplash lyAd;
    private boolean lyFinish;
    /**
     * Time of the ly onLoad callback in ms. checkShow and getNowHighestPrice price an ly ad at 0
     * once more than 30 minutes have passed since then.
     */
    private long lyLoadTime;
    private boolean lyLoaded;
    private boolean lyShow;
    /**
     * Tier ads that won and were shown. Each field is assigned only in its own winning branch of
     * checkShow, so destroy releases just the tier ad that was shown and does not touch tier ads
     * that lost.
     */
    private ModelKpBdAd mBdTPAd;
    private ModelKpBdAd mBdTPHAd;
    private ModelKpBdAd mBdTPLAd;
    private ModelKpGdtAd mGdtTPAd;
    private ModelKpGdtAd mGdtTPHAd;
    private ModelKpGdtAd mGdtTPLAd;
    private ModelKpTtAd mTtTPAd;
    private ModelKpTtAd mTtTPHAd;
    private ModelKpTtAd mTtTPLAd;
    private boolean oaFinish;
    private boolean qdFinish;
    private boolean qdLoaded;
    /**
     * The tm loader. tmAdInfo below holds the filled result, and checkShow uses that field alone
     * to decide whether tm bids.
     */
    private com.tianmu.ad.SplashAd tmAd;
    private SplashAdInfo tmAdInfo;
    private boolean tmFinish;
    private boolean tmShow;
    private boolean ytFinish;

    /**
     * Callbacks to the owner of the splash screen. onAdClose comes from any source's close, skip,
     * dismiss or time-over event. onLpClose comes only from the bd sources' landing-page close.
     * onNoAd comes from an empty or below-floor auction, from a failure of the chosen source, or
     * from the show timeout. The first two also record lastKpShowTime before they fire.
     */
    public interface KpAdListener{
        void onAdClose();
        void onLpClose();
        void onNoAd();
    }

    /**
     * Host activity used to build most requests and used again when showing ly and qd;
     * setContainer can replace it.
     */
    private Activity mActivity;
    /**
     * Container the winner is rendered into. checkShow either adds views to it or passes it to
     * each source's show call, and the yt skip handler clears it.
     */
    private LinearLayout mLlAd;
    private KpAdListener kpAdListener;

    /**
     * Stores the host activity, container and listener and builds the two Handler-driven
     * runnables; no request starts until loadAd is called. mHandler is created with the
     * no-argument Handler constructor on the calling thread's Looper, so the constructor must run
     * on a thread that has one, such as the main thread.
     */
    public MKpAd(Activity context, LinearLayout llAd, KpAdListener kpAdListener){
        mLlAd = llAd;
        mActivity = context;
        this.kpAdListener = kpAdListener;

        mHandler = new Handler();
        // Tier scheduler. loadAd first posts it after 100 ms, and it reposts itself every 100 ms
        // while waiting is still needed. Each run may open the middle (TP) tier, then the low
        // (TPL) tier, and then decides from the current best price whether to run again. It never
        // calls checkShow; it only drives the tier requests.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Elapsed ms since loadAd, used only in the log lines below.
                long time = System.currentTimeMillis() - requestTime;

                // 开始请求
                if (!tpRequest && tphRequest && KpBdTPHManager.isAdFinish() && KpGdtTPHManager.isAdFinish() && KpTtTPHManager.isAdFinish()){
                    // Set before the price test, so the middle tier is considered only once, even
                    // when the price test skips its requests.
                    tpRequest = true;

                    // The middle tier opens only while the best filled price is below its price,
                    // default 1500. Example: a high-tier ad priced 2000 is already filled, so 2000
                    // >= 1500 and the three TP loaders are not called.
                    int tpKpPrice = BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500);
                    int nowHighestKpAdPrice = getNowHighestPrice();
                    if (nowHighestKpAdPrice < tpKpPrice){
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestKpAdPrice + ",start tp ad time=" + time);
                        loadGdtTPAd();
                        loadBdTPAd();
                        loadTtTPAd();
                    }else {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestKpAdPrice + ",skip tp ad time=" + time);
                    }
                }
                // The low tier waits for the middle tier: tpRequest must be set and all three
                // middle-tier managers must report finished through their static isAdFinish.
                if (!tplRequest && tpRequest && KpBdTPManager.isAdFinish() && KpGdtTPManager.isAdFinish() && KpTtTPManager.isAdFinish()) {
                    tplRequest = true;

                    // Same rule one tier down. The low tier opens only while the best price is
                    // below gdtTPLKpPrice, default 1000, and tplRequest is set first so this block
                    // runs once.
                    int tplKpPrice = BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000);
                    int nowHighestKpAdPrice = getNowHighestPrice();
                    if (nowHighestKpAdPrice < tplKpPrice) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestKpAdPrice + ",start tpl ad time=" + time);
                        loadGdtTPLAd();
                        loadBdTPLAd();
                        loadTtTPLAd();
                    }else {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " nowHighestPrice=" + nowHighestKpAdPrice + ",skip tpl ad time=" + time);
                    }
                }

                // 价格不够时继续等待各层请求完成
                int nowHighestKpAdPrice = getNowHighestPrice();
                // From here on the runnable only decides whether to run again. While the best
                // price is under the high-tier price and the middle tier has not been opened, it
                // waits until all three high-tier managers finish.
                if (nowHighestKpAdPrice < BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 3000)){
                    if (!tpRequest && (!KpBdTPHManager.isAdFinish() || !KpGdtTPHManager.isAdFinish() || !KpTtTPHManager.isAdFinish())){
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " tpRequest not start, tphRequest not finish time=" + time);
                        mHandler.postDelayed(mRunnable, 100);
                        return;
                    }
                }
                // Below the middle-tier price, polling continues until the middle tier has been
                // opened. Before the low tier opens, polling also continues until all three
                // middle-tier managers finish.
                if (nowHighestKpAdPrice < BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500)) {
                    if (!tpRequest) {
                        mHandler.postDelayed(mRunnable, 100);
                        return;
                    } else if (!tplRequest && (!KpBdTPManager.isAdFinish() || !KpGdtTPManager.isAdFinish() || !KpTtTPManager.isAdFinish())) {
                        LogUtil.writeLog("GdtUtil", getClass().getName() + " tplRequest not start,tpRequest not finish time=" + time);
                        mHandler.postDelayed(mRunnable, 100);
                        return;
                    }
                }
                // Below the low-tier price, polling continues until the low tier is opened and all
                // three of its managers finish. When none of these three blocks reposts, polling
                // stops for good. Example: best price 1200 with tpRequest and tplRequest set. 1200
                // is below 3000 and 1500, but both waits are satisfied, and 1200 < 1000 is false,
                // so the runnable returns without reposting.
                if (nowHighestKpAdPrice < BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000)) {
                    if (!tplRequest){
                        mHandler.postDelayed(mRunnable, 100);
                        return;
                    }else if (!KpBdTPLManager.isAdFinish() || !KpGdtTPLManager.isAdFinish() || !KpTtTPLManager.isAdFinish()) {
                        mHandler.postDelayed(mRunnable, 100);
                        return;
                    }
                }
            }
        };

        // Runs SHOW_TIME_OUT ms after checkShow tells certain winners to show. If the chosen
        // source has not reported exposure by then, the splash is given up through noAd. noAd also
        // removes this runnable, so a failure reported earlier cancels it. Union codes with no
        // case here do nothing.
        mShowTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // 最终展示广告展示超时
                if (curShowAdUnion == 17){
                    // The tt tiers keep their exposure state in the tier ad itself, read through
                    // isTtShow, rather than in a flag of this class.
                    if (mTtTPHAd != null && !mTtTPHAd.isTtShow()){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 18){
                    if (mTtTPAd != null && !mTtTPAd.isTtShow()){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 19){
                    if (mTtTPLAd != null && !mTtTPLAd.isTtShow()){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 5){
                    if (!lyShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 9){
                    if (!hyShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 10){
                    if (!ytShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 12){
                    if (!bzShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 26){
                    if (!oaShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 27){
                    if (!adgShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 29){
                    if (!qdShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 30){
                    if (!avShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 31){
                    if (!ltShow){
                        noAd("超时未展示");
                    }
                }else if (curShowAdUnion == 2){
                    if (!tmShow){
                        noAd("超时未展示");
                    }
                }
            }
        };
    }

    /**
     * Start time of loadAd in ms, used for elapsed time in the scheduler's log lines.
     */
    private long requestTime;
    /**
     * tpRequest and tplRequest record that the middle and low tiers were considered, whether or
     * not their requests were sent. tphRequest records that the high tier was started. The
     * scheduler's order of checks depends on all three.
     */
    private boolean tpRequest;
    private boolean tplRequest;
    private boolean tphRequest;
    private Runnable mRunnable;
    private Runnable mShowTimeOutRunnable;
    /**
     * Starts the auction. Every direct source is requested immediately, and each loader returns
     * early when its online switch, SDK level or host activity rules it out. The high price tier
     * follows 50 ms later. The scheduler's first run at 100 ms therefore already sees tphRequest
     * set, because both delays are posted on the same Handler and run in time order.
     */
    public void loadAd(){

        loadLYAd();
        loadGdtAd();
        loadBzAd();
        loadTmAd();
        loadBdAd();
        loadHyAd();
        loadYtAd();
        loadOAAd();
        loadAdgAd();
        loadQDAd();
        loadAVAd();
        loadLTAd();

        // Deferred high-tier start. tphRequest is set before the loaders run so the scheduler can
        // begin checking the high-tier managers.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tphRequest = true;
                loadGdtTPHAd();
                loadBdTPHAd();
                loadTtTPHAd();
            }
        }, 50);

        // Recorded after the requests are sent; the scheduler measures elapsed time from here.
        requestTime = System.currentTimeMillis();
        mHandler.postDelayed(mRunnable, 100);
    }

    /**
     * Rebinds the host activity, container and listener for an instance that was loaded against
     * another screen. It must come before checkShow, because showing uses mLlAd and the ly and qd
     * branches use mActivity. It must also come before any close or no-ad event, so that event
     * reaches the new listener.
     */
    public void setContainer(Activity context, LinearLayout llAd, KpAdListener kpAdListener) {
        mActivity = context;
        mLlAd = llAd;
        this.kpAdListener = kpAdListener;
    }

    /**
     * Lifecycle hooks are left empty; no source here is paused or resumed.
     */
    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Direct gdt splash. It is fetched without being shown, joins the auction under union code 1
     * at its own getECPM price, and is shown with showAd only if it wins.
     */
    private SplashAD gdtAd;
    private void loadGdtAd() {
        // Every loader reads an online switch and runs only when the value equals "1". For most
        // direct sources, any other value marks the source finished, so it never bids.
        String gdtKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp");
        if (!gdtKp.equals("1")){
            gdtFinish = true;
            return;
        }

        // Each loader initialises its SDK through MyApp before it builds the request.
        MyApp.mInstance.initGDT(true);
        // The third constructor argument is the fetch timeout, 5000 ms.
        gdtAd = new SplashAD(mActivity, "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addGdtKp onADDismissed " + gdtAd.isValid());
                // Dismissal of the shown gdt splash is reported as a normal close.
                adClose();
            }
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addGdtKp onNoAD " + (adError == null ? "" : adError.getErrorMsg()));
                gdtFinish = true;

                // A no-fill that arrives after the auction was decided, when gdt did not win, is
                // reported back as a loss with reason 2.
                if (biddingOver && curShowAdUnion != 1){
                    HashMap<String, Object> lossMap = new HashMap<>();
                    lossMap.put("lossReason", 2);
                    lossMap.put("adnId", 2);//ADN_ID：GDT的ADN_ID是2
                    gdtAd.sendLossNotification(lossMap);
                }

                // When gdt is the chosen source, a failure now means nothing will be shown, so the
                // owner is told there is no ad.
                if (curShowAdUnion == 1){
                    String error = "";
                    if (adError != null){
                        error = adError.getErrorMsg();
                    }
                    noAd(error);
                }
            }
            @Override
            public void onADPresent() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addGdtKp onADPresent ");
            }
            @Override
            public void onADClicked() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addGdtKp onADClicked ");
                // Every source's click sets this one shared flag, which the owner reads through
                // isAdClicked.
                adClicked = true;
            }
            @Override
            public void onADTick(long l) {

            }
            @Override
            public void onADExposure() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addGdtKp onADExposure ");
                // addShowLog receives the same union code, 1, that gdt bids under in checkShow.
                addShowLog(1);
            }
            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addGdtKp onADLoaded ");
                // Finish and Loaded are both set here; checkShow also requires gdtAd.isValid()
                // before it lets gdt bid.
                gdtFinish = true;
                gdtLoaded = true;

                // A fill that arrives after the auction ended cannot take part, so it is answered
                // with a loss notification straight away.
                if (biddingOver){
                    // 竞价已结束，加载完成的广告按竞败通知
                    HashMap<String, Object> lossMap = new HashMap<>();
                    lossMap.put("lossReason", 10001);
                    lossMap.put("adnId", 2);//ADN_ID：GDT的ADN_ID是2
                    gdtAd.sendLossNotification(lossMap);
                }
            }
        }, 5 * 1000);
        LogUtil.writeLog("GdtUtil",getClass().getName() + " addGdtKp " + gdtAd.isValid());
        // Loads only. Showing waits for checkShow's showAd call so the ad can first be priced
        // against the others.
        gdtAd.fetchAdOnly();
    }

    /**
     * Requests a gdt ad for the high tier at the fixed price gdtTPHKpPrice, default 2000, through
     * the tier manager. The tier is skipped when the gdtKp switch is off or a tier ad priced at
     * least that high is already filled.
     */
    private void loadGdtTPHAd() {
        String gdtKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp");
        if (!gdtKp.equals("1")) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        int tphKpPrice = BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 2000);
        // Example: a bd high-tier ad already holds 2000 and this tier asks 2000, so 2000 >= 2000
        // and the request is skipped.
        if (skipRequestLowTPPriceAd(tphKpPrice)){
            return;
        }
        // The manager keeps the result. checkShow later reads it back with getGdtAd(), and the
        // scheduler polls KpGdtTPHManager.isAdFinish().
        KpGdtTPHManager.getInstance().requestAd(tphKpPrice,mActivity);
    }

    /**
     * Middle-tier counterpart of loadGdtTPHAd at gdtTPKpPrice, default 1500; only the scheduler
     * calls it.
     */
    private void loadGdtTPAd() {
        String gdtKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp");
        if (!gdtKp.equals("1")) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        int tpKpPrice = BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500);
        if (skipRequestLowTPPriceAd(tpKpPrice)){
            return;
        }
        KpGdtTPManager.getInstance().requestAd(tpKpPrice,mActivity);
    }

    /**
     * Low-tier counterpart at gdtTPLKpPrice, default 1000; also called only from the scheduler.
     */
    private void loadGdtTPLAd() {
        String gdtKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp");
        if (!gdtKp.equals("1")) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        int tplKpPrice = BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000);
        if (skipRequestLowTPPriceAd(tplKpPrice)){
            return;
        }
        KpGdtTPLManager.getInstance().requestAd(tplKpPrice,mActivity);
    }

    /**
     * Direct bz splash. It bids with getECPM under union code 12 once onAdLoaded fires.
     */
    private com.beizi.fusion.SplashAd bzAD;
    private void loadBzAd() {
        // bz, hy, yt, oa and adg need API level 21 or higher; ly, qd, lt and the tt tiers need 24.
        if (BusinessUtil.getSdkInt() < 21){
            bzFinish = true;
            return;
        }

        String bzKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "bzKp");
        if (!bzKp.equals("1")){
            bzFinish = true;
            return;
        }

        MyApp.mInstance.initBZ(true);
        // The last argument is the load timeout, 5000 ms.
        bzAD = new com.beizi.fusion.SplashAd(mActivity, null, "YOUR_BZ_SPLASH_POS_ID", new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addBzKp onAdLoaded " + bzAD.getECPM());
                bzFinish = true;
                bzLoaded = true;
            }

            @Override
            public void onAdShown() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addBzKp onAdShown ");
                bzShow = true;
                // Exposure sets bzShow, which the show timeout checks when bz is the winner.
                addShowLog(12);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addBzKp onAdFailedToLoad ");
                bzFinish = true;
                // Only a failure of the chosen bz ad ends the splash; before the auction, a
                // failure just marks bz finished.
                if (curShowAdUnion == 12){
                    noAd("" + i);
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addBzKp onAdClosed ");
                adClose();
            }

            @Override
            public void onAdClicked() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " addBzKp onAdClicked ");
                adClicked = true;
            }

            @Override
            public void onAdTick(long l) {

            }
        }, 5000L);
        // A strip equal to 168/720 of the screen width is taken off the ad height; here both sides
        // come from the Dpi getters. Example with 360 by 800: 360*168/720 = 84, so the request is
        // 360 x 716. Integer division rounds down.
        int heightDp = MethodsUtil.getScreenWidthDpi() * 168 / 720;
        bzAD.loadAd(MethodsUtil.getScreenWidthDpi(), MethodsUtil.getScreenHeightDpi() - heightDp);
    }

    /**
     * hyAdView holds the ready hy ad used for pricing and showing; hyAd is the loader, kept so
     * destroy can release it.
     */
    private ISplashAd hyAdView;
    private SplashAdLoader hyAd;
    private void loadHyAd() {
        if (BusinessUtil.getSdkInt() < 21){
            hyFinish = true;
            return;
        }

        String hyKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "hyKp");
        if (!hyKp.equals("1")){
            hyFinish = true;
            return;
        }

        MyApp.mInstance.initHY(true);
        // The last argument is the load timeout, 5000 ms.
        hyAd = new SplashAdLoader(mActivity, "YOUR_HY_SPLASH_POS_ID", new SplashAdListener() {

            @Override
            public void onAdSkip(ISplashAd ad) {
                // Skip and close both end the splash as a normal close.
                adClose();
            }

            @Override
            public void onAdError() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadHyAd onAdError ");
                hyFinish = true;

                // As with the other sources, an error ends the splash only when hy has already
                // been chosen.
                if (curShowAdUnion == 9){
                    noAd("");
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadHyAd onAdClosed ");
                adClose();
            }

            @Override
            public void onAdLoaded(ISplashAd ad) {

            }

            @Override
            public void onAdExposure() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadHyAd onAdShown ");
                hyShow = true;
                addShowLog(9);
            }

            // Readiness comes from onAdReady, not from onAdLoaded, which is left empty. The ad
            // passed here is the one checkShow prices through getData().getEcpm().
            @Override
            public void onAdReady(ISplashAd ad) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadHyAd onAdLoaded ");
                hyFinish = true;
                hyLoaded = true;

                hyAdView = ad;
            }

            // A render failure of the chosen hy ad ends the splash with the failure message.
            @Override
            public void onAdRenderFail(String s, int i) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadHyAd onAdRenderFail ");
                hyFinish = true;
                if (curShowAdUnion == 9){
                    noAd("" + s);
                }
            }

            @Override
            public void onAdPlatformError(AdPlatformError adPlatformError) {

            }

            @Override
            public void onAdPresent(ISplashAd ad) {

            }

            @Override
            public void onAdTimeOver(ISplashAd ad) {

            }

            @Override
            public void onAdTick(long l) {

            }
        }, 5000);
        // Loads only; checkShow later calls showAd on hyAdView.
        hyAd.loadAdOnly();
    }

    /**
     * High tier for tt at ttTPHKpPrice, default 2000. The tt tiers also need an arm64 device and
     * use their own switch key ttKp1, but they share the skip rule with the gdt and bd tiers.
     */
    private void loadTtTPHAd() {
        if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
            return;
        }

        String ttKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1");
        if (!ttKp.equals("1")){
            return;
        }
        MyApp.mInstance.initTT(true);

        int tphKpPrice = BusinessUtil.formatConfigStrToInt("ttTPHKpPrice", 2000);
        if (skipRequestLowTPPriceAd(tphKpPrice)){
            return;
        }
        KpTtTPHManager.getInstance().requestAd(tphKpPrice,mActivity);
    }

    /**
     * Middle tier for tt at ttTPKpPrice, default 1500.
     */
    private void loadTtTPAd() {
        if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
            return;
        }

        String ttKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1");
        if (!ttKp.equals("1")){
            return;
        }
        MyApp.mInstance.initTT(true);

        int tpKpPrice = BusinessUtil.formatConfigStrToInt("ttTPKpPrice", 1500);
        if (skipRequestLowTPPriceAd(tpKpPrice)){
            return;
        }
        KpTtTPManager.getInstance().requestAd(tpKpPrice,mActivity);
    }

    /**
     * Low tier for tt at ttTPLKpPrice, default 1000.
     */
    private void loadTtTPLAd() {
        if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
            return;
        }

        String ttKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1");
        if (!ttKp.equals("1")){
            return;
        }
        MyApp.mInstance.initTT(true);

        int tplKpPrice = BusinessUtil.formatConfigStrToInt("ttTPLKpPrice", 1000);
        if (skipRequestLowTPPriceAd(tplKpPrice)){
            return;
        }
        KpTtTPLManager.getInstance().requestAd(tplKpPrice,mActivity);
    }

    /**
     * High tier for bd at bdTPHKpPrice, default 2000, behind the same bdKp switch as the direct bd
     * splash.
     */
    private void loadBdTPHAd(){
        String bdKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp");
        if (!bdKp.equals("1")){
            return;
        }
        MyApp.mInstance.initBD(true);

        int tphKpPrice = BusinessUtil.formatConfigStrToInt("bdTPHKpPrice", 2000);
        if (skipRequestLowTPPriceAd(tphKpPrice)){
            return;
        }
        KpBdTPHManager.getInstance().requestAd(tphKpPrice,mActivity);
    }
    /**
     * Middle tier for bd at bdTPKpPrice, default 1500.
     */
    private void loadBdTPAd(){
        String bdKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp");
        if (!bdKp.equals("1")){
            return;
        }
        MyApp.mInstance.initBD(true);

        int tpKpPrice = BusinessUtil.formatConfigStrToInt("bdTPKpPrice", 1500);
        if (skipRequestLowTPPriceAd(tpKpPrice)){
            return;
        }
        KpBdTPManager.getInstance().requestAd(tpKpPrice,mActivity);
    }
    /**
     * Low tier for bd at bdTPLKpPrice, default 1000.
     */
    private void loadBdTPLAd(){
        String bdKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp");
        if (!bdKp.equals("1")){
            return;
        }
        MyApp.mInstance.initBD(true);

        int tplKpPrice = BusinessUtil.formatConfigStrToInt("bdTPLKpPrice", 1000);
        if (skipRequestLowTPPriceAd(tplKpPrice)){
            return;
        }
        KpBdTPLManager.getInstance().requestAd(tplKpPrice,mActivity);
    }

    /**
     * Direct bd splash. It bids under union code 3 at its ECPM level string parsed to int, with 0
     * as the fallback argument. It is the only direct source given the floor at request time.
     */
    private com.baidu.mobads.sdk.api.SplashAd bdAd;
    private void loadBdAd() {
        String bdKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp");
        if (!bdKp.equals("1")){
            bdFinish = true;
            return;
        }
        MyApp.mInstance.initBD(true);

        // Extra request options are passed as strings, including a 5000 ms timeout.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("timeout", "5000")
                .addExtra("fetchAd", "false")
                .addExtra("use_dialog_frame", "true").build();

        bdAd = new com.baidu.mobads.sdk.api.SplashAd(mActivity, "YOUR_BD_SPLASH_POS_ID", requestParameters,
                new SplashInteractionListener() {

                    @Override
                    public void onLpClosed() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onLpClosed ");
                        // Closing the landing page opened from the bd ad is reported separately
                        // from a splash close.
                        lpClose();
                    }

                    @Override
                    public void onAdPresent() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdPresent ");
                    }

                    @Override
                    public void onAdDismissed() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdDismissed ");
                        // Dismiss and skip are both reported as a normal close.
                        adClose();
                    }

                    @Override
                    public void onADLoaded() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onADLoaded " + bdAd.getECPMLevel());
                    }

                    @Override
                    public void onAdExposed() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdExposed ");
                        addShowLog(3);
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdSkip ");
                        adClose();
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdClick ");
                        adClicked = true;
                    }

                    @Override
                    public void onAdFailed(String arg0) {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdFailed " + arg0);
                        // Load failure and cache failure end the splash only if bd was already
                        // chosen.
                        bdFinish = true;
                        if (curShowAdUnion == 3){
                            noAd("onAdFailed " + arg0);
                        }
                    }

                    @Override
                    public void onAdCacheSuccess() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdCacheSuccess ");
                        // bdLoaded is set on cache success, not on onADLoaded. checkShow needs
                        // both bdLoaded and isReady(), while getNowHighestPrice checks isReady()
                        // alone.
                        bdFinish = true;
                        bdLoaded = true;
                    }

                    @Override
                    public void onAdCacheFailed() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadBdAd onAdCacheFailed ");
                        bdFinish = true;
                        if (curShowAdUnion == 3){
                            noAd("onAdCacheFailed");
                        }
                    }
                });

        // The floor passed to bd is the same lowKpPrice that checkShow applies to every winner,
        // default 1000.
        bdAd.setBidFloor(getLowKpPrice());
        bdAd.load();
    }

    /**
     * Direct tm splash. Whatever onAdReceive delivers is stored in tmAdInfo, and that field alone
     * admits tm to the auction at getBidPrice under union code 2.
     */
    private void loadTmAd() {
        String tmKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "tmKp");
        if (!tmKp.equals("1")) {
            tmFinish = true;
            return;
        }
        MyApp.mInstance.initTM(true);

        // 创建开屏广告请求单元
        tmAd = new com.tianmu.ad.SplashAd(mActivity);
        tmAd.setListener(new com.tianmu.ad.listener.SplashAdListener() {
            @Override
            public void onAdSkip(SplashAdInfo splashAdInfo) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadTmAd onAdSkip ");
                adClose();
            }

            @Override
            public void onAdReceive(SplashAdInfo splashAdInfo) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadTmAd onAdReceive ");
                // Receipt of the ad is tm's fill signal; there is no separate loaded flag.
                tmAdInfo = splashAdInfo;
                tmFinish = true;
            }

            @Override
            public void onAdExpose(SplashAdInfo splashAdInfo) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadTmAd onAdExpose ");
                // tmShow feeds the show timeout's case for union code 2.
                tmShow = true;
                addShowLog(2);
            }

            @Override
            public void onAdClick(SplashAdInfo splashAdInfo) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadTmAd onAdClick ");
                adClicked = true;
            }

            @Override
            public void onAdClose(SplashAdInfo splashAdInfo) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadTmAd onAdClose ");
                adClose();
            }

            @Override
            public void onAdFailed(TianmuError error) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadTmAd onAdFailed ");
                // A failure ends the splash only if tm is the chosen source; the error text is
                // used when the error object is present.
                tmFinish = true;

                if (curShowAdUnion == 2){
                    String msg = "";
                    if (error != null){
                        msg = error.getError();
                    }
                    noAd(msg);
                }
            }

            @Override
            public void onAdTick(long tick) {

            }
        });

        // Starts the tm request with the slot id; no timeout is passed here.
        tmAd.loadAd("YOUR_TM_SPLASH_POS_ID");
    }

    /**
     * Direct adg splash. It bids at getBidPrice under union code 27 once its material is cached
     * and isReady() holds.
     */
    private SplashAd adgAd;
    private void loadAdgAd() {
        if (BusinessUtil.getSdkInt() < 21){
            adgFinish = true;
            return;
        }

        String adgKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "adgKp");
        if (!adgKp.equals("1")){
            adgFinish = true;
            return;
        }
        MyApp.mInstance.initADG(true);

        // Same 168/720 strip as bz, but computed from getScreenWidth(); for example 1080 * 168 /
        // 720 = 252 is taken off the height.
        int heightDp = MethodsUtil.getScreenWidth() * 168 / 720;

        com.adgain.sdk.api.SplashAdListener splashAdListener = new com.adgain.sdk.api.SplashAdListener() {

            // 该加载成功是指开屏广告的请求加载成功，而非开屏广告的素材加载成功
            @Override
            public void onAdLoadSuccess() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAdgAd onAdLoadSuccess " + adgAd.getBidPrice());
            }

            @Override
            public void onAdCacheSuccess() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAdgAd onAdCacheSuccess " + adgAd.getBidPrice());
                // Only cache success makes adg eligible, so a request that succeeds without cached
                // material does not bid.
                adgFinish = true;
                adgLoaded = true;
            }

            @Override
            public void onSplashAdLoadFail(com.adgain.sdk.api.AdError adError) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAdgAd onSplashAdLoadFail " + adError.getMessage());
                // A load failure only marks adg finished and never calls noAd.
                adgFinish = true;
            }

            @Override
            public void onSplashAdShow() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAdgAd onSplashAdShow ");

                adgShow = true;
                addShowLog(27);
            }

            @Override
            public void onSplashAdShowError(com.adgain.sdk.api.AdError adError) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAdgAd onSplashAdShowError " + adError.getMessage());
                // A show error of the chosen adg ad ends the splash.
                adgFinish = true;
                if (curShowAdUnion == 27){
                    noAd("");
                }
            }

            @Override
            public void onSplashAdClose(boolean b) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAdgAd onSplashAdClose ");
                adClose();
            }

            @Override
            public void onSplashAdClick() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAdgAd onSplashAdClose ");
                adClicked = true;
            }
        };

        // The request asks for the full screen width and the screen height minus the strip.
        AdRequest adgRequest = new AdRequest.Builder()
                .setCodeId("YOUR_ADG_SPLASH_CODE_ID")
                .setWidth(MethodsUtil.getScreenWidth())
                .setHeight(MethodsUtil.getScreenHeight() - heightDp)
                .build();
        // The third argument is the load timeout, 5000 ms; loadAd then starts the request.
        adgAd = new SplashAd(adgRequest, splashAdListener, 5000L);
        adgAd.loadAd();
    }

    /**
     * Direct ly splash. Its ECPM is scaled by getLyPriceRate before it bids under union code 5,
     * and an ad loaded more than 30 minutes earlier bids at 0.
     */
    private void loadLYAd() {
        if (BusinessUtil.getSdkInt() < 24){
            lyFinish = true;
            return;
        }

        String lyKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "lyKp");
        if (!lyKp.equals("1")){
            lyFinish = true;
            return;
        }
        MyApp.mInstance.initLY(true);

        // Size comes from getScreenWidth and getScreenHeight minus the 168/720 strip; for example
        // 1080 x 2340 gives 1080 x 2088.
        int heightDp = MethodsUtil.getScreenWidth() * 168 / 720;
        int width = MethodsUtil.getScreenWidth();
        int height = MethodsUtil.getScreenHeight() - heightDp;
        String posId = "YOUR_LY_SPLASH_POS_ID";
        // The same CJSplash instance is later shown by checkShow and released by destroy.
        lyAd = new CJSplash();
        lyAd.loadAd(mActivity, posId, width, height, new CJSplashListener() {
            @Override
            public void onShow() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLYAd onShow ");

                lyShow = true;
                addShowLog(5);
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLYAd onError code=" + code + ",msg=" + msg);
                // Errors only mark ly finished. If ly was chosen and never appears, the show
                // timeout reports it instead.
                lyFinish = true;
            }

            @Override
            public void onLoad() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLYAd onLoad ");
                lyLoaded = true;
                lyFinish = true;

                // The load time starts the 30-minute age check applied when ly is priced.
                lyLoadTime = System.currentTimeMillis();
            }

            @Override
            public void onClick() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLYAd onClick ");
                adClicked = true;
            }

            @Override
            public void onClose() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLYAd onClose ");
                adClose();
            }
        });
    }

    /**
     * yt state. ytAd is the loader used for win and loss notices and for showSplash; ytAdView is
     * the filled ad used for pricing and teardown.
     */
    private boolean ytLoaded;
    private boolean ytShow;
    private SASplashAd ytAdView;
    private SAAllianceAd ytAd;
    private void loadYtAd() {
        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd start ");

        // Unlike most loaders, yt checks its switch before the API level; either way the result is
        // ytFinish.
        String ytKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ytKp");
        if (!ytKp.equals("1")){
            ytFinish = true;
            return;
        }

        if (BusinessUtil.getSdkInt() < 21){
            ytFinish = true;
            return;
        }

        MyApp.mInstance.initYT(true);

        // Sizes are converted by dividing by getScreenDensity and truncating. Example with 1080 x
        // 2340 and density 3: the strip is 252, so the request is 360 x 696.
        int heightDp = MethodsUtil.getScreenWidth() * 168 / 720;
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        int height = (int) ((MethodsUtil.getScreenHeight() - heightDp) / MethodsUtil.getScreenDensity());
        SAAllianceAdParams mAllianceAdParams = new SAAllianceAdParams();
        String ytPosId = "YOUR_YT_SPLASH_POS_ID";
        mAllianceAdParams.setPosId(ytPosId);
        mAllianceAdParams.setExpressViewAcceptedWidth(width);
        mAllianceAdParams.setExpressViewAcceptedHeight(height);
        mAllianceAdParams.setImageAcceptedWidth(width);
        mAllianceAdParams.setImageAcceptedHeight(height);
        mAllianceAdParams.setMute(true);

        ytAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(mActivity);
        // The third argument is a 3000 ms timeout, shorter than the 5000 ms most other sources
        // use.
        ytAd.loadSASplashAd(mAllianceAdParams, null, 3000, new SASplashAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onError " + code + "," + message);
                ytFinish = true;
                if (curShowAdUnion == 10){
                    noAd("code=" + code + ",msg=" + message);
                }
            }

            @Override
            public void onSplashAdLoad(SASplashAd sasAllianceSplashAd) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onSplashAdLoad ");
                ytFinish = true;
                // A null ad still counts as finished but leaves ytLoaded false, so yt does not
                // bid.
                if (sasAllianceSplashAd == null) {
                    return;
                }
                ytLoaded = true;
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onSplashAdLoad ecpm=" + sasAllianceSplashAd.getECPM());
                ytAdView = sasAllianceSplashAd;
                // Interaction callbacks are attached at load time, before yt is known to have won.
                ytAdView.setSplashAdInteractionListener(new SASplashAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdShow ");
                        ytShow = true;
                        addShowLog(10);
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdClick ");
                        adClicked = true;
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdSkip ");

                        // On skip, the container is emptied and the ad released before the close
                        // is reported. ytAdView is nulled so destroy does not release it a second
                        // time.
                        mLlAd.removeAllViews();
                        if (ytAdView != null) {
                            ytAdView.destroy();
                            ytAdView = null;
                        }

                        adClose();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdTimeOver ");
                        // Running out the countdown is treated as a normal close, just like skip.
                        adClose();
                    }
                });
            }

            @Override
            public void onResourceLoad() {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onResourceLoad ");
            }

            @Override
            public void onTimeOut() {
                // A timeout marks yt finished without ending the splash.
                ytFinish = true;
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd start ");
            }
        });
    }

    /**
     * oa state. oaView is the container handed to the oa SDK at request time and added to mLlAd
     * only if oa wins; oaPrice is the price from onAdReady.
     */
    private boolean oaLoaded;
    private AdView oaSplash;
    private RelativeLayout oaView;
    private boolean oaShow;
    private int oaPrice;
    /**
     * Direct oa splash, bidding under union code 26 at oaPrice scaled by getOAPriceRate. This
     * method makes no separate load call after it creates the AdView and sets its listener.
     */
    private void loadOAAd() {
        LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd start ");

        String oaKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "oaKp");
        if (!oaKp.equals("1")){
            oaFinish = true;
            return;
        }

        if (BusinessUtil.getSdkInt() < 21){
            oaFinish = true;
            return;
        }

        MyApp.mInstance.initOA(true);
        // Initialisation is checked after initOA; if it did not succeed, oa is marked finished and
        // skipped.
        if (!MyApp.mInstance.mOAInitSuccess){
            oaFinish = true;
            return;
        }

        // Created with the application context and set to fill its parent once it is added.
        oaView = new RelativeLayout(MyApp.mInstance);
        oaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Size uses the Dpi getters minus the strip, with a request timeout of 4000 ms.
        int heightDp = MethodsUtil.getScreenWidthDpi() * 168 / 720;
        AdRequestConfig adRequestConfig = new AdRequestConfig.Builder()
                .AdType(20151019)
                .slotId("YOUR_OA_SPLASH_SLOT_ID")
                .requestTimeOutMillis(4000L)
                .widthDp(MethodsUtil.getScreenWidthDpi())
                .heightDp(MethodsUtil.getScreenHeightDpi() - heightDp)
                .showDownloadConfirmDialog(true)
                .splashContainer(oaView)
                .isVideoVoiceOn(false)
                .build();
        oaSplash = new AdView(mActivity, adRequestConfig);
        oaSplash.setListener(new AdViewListener() {

            @Override
            public void onAdShow(CAdInfo adInfo) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdShow " + adInfo.getEcpm() + " sourceId=" + adInfo.getAdsourceId());
                oaShow = true;
                addShowLog(26);
            }

            @Override
            public void onAdClick() {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdClick ");
                adClicked = true;
            }

            @Override
            public void onAdFailed(String msg) {
                // Failure only marks oa finished. If oa is chosen and never shows, the show
                // timeout handles it.
                oaFinish = true;
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdFailed " + msg);
            }

            @Override
            public void onAdDismissed(String s) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdDismissed ");
                adClose();
            }

            @Override
            public void onAdReady(int price) {
                LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdReady " + price);
                oaFinish = true;
                oaLoaded = true;
                // A price of 0 or less keeps oa out of bidding even though oaLoaded is set.
                oaPrice = price;
            }
        });
    }

    /**
     * Filled qd ad. Showing it, and its show-time listener, are set up in checkShow.
     */
    private OSETSplashAd qdAd;
    private boolean qdShow;
    /**
     * Direct qd splash, bidding at getECPM under union code 29 while isUsable() holds.
     */
    private void loadQDAd() {
        if (BusinessUtil.getSdkInt() < 24){
            qdFinish = true;
            return;
        }

        String qdKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "qdKp");
        if (!qdKp.equals("1")){
            qdFinish = true;
            return;
        }

        // qd loads against the main-tab activity instance, not mActivity, and is skipped when that
        // activity is absent or finishing.
        Activity activity = ActivityMainTab.mInstance;
        if (activity == null || activity.isFinishing()){
            qdFinish = true;
            return;
        }

        MyApp.mInstance.initQD(true);
        OSETSplash.getInstance()
                .setContext(activity)
                .setPosId("YOUR_QD_SPLASH_POS_ID")
                .loadAd(new OSETSplashAdLoadListener() {
                    // 加载数据成功
                    @Override
                    public void onLoadSuccess(OSETSplashAd adData) {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadQDAd onLoadSuccess " + adData.getECPM());
                        // Loaded and finished are set together with the ad; a load failure sets
                        // only finished.
                        qdLoaded = true;
                        qdFinish = true;
                        qdAd = adData;
                    }
                    // 加载数据失败
                    @Override
                    public void onLoadFail(String code, String msg) {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadQDAd onLoadFail " + " " + code + "," + msg);
                        qdFinish = true;
                    }
                });
    }

    /**
     * Direct av splash, bidding under union code 30 at the controller's ECPM once its resources
     * are ready.
     */
    private TemplateAd avAd;
    private boolean avShow;
    private void loadAVAd() {
        String avKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "avKp");
        if (!avKp.equals("1")){
            avFinish = true;
            return;
        }

        // Uses the top activity and falls back to getTopActivity1 when the first is missing or
        // finishing. If neither is usable, av is skipped.
        Activity activity = BusinessUtil.getTopActivity();
        if (activity == null || activity.isFinishing()){
            activity = BusinessUtil.getTopActivity1();
        }

        if (activity == null || activity.isFinishing()){
            avFinish = true;
            return;
        }

        MyApp.mInstance.initAV(true);

        // The request sets mute, the shake button and a 5000 ms load timeout.
        AdLoadParams adParam = new AdLoadParams.Builder()
                .setSposId("YOUR_AV_SPLASH_POS_ID")
                .setMute(true)
                .setShakeButton(true)
                .setLoadTimeOut(5000)
                .build();
        AdvistaSdk.getInstance().loadSplashAd(activity, adParam, new com.jiaads.advista.mob.ad.listener.AdListener() {
            @Override
            public void onLoadError(int code, String msg) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onLoadError  " + msg);
                avFinish = true;
            }

            @Override
            public void onShowError(int code, String msg) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onShowError " + msg);
                avFinish = true;
                if (curShowAdUnion == 30){
                    noAd("");
                }
            }

            @Override
            public void onAdLoaded(TemplateAd templateAd) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onAdLoaded " + templateAd.getAdControllerProxy().getECPM());
                // The ad object arrives before its resources. avLoaded waits for onResourceReady,
                // so an ad whose resources never become ready does not bid.
                avAd = templateAd;
            }

            @Override
            public void onResourceReady() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onResourceReady ");
                avFinish = true;
                avLoaded = true;
            }

            @Override
            public void onAdExposure() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onAdExposure ");
                avShow = true;
                addShowLog(30);
            }

            @Override
            public void onAdExposureFailed(int code, String msg) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onAdExposureFailed " + msg);
                // Show-time errors end the splash only when av was chosen; a load error only marks
                // av finished.
                avFinish = true;
                if (curShowAdUnion == 30){
                    noAd("");
                }
            }

            @Override
            public void onAdClicked() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onAdClicked ");
                adClicked = true;
            }

            @Override
            public void onAdSkipped() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onAdSkipped ");
                adClose();
            }

            @Override
            public void onAdClosed() {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadAVAd onAdClosed ");
                adClose();
            }
        });
    }

    /**
     * Filled lt ad and its exposure flag.
     */
    private LTSplashAd ltAd;
    private boolean ltShow;
    /**
     * Direct lt splash, bidding under union code 31 at getEcpm cast to int, while the ad is ready
     * and not expired.
     */
    private void loadLTAd() {
        String ltKp = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ltKp");
        if (!ltKp.equals("1")){
            ltFinish = true;
            return;
        }

        if (BusinessUtil.getSdkInt() < 24){
            ltFinish = true;
            return;
        }

        // Same top-activity fallback as av. The activity is only checked here; it is not passed to
        // the loader.
        Activity tmpActivity = BusinessUtil.getTopActivity();
        if (tmpActivity == null || tmpActivity.isFinishing()){
            tmpActivity = BusinessUtil.getTopActivity1();
        }
        if (tmpActivity == null || tmpActivity.isFinishing()){
            ltFinish = true;
            return;
        }

        MyApp.mInstance.initLT(true);

        int heightDp = MethodsUtil.getScreenWidth() * 168 / 720;
        int width = MethodsUtil.getScreenWidth();
        int height = MethodsUtil.getScreenHeight() - heightDp;
        // Requests one ad at full width and at the screen height minus the strip.
        LTAdSlot param = new LTAdSlot.Builder()
                .setAdId("YOUR_LT_SPLASH_AD_ID")
                .setRequestAdSize(width, height)
                .setAdCount(1)
                .build();
        LTAdSdk.getInstance().getLTAdSplashLoader(param, new LTAdSplashLoadListener() {

            @Override
            public void onLoaded(final LTSplashAd ltSplashAd) {
                ltFinish = true;
                ltLoaded = true;
                ltAd = ltSplashAd;

                // Event callbacks are attached as soon as the ad arrives, so exposure, click and
                // close are tracked when checkShow later shows it.
                ltAd.setLTAdEventListener(new LTAdSplashEventListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLTAd onAdShow ");
                        ltShow = true;
                        addShowLog(31);
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLTAd onAdClicked ");
                        adClicked = true;
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLTAd onAdSkip ");
                        adClose();
                    }

                    @Override
                    public void onAdRenderFail(int code, String msg) {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLTAd onAdRenderFail " + msg);
                        // A render failure of the chosen lt ad ends the splash.
                        ltFinish = true;
                        if (curShowAdUnion == 31){
                            noAd("");
                        }
                    }

                    @Override
                    public void onClosed() {
                        LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLTAd onAdClosed ");
                        adClose();
                    }
                });
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                LogUtil.writeLog("GdtUtil",getClass().getName() + " loadLTAd onAdLoadFailed " + msg);
                ltFinish = true;
            }
        });
    }

/***************************************************** show *******************************************/

    private int curShowAdUnion = -3;
    /**
     * Runs the auction and shows the winner. Every filled candidate goes into a list as a union
     * code and a price: tier ads at their configured tier price, direct ads at their own reported
     * or scaled price. The list is sorted, and the first entry wins if it reaches lowKpPrice.
     * curShowAdUnion records the winner; it starts at -3, meaning none chosen. Losing direct
     * sources that support it get a loss notice, and biddingOver is set on every exit.
     */
    public void checkShow() {
        // The Finish flags are read only in this log line.
        LogUtil.writeLog("GdtUtil",  "checkShow gdtFinish=" + gdtFinish + " bdFinish=" + bdFinish + " hyFinish=" + hyFinish + " bzFinish=" + bzFinish + " tmFinish=" + tmFinish
                + " lyFinish=" + lyFinish + " ytFinish=" + ytFinish + " adgFinish=" + adgFinish + " oaFinish=" + oaFinish + " qdFinish=" + qdFinish+ " avFinish=" + avFinish+ " ltFinish=" + ltFinish);
        List<ModelSort> list = new ArrayList<>();

        // ttTPHKpPrice ttTPKpPrice ttTPLKpPrice
        ModelKpTtAd ttTphAd = KpTtTPHManager.getInstance().getTtAd();
        // Tier ads bid at the tier's configured price, not at their own getPrice. The tt high tier
        // is union code 17, the middle 18 and the low 19.
        if (ttTphAd != null && ttTphAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(17);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHKpPrice", 2000));
            list.add(sort);
        }
        ModelKpTtAd ttTpAd = KpTtTPManager.getInstance().getTtAd();
        if (ttTpAd != null && ttTpAd.isValid() ){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(18);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPKpPrice", 1500));
            list.add(sort);
        }
        ModelKpTtAd ttTplAd = KpTtTPLManager.getInstance().getTtAd();
        if (ttTplAd != null && ttTplAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(19);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLKpPrice", 1000));
            list.add(sort);
        }

        // gdtKp
        int gdtInList = 0;
        // gdtInList, tmInList and bdInList remember which of these sources bid, so the loss
        // notices below go only to sources that were in the auction.
        if (gdtAd != null && gdtAd.isValid() && gdtLoaded){
            gdtInList = 1;

            ModelSort sort = new ModelSort();
            sort.setAdUnion(1);
            sort.setPrice(gdtAd.getECPM());
            list.add(sort);
        }
        // gdtTPHKpPrice gdtTPKpPrice gdtTPLKpPrice
        ModelKpGdtAd gdtTphAd = KpGdtTPHManager.getInstance().getGdtAd();
        // The gdt tier codes are 8 for high, 6 for middle and 7 for low.
        if (gdtTphAd != null && gdtTphAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(8);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 2000));
            list.add(sort);
        }
        ModelKpGdtAd gdtTpAd = KpGdtTPManager.getInstance().getGdtAd();
        if (gdtTpAd != null && gdtTpAd.isValid() ){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(6);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500));
            list.add(sort);
        }
        ModelKpGdtAd gdtTplAd = KpGdtTPLManager.getInstance().getGdtAd();
        if (gdtTplAd != null && gdtTplAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(7);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000));
            list.add(sort);
        }

        // tmKp
        int tmInList = 0;
        if (tmAdInfo != null){
            tmInList = 1;

            ModelSort sort = new ModelSort();
            sort.setAdUnion(2);
            sort.setPrice(tmAdInfo.getBidPrice());
            list.add(sort);
        }

        // bdKp
        int bdInList = 0;
        // Both isReady() and bdLoaded are required here.
        if (bdAd != null && bdAd.isReady() && bdLoaded){
            bdInList = 1;

            ModelSort sort = new ModelSort();
            sort.setAdUnion(3);
            // The ECPM level string is parsed with 0 as the fallback argument.
            sort.setPrice(BusinessUtil.formatStrToInt(bdAd.getECPMLevel(), 0));
            list.add(sort);
        }

        // lyKp
        if (lyAd != null && lyLoaded){
            // An ly ad with ECPM 0 or less does not bid at all, while a stale one bids at 0.
            if (lyAd.getEcpm() > 0){
                ModelSort sort = new ModelSort();
                sort.setAdUnion(5);
                // Example: ECPM 2000 and a rate of 0.8 give 1600; the cast drops any fraction.
                sort.setPrice((int)(lyAd.getEcpm() * BusinessUtil.getLyPriceRate()));
                // 1000 * 60 * 30 = 1,800,000 ms, that is 30 minutes since onLoad.
                if (System.currentTimeMillis() - lyLoadTime > 1000 * 60 * 30){
                    sort.setPrice(0);
                }
                list.add(sort);
            }
        }

        // ytKp
        if (ytAdView != null && ytAdView.getECPM() != null && ytLoaded){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(10);
            sort.setPrice((int)(BusinessUtil.formatStrToInt(ytAdView.getECPM(), 0) * BusinessUtil.getYTPriceRate()));
            list.add(sort);
        }

        // bdTPHKpPrice bdTPKpPrice bdTPLKpPrice
        ModelKpBdAd bdTphAd = KpBdTPHManager.getInstance().getBdAd();
        // The bd tier codes are 14 for high, 15 for middle and 16 for low.
        if (bdTphAd != null && bdTphAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(14);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHKpPrice", 2000));
            list.add(sort);
        }
        ModelKpBdAd bdTpAd = KpBdTPManager.getInstance().getBdAd();
        if (bdTpAd != null && bdTpAd.isValid() ){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(15);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPKpPrice", 1500));
            list.add(sort);
        }
        ModelKpBdAd bdTplAd = KpBdTPLManager.getInstance().getBdAd();
        if (bdTplAd != null && bdTplAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(16);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLKpPrice", 1000));
            list.add(sort);
        }

        // bzKp
        if (bzLoaded){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(12);
            sort.setPrice(bzAD.getECPM());
            list.add(sort);
        }

        // hyKp
        if (hyLoaded && hyAdView != null && hyAdView.getData() != null && hyAdView.getData().getEcpm() != null){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(9);
            sort.setPrice(BusinessUtil.formatStrToInt(hyAdView.getData().getEcpm(), 0));
            list.add(sort);
        }

        // oaKp
        if (oaLoaded && oaPrice > 0 && oaSplash != null && oaView != null){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(26);
            sort.setPrice((int)(oaPrice * BusinessUtil.getOAPriceRate()));
            list.add(sort);
        }

        // adgKp
        if (adgLoaded && adgAd != null && adgAd.isReady()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(27);
            sort.setPrice(adgAd.getBidPrice());
            list.add(sort);
        }

        // qdKp
        if (qdLoaded && qdAd != null && qdAd.isUsable()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(29);
            sort.setPrice(qdAd.getECPM());
            list.add(sort);
        }

        // avKp
        if (avLoaded && avAd != null && avAd.getAdControllerProxy().isReady()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(30);
            sort.setPrice(avAd.getAdControllerProxy().getECPM());
            list.add(sort);
        }

        // ltKp
        if (ltLoaded && ltAd != null && ltAd.isReady() && !ltAd.isExpired()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(31);
            sort.setPrice((int) ltAd.getEcpm());
            list.add(sort);
        }

        // With no candidate, the owner gets onNoAd, the auction is logged with -2 and it is marked
        // over, so later gdt callbacks answer with losses.
        if (list.size() == 0) {
            noAd("没有广告");
            addJingJiaLog("MKP", -2, 0, 0, list);
            biddingOver = true;
            return;
        }

        // The code takes index 0 as the winner and index 1 as the runner-up, which relies on
        // sortAdByPrice putting the highest price first.
        MethodsUtil.sortAdByPrice(list);
        for (ModelSort sort : list) {
            LogUtil.writeLog("GdtUtil", getClass().getName() + " showKpAd type=" + sort.getAdUnion() + ",price=" + sort.getPrice());
        }

        ModelSort modelSort = list.get(0);
        // The floor is checked against the winner alone: if the best price is below lowKpPrice,
        // every candidate is, so the whole auction fails. Example: a best price of 900 against the
        // default 1000 fails; 1000 passes.
        int modelPrice = getLowKpPrice();
        if (modelSort.getPrice() < modelPrice){
            // bd
            if (bdInList == 1){
                // Each direct source that bid is told it lost, with the floor as the winning
                // price.
                LinkedHashMap<String, Object> lossMap = new LinkedHashMap<>();
                lossMap.put("ecpm", getLowKpPrice());
                lossMap.put("adn", 10);
                lossMap.put("ad_t", 7);
                lossMap.put("ad_time", System.currentTimeMillis() / 1000);
                lossMap.put("bid_t", 3);
                lossMap.put("reason", "203");
                lossMap.put("is_s", 2);
                lossMap.put("is_c", 2);
                bdAd.biddingFail(lossMap, new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean success, String errorMessage, HashMap<String, Object> annotations) {

                    }
                });
            }

            // gdt
            if (gdtInList == 1){
                HashMap<String, Object> lossMap = new HashMap<>();
                lossMap.put("lossReason", 1);
                lossMap.put("adnId", 2);//ADN_ID：GDT的ADN_ID是2
                gdtAd.sendLossNotification(lossMap);
            }

            // tm
            if (tmInList == 1){
                tmAdInfo.sendLossNotice(getLowKpPrice(), 1);
            }

            // bz
            if (bzLoaded && bzAD != null){
                // bz is selected by bzLoaded, the same test that put it in the list, and its
                // notice takes string values.
                Map<String, String> map = new HashMap<>();
                map.put("winPrice", "" + getLowKpPrice());
                map.put("lossReason", "1");
                bzAD.sendLossNotificationWithInfo(map);
            }

            // yt
            if (ytAd != null && ytAdView != null && ytAdView.getECPM() != null && ytLoaded){
                // yt is notified with PRICE_LOW, CNY and OTHER_ADN.
                ytAd.notifyBiddingLose(getLowKpPrice(),CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN , LoseReasonEnum.PRICE_LOW, null);
            }

            // The owner then gets onNoAd and the auction is logged with -1.
            noAd("价格低于底价");
            addJingJiaLog("MKP", -1, 0, 0, list);
            biddingOver = true;
            return;
        }

        // The second price starts from getSecondPrice of the winner and the floor, then rises to
        // the runner-up's price if that is higher. Example: winner 2500 and runner-up 1800; if
        // getSecondPrice returned 1000, the result is 1800. It is sent to bz and yt and logged.
        int secondPrice = BusinessUtil.getSecondPrice(modelSort.getPrice(), getLowKpPrice());
        if (list.size() > 1 && list.get(1).getPrice() > secondPrice){
            secondPrice = list.get(1).getPrice();
        }
        // One branch per union code. Each branch sets curShowAdUnion before it starts the show, so
        // a failure callback raised during the show already sees its own code as current and calls
        // noAd.
        if (modelSort.getAdUnion() == 17){
            curShowAdUnion = 17;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " ttAd=" + ttTphAd);
            // The chosen tier ad is kept in a field so destroy can release it.
            mTtTPHAd = ttTphAd;
            if (mTtTPHAd != null){
                // The listener is attached only to the winner, so only its close, click, failure
                // and show events reach this class.
                mTtTPHAd.setAdListener(new OnTtKpAdListener() {
                    @Override
                    public void onAdClose() {
                        adClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    // A failure counts only while union 17 is still the chosen one.
                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 17){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(17);
                    }
                });

                mTtTPHAd.getTtTPAD().showSplashView(mLlAd);
            }

            // Posted after the show call; mShowTimeOutRunnable gives up if isTtShow is still false
            // 5000 ms later.
            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 18){
            // Same steps for the tt middle tier, union 18.
            curShowAdUnion = 18;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " ttAd=" + ttTpAd);
            mTtTPAd = ttTpAd;
            if (mTtTPAd != null){
                mTtTPAd.setAdListener(new OnTtKpAdListener() {
                    @Override
                    public void onAdClose() {
                        adClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 18){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(18);
                    }
                });

                mTtTPAd.getTtTPAD().showSplashView(mLlAd);
            }

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 19){
            // Same steps for the tt low tier, union 19.
            curShowAdUnion = 19;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " ttAd=" + ttTplAd);
            mTtTPLAd = ttTplAd;
            if (mTtTPLAd != null){
                mTtTPLAd.setAdListener(new OnTtKpAdListener() {
                    @Override
                    public void onAdClose() {
                        adClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 19){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(19);
                    }
                });

                mTtTPLAd.getTtTPAD().showSplashView(mLlAd);
            }

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 1) {
            // 最终展示广告
            curShowAdUnion = 1;

            // gdt is told it won at its own ECPM before it is shown. The gdt, tm and bd direct
            // branches post no show timeout.
            HashMap<String, Object> winMap = new HashMap<>();
            winMap.put("expectCostPrice", gdtAd.getECPM());
            gdtAd.sendWinNotification(winMap);

            gdtAd.showAd(mLlAd);
        }else if (modelSort.getAdUnion() == 2) {
            // 最终展示广告
            curShowAdUnion = 2;

            // tm gets its own bid as the win price; its view is then added to the container and
            // rendered.
            tmAdInfo.sendWinNotice(modelSort.getPrice());

            mLlAd.addView(tmAdInfo.getSplashAdView());
            tmAdInfo.render();
        }else if (modelSort.getAdUnion() == 3) {
            // 最终展示广告
            curShowAdUnion = 3;

            // A win notice is sent only if bd reported a non-empty ECPM level.
            if (bdAd.getECPMLevel() != null && bdAd.getECPMLevel().length() > 0){
                LinkedHashMap<String, Object> winMap = new LinkedHashMap<>();
                winMap.put("ecpm", bdAd.getECPMLevel());
                winMap.put("adn", 10);
                winMap.put("ad_t", 7);
                winMap.put("ad_time", System.currentTimeMillis() / 1000);
                winMap.put("bid_t", 3);
                bdAd.biddingSuccess(winMap, new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean success, String errorMessage, HashMap<String, Object> annotations) {

                    }
                });
            }

            // 展示开屏
            bdAd.show(mLlAd);
        }else if (modelSort.getAdUnion() == 9) {
            // 最终展示广告
            curShowAdUnion = 9;

            // hy shows the ad held since onAdReady.
            hyAdView.showAd(mLlAd);

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 12) {
            // 最终展示广告
            curShowAdUnion = 12;

            // bz's win notice carries its own price and the second price as highestLossPrice.
            Map<String, String> map = new HashMap<>();
            map.put("winPrice", String.valueOf(bzAD.getECPM()));
            map.put("highestLossPrice", "" + secondPrice);
            bzAD.sendWinNotificationWithInfo(map);

            bzAD.show(mLlAd);

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 6) {
            // gdt middle tier, union 6. The ad is marked used before showAd. Like the other gdt
            // and bd tiers, this branch posts no show timeout.
            curShowAdUnion = 6;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " gdtAd=" + gdtTpAd);
            mGdtTPAd = gdtTpAd;
            if (mGdtTPAd != null){
                mGdtTPAd.setAdListener(new OnGdtKpAdListener() {
                    @Override
                    public void onAdClose() {
                        adClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 6){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(6);
                    }
                });

                mGdtTPAd.setUsed(true);
                mGdtTPAd.getGdtTPAD().showAd(mLlAd);
            }
        }else if (modelSort.getAdUnion() == 7) {
            // gdt low tier, union 7, with the same steps.
            curShowAdUnion = 7;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " gdtAd=" + gdtTplAd);
            mGdtTPLAd = gdtTplAd;
            if (mGdtTPLAd != null){
                mGdtTPLAd.setAdListener(new OnGdtKpAdListener() {
                    @Override
                    public void onAdClose() {
                        adClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 7){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(7);
                    }
                });

                mGdtTPLAd.setUsed(true);
                mGdtTPLAd.getGdtTPAD().showAd(mLlAd);
            }
        }else if (modelSort.getAdUnion() == 8) {
            // gdt high tier, union 8, with the same steps.
            curShowAdUnion = 8;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " gdtAd=" + gdtTphAd);
            mGdtTPHAd = gdtTphAd;
            if (mGdtTPHAd != null){
                mGdtTPHAd.setAdListener(new OnGdtKpAdListener() {
                    @Override
                    public void onAdClose() {
                        adClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 8){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(8);
                    }
                });

                mGdtTPHAd.setUsed(true);
                mGdtTPHAd.getGdtTPAD().showAd(mLlAd);
            }
        }else if (modelSort.getAdUnion() == 5) {
            // 最终展示广告
            curShowAdUnion = 5;
            // ly is shown with the stored activity and container.
            lyAd.showAd(mActivity,mLlAd);

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }  else if (modelSort.getAdUnion() == 14) {
            // bd high tier, union 14. Its listener also forwards landing-page closes through
            // lpClose.
            curShowAdUnion = 14;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " bdAd=" + bdTphAd);
            mBdTPHAd = bdTphAd;
            if (mBdTPHAd != null){
                mBdTPHAd.setAdListener(new OnBdKpAdListener() {
                    @Override
                    public void onLpClose() {
                        lpClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 14){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(14);
                    }

                    @Override
                    public void onAdClose() {
                        adClose();
                    }
                });

                mBdTPHAd.setUsed(true);
                mBdTPHAd.getBdAd().show(mLlAd);
            }
        }else if (modelSort.getAdUnion() == 15) {
            // bd middle tier, union 15, with the same steps.
            curShowAdUnion = 15;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " bdAd=" + bdTpAd);
            mBdTPAd = bdTpAd;
            if (mBdTPAd != null){
                mBdTPAd.setAdListener(new OnBdKpAdListener() {
                    @Override
                    public void onLpClose() {
                        lpClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 15){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(15);
                    }

                    @Override
                    public void onAdClose() {
                        adClose();
                    }
                });

                mBdTPAd.setUsed(true);
                mBdTPAd.getBdAd().show(mLlAd);
            }
        }else if (modelSort.getAdUnion() == 16) {
            // bd low tier, union 16, with the same steps.
            curShowAdUnion = 16;
            LogUtil.writeLog("GdtUtil",  getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion + " bdAd=" + bdTplAd);
            mBdTPLAd = bdTplAd;
            if (mBdTPLAd != null){
                mBdTPLAd.setAdListener(new OnBdKpAdListener() {
                    @Override
                    public void onLpClose() {
                        lpClose();
                    }

                    @Override
                    public void onAdClick() {
                        adClicked = true;
                    }

                    @Override
                    public void onNoAd(String msg) {
                        if (curShowAdUnion == 16){
                            noAd(msg);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        addShowLog(16);
                    }

                    @Override
                    public void onAdClose() {
                        adClose();
                    }
                });

                mBdTPLAd.setUsed(true);
                mBdTPLAd.getBdAd().show(mLlAd);
            }
        }else if (modelSort.getAdUnion() == 10) {
            curShowAdUnion = 10;
            // yt is told it won at the second price, not at its own bid.
            ytAd.notifyBiddingWin(secondPrice,CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, null); // 第二价
            // A full-size child frame is added to the container for yt to render into.
            FrameLayout ytsplashView = new FrameLayout(MyApp.mInstance);
            ytsplashView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLlAd.addView(ytsplashView);

            ytAd.showSplash(ytsplashView);

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 26) {
            curShowAdUnion = 26;

            // The container given to oa at request time is added now, and the ad is then shown
            // into it.
            mLlAd.addView(oaView);
            oaSplash.showSplashAd();

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 27) {
            curShowAdUnion = 27;

            adgAd.showAd(mLlAd);

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 29) {
            curShowAdUnion = 29;

            // qd renders into a new full-size frame, and its show listener is attached only here.
            FrameLayout qdsplashView = new FrameLayout(MyApp.mInstance);
            qdsplashView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLlAd.addView(qdsplashView);
            qdAd.showAd(mActivity, qdsplashView, new OSETSplashListener() {
                @Override
                public void onShow() {
                    LogUtil.writeLog("GdtUtil",getClass().getName() + " loadQDAd onShow ");
                    qdShow = true;
                    addShowLog(29);
                }

                @Override
                public void onClick() {
                    LogUtil.writeLog("GdtUtil",getClass().getName() + " loadQDAd onClick ");
                    adClicked = true;
                }

                @Override
                public void onAdDetailViewClosed() {
                    LogUtil.writeLog("GdtUtil",getClass().getName() + " loadQDAd onAdDetailViewClosed ");
                }

                @Override
                public void onClose() {
                    LogUtil.writeLog("GdtUtil",getClass().getName() + " loadQDAd onClose ");
                    adClose();
                }

                @Override
                public void onError(String code, String msg) {
                    LogUtil.writeLog("GdtUtil",getClass().getName() + " loadQDAd onError ");
                    // Any show error ends the splash, with no union check, since only the winner
                    // reaches this listener.
                    noAd(code + "," + msg);
                }
            });

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 30) {
            curShowAdUnion = 30;
            avAd.getAdControllerProxy().showAd(mLlAd);

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }else if (modelSort.getAdUnion() == 31) {
            curShowAdUnion = 31;
            ltAd.showAd(mLlAd);

            mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
        }

        // 发送竞败通知
        if (curShowAdUnion != 2 && tmInList == 1){
            // tm lost and is told the winner's price. The same pattern below covers gdt, bd, yt
            // and bz; no other source, and no tier ad, receives a loss notice here.
            tmAdInfo.sendLossNotice(modelSort.getPrice(), 1);
        }
        if (curShowAdUnion != 1 && gdtInList == 1){
            HashMap<String, Object> lossMap = new HashMap<>();
            lossMap.put("winPrice", modelSort.getPrice());
            lossMap.put("lossReason", 1);
            lossMap.put("adnId", 2);//ADN_ID：GDT的ADN_ID是2
            gdtAd.sendLossNotification(lossMap);
        }
        if (curShowAdUnion != 3 && bdInList == 1){
            LinkedHashMap<String, Object> lossMap = new LinkedHashMap<>();
            lossMap.put("ecpm", modelSort.getPrice());
            lossMap.put("adn", 10);
            lossMap.put("ad_t", 7);
            lossMap.put("ad_time", System.currentTimeMillis() / 1000);
            lossMap.put("bid_t", 3);
            lossMap.put("reason", "203");
            lossMap.put("is_s", 2);
            lossMap.put("is_c", 2);
            bdAd.biddingFail(lossMap, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String errorMessage, HashMap<String, Object> annotations) {

                }
            });
        }
        // yt is selected by ytAd and ytLoaded only.
        if (curShowAdUnion != 10 && ytAd != null && ytLoaded){
            ytAd.notifyBiddingLose(modelSort.getPrice(),CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN , LoseReasonEnum.PRICE_LOW, null);
        }
        if (curShowAdUnion != 12 && bzLoaded && bzAD != null){
            Map<String, String> map = new HashMap<>();
            map.put("winPrice", "" + modelSort.getPrice());
            map.put("lossReason", "1");
            bzAD.sendLossNotificationWithInfo(map);
        }


        // The log entry carries the winner's code, its price, the second price and the full ranked
        // list.
        addJingJiaLog("MKP", modelSort.getAdUnion(), modelSort.getPrice(), secondPrice, list);
        // Set last, so gdt callbacks that arrive after this call send loss notifications.
        biddingOver = true;
    }

    /**
     * Landing-page close: stores the current time as lastKpShowTime and tells the owner. Both
     * steps are skipped when no listener is set.
     */
    private void lpClose(){
        if (kpAdListener != null) {
            PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastKpShowTime", System.currentTimeMillis());
            kpAdListener.onLpClose();
        }
    }

    /**
     * Splash close from any source: records lastKpShowTime the same way, then calls onAdClose.
     */
    private void adClose(){
        if (kpAdListener != null) {
            PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastKpShowTime", System.currentTimeMillis());
            kpAdListener.onAdClose();
        }
    }

    /**
     * Ends the splash without an ad. The show timeout is removed first, so it cannot call noAd
     * again for the same ad. The failure is logged with -4 and the chosen code only once a union
     * has been chosen, since curShowAdUnion starts at -3. Unlike the close paths, this does not
     * write lastKpShowTime.
     */
    private void noAd(String msg) {
        mHandler.removeCallbacks(mShowTimeOutRunnable);
        if (curShowAdUnion >= 0){
            addJingJiaLog("MKP", -4, curShowAdUnion, 0, msg);
        }

        if (kpAdListener != null) {
            kpAdListener.onNoAd();
        }
    }

    // 开屏广告是否被点击
    public boolean isAdClicked(){
        return adClicked;
    }

    // 当前已填充广告中的最高价格
    private int getNowHighestPrice() {
        // Uses the same candidate rules and prices as checkShow, but sends no notices and shows
        // nothing. It returns the top price, or 0 when nothing is filled. The scheduler and
        // isValid both rely on it.
        List<ModelSort> list = new ArrayList<>();

        // ttKp
        ModelKpTtAd ttTphAd = KpTtTPHManager.getInstance().getTtAd();
        if (ttTphAd != null && ttTphAd.isValid()) {
            ModelSort sort = new ModelSort();
            sort.setAdUnion(17);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHKpPrice", 2000));
            list.add(sort);
        }
        ModelKpTtAd ttTpAd = KpTtTPManager.getInstance().getTtAd();
        if (ttTpAd != null && ttTpAd.isValid()) {
            ModelSort sort = new ModelSort();
            sort.setAdUnion(18);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPKpPrice", 1500));
            list.add(sort);
        }
        ModelKpTtAd ttTplAd = KpTtTPLManager.getInstance().getTtAd();
        if (ttTplAd != null && ttTplAd.isValid()) {
            ModelSort sort = new ModelSort();
            sort.setAdUnion(19);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLKpPrice", 1000));
            list.add(sort);
        }

        // gdtKp
        if (gdtAd != null && gdtAd.isValid() && gdtLoaded){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(1);
            sort.setPrice(gdtAd.getECPM());
            list.add(sort);
        }

        // lyKp
        if (lyAd != null && lyAd.getEcpm() > 0 && lyLoaded){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(5);
            sort.setPrice((int)(lyAd.getEcpm() * BusinessUtil.getLyPriceRate()));
            // Stale ly ads count as 0 here, as they do in checkShow.
            if (System.currentTimeMillis() - lyLoadTime > 1000 * 60 * 30){
                sort.setPrice(0);
            }
            list.add(sort);
        }

        // ytKp
        if (ytAdView != null && ytAdView.getECPM() != null && ytLoaded){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(10);
            int price = BusinessUtil.formatStrToInt(ytAdView.getECPM(), 0);
            sort.setPrice((int)(BusinessUtil.getYTPriceRate() * price));
            list.add(sort);
        }

        // gdtTPHKpPrice gdtTPKpPrice gdtTPLKpPrice
        ModelKpGdtAd gdtTphAd = KpGdtTPHManager.getInstance().getGdtAd();
        if (gdtTphAd != null && gdtTphAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(8);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 2000));
            list.add(sort);
        }
        ModelKpGdtAd gdtTpAd = KpGdtTPManager.getInstance().getGdtAd();
        if (gdtTpAd != null && gdtTpAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(6);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500));
            list.add(sort);
        }
        ModelKpGdtAd gdtTplAd = KpGdtTPLManager.getInstance().getGdtAd();
        if (gdtTplAd != null && gdtTplAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(7);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000));
            list.add(sort);
        }

        // tmKp
        if (tmAdInfo != null){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(2);
            sort.setPrice(tmAdInfo.getBidPrice());
            list.add(sort);
        }

        // bdKp
        if (bdAd != null && bdAd.isReady()){
            // Here bd counts as soon as isReady() holds, without bdLoaded.
            ModelSort sort = new ModelSort();
            sort.setAdUnion(3);
            sort.setPrice(BusinessUtil.formatStrToInt(bdAd.getECPMLevel(), 0));
            list.add(sort);
        }

        // bdTPHKpPrice bdTPKpPrice bdTPLKpPrice
        ModelKpBdAd bdTphAd = KpBdTPHManager.getInstance().getBdAd();
        if (bdTphAd != null && bdTphAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(14);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHKpPrice", 2000));
            list.add(sort);
        }
        ModelKpBdAd bdTpAd = KpBdTPManager.getInstance().getBdAd();
        if (bdTpAd != null && bdTpAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(15);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPKpPrice", 1500));
            list.add(sort);
        }
        ModelKpBdAd bdTplAd = KpBdTPLManager.getInstance().getBdAd();
        if (bdTplAd != null && bdTplAd.isValid()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(16);
            sort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLKpPrice", 1000));
            list.add(sort);
        }

        // bzKp
        if (bzLoaded){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(12);
            sort.setPrice(bzAD.getECPM());
            list.add(sort);
        }

        // hyKp
        if (hyLoaded && hyAdView != null && hyAdView.getData() != null && hyAdView.getData().getEcpm() != null){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(9);
            sort.setPrice(BusinessUtil.formatStrToInt(hyAdView.getData().getEcpm(), 0));
            list.add(sort);
        }

        // oaKp
        if (oaLoaded && oaPrice > 0 && oaSplash != null && oaView != null){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(26);
            sort.setPrice((int)(oaPrice * BusinessUtil.getOAPriceRate()));
            list.add(sort);
        }

        // adgKp
        if (adgLoaded && adgAd != null && adgAd.isReady()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(27);
            sort.setPrice(adgAd.getBidPrice());
            list.add(sort);
        }

        // qdKp
        if (qdLoaded && qdAd != null && qdAd.isUsable()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(29);
            sort.setPrice(qdAd.getECPM());
            list.add(sort);
        }

        // avKp
        if (avLoaded && avAd != null && avAd.getAdControllerProxy().isReady()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(30);
            sort.setPrice(avAd.getAdControllerProxy().getECPM());
            list.add(sort);
        }

        // ltKp
        if (ltLoaded && ltAd != null && ltAd.isReady() && !ltAd.isExpired()){
            ModelSort sort = new ModelSort();
            sort.setAdUnion(31);
            sort.setPrice((int) ltAd.getEcpm());
            list.add(sort);
        }

        // An empty list gives 0, below any positive floor, so isValid then returns false and the
        // scheduler keeps waiting on the tiers.
        if (list.size() == 0) {
            return 0;
        }

        MethodsUtil.sortAdByPrice(list);

        // Relies on sortAdByPrice putting the highest price first.
        return list.get(0).getPrice();
    }

    /**
     * Floor for the whole auction, read from config lowKpPrice with default 1000. It is also the
     * bd bid floor, the input to the second price and the win price in below-floor loss notices.
     */
    public static int getLowKpPrice(){
       return BusinessUtil.formatConfigStrToInt("lowKpPrice",1000);
    }

    // 已有填充广告价格不低于该价格时跳过请求
    private boolean skipRequestLowTPPriceAd(int checkKpPrice){
        // gdt
        ModelKpGdtAd gdtTphAd = KpGdtTPHManager.getInstance().getGdtAd();
        // Checks the nine tier ads, high tier first, at each ad's own getPrice rather than the
        // configured tier price, and returns on the first match. Direct sources are not
        // considered.
        if (gdtTphAd != null && gdtTphAd.isValid()){
            // Example: checkKpPrice 1500 and a high-tier gdt ad priced 2000 give true, so the
            // middle-tier request is not sent.
            if (gdtTphAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + gdtTphAd.getPrice() + ",ad=" + gdtTphAd);
                return true;
            }
        }

        // bd
        ModelKpBdAd bdTphAd = KpBdTPHManager.getInstance().getBdAd();
        if (bdTphAd != null && bdTphAd.isValid()){
            if (bdTphAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + bdTphAd.getPrice() + ",ad=" + bdTphAd);
                return true;
            }
        }

        // tt
        ModelKpTtAd ttTphAd = KpTtTPHManager.getInstance().getTtAd();
        if (ttTphAd != null && ttTphAd.isValid()){
            if (ttTphAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + ttTphAd.getPrice() + ",ad=" + ttTphAd);
                return true;
            }
        }

        // gdt
        ModelKpGdtAd gdtTpAd = KpGdtTPManager.getInstance().getGdtAd();
        if (gdtTpAd != null && gdtTpAd.isValid()){
            if (gdtTpAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + gdtTpAd.getPrice() + ",ad=" + gdtTpAd);
                return true;
            }
        }

        // bd
        ModelKpBdAd bdTpAd = KpBdTPManager.getInstance().getBdAd();
        if (bdTpAd != null && bdTpAd.isValid()){
            if (bdTpAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + bdTpAd.getPrice() + ",ad=" + bdTpAd);
                return true;
            }
        }

        // tt
        ModelKpTtAd ttTpAd = KpTtTPManager.getInstance().getTtAd();
        if (ttTpAd != null && ttTpAd.isValid()){
            if (ttTpAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + ttTpAd.getPrice() + ",ad=" + ttTpAd);
                return true;
            }
        }

        // gdt
        ModelKpGdtAd gdtTplAd = KpGdtTPLManager.getInstance().getGdtAd();
        if (gdtTplAd != null && gdtTplAd.isValid()){
            if (gdtTplAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + gdtTplAd.getPrice() + ",ad=" + gdtTplAd);
                return true;
            }
        }

        // bd
        ModelKpBdAd bdTplAd = KpBdTPLManager.getInstance().getBdAd();
        if (bdTplAd != null && bdTplAd.isValid()){
            if (bdTplAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + bdTplAd.getPrice() + ",ad=" + bdTplAd);
                return true;
            }
        }

        // tt
        ModelKpTtAd ttTplAd = KpTtTPLManager.getInstance().getTtAd();
        if (ttTplAd != null && ttTplAd.isValid()){
            if (ttTplAd.getPrice() >= checkKpPrice){
                LogUtil.writeLog("GdtUtil",  getClass().getName() + " skipRequestLowTPPriceAd price=" + checkKpPrice + ",existAdPrice = " + ttTplAd.getPrice() + ",ad=" + ttTplAd);
                return true;
            }
        }

        // No filled tier ad reaches the price, so the request goes ahead.
        return false;
    }

    // 当前最高价格是否达到底价
    public boolean isValid() {
        // Example: a best price of 1200 with the default floor of 1000 is valid; 900 is not.
        if (getNowHighestPrice() >= getLowKpPrice()){
            return true;
        }
        return false;
    }

    /**
     * Stops both runnables, so no poll or timeout runs after teardown, then releases the shown
     * tier ad and the direct ads this instance created. Several references are nulled after
     * release.
     */
    public void destroy() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mShowTimeOutRunnable);
        // Only tier ads that won reach these fields; tier ads that lost are not released here.
        if (mGdtTPHAd != null){
            mGdtTPHAd.destroy();
        }
        if (mGdtTPLAd != null){
            mGdtTPLAd.destroy();
        }
        if (mGdtTPAd != null){
            mGdtTPAd.destroy();
        }
        if (mBdTPHAd != null){
            mBdTPHAd.destroy();
        }
        if (mBdTPAd != null){
            mBdTPAd.destroy();
        }
        if (mBdTPLAd != null){
            mBdTPLAd.destroy();
        }
        // tm has both the filled info and the loader to release.
        if (tmAdInfo != null){
            tmAdInfo.release();
        }
        if (tmAd != null){
            tmAd.release();
        }
        if (mTtTPHAd != null){
            mTtTPHAd.destroy();
        }
        if (mTtTPAd != null){
            mTtTPAd.destroy();
        }
        if (mTtTPLAd != null){
            mTtTPLAd.destroy();
        }
        // bz is cancelled with the application context.
        if (bzAD != null){
            bzAD.cancel(MyApp.mInstance);
        }
        if (bdAd != null){
            bdAd.destroy();
        }
        if (hyAd != null){
            hyAd.destroy();
        }
        if (lyAd != null){
            lyAd.destroy();
        }
        // ytAdView may already be null if the yt skip handler released it.
        if (ytAdView != null) {
            ytAdView.destroy();
            ytAdView = null;
        }
        if (oaSplash != null) {
            oaSplash.onDestroyAd();
            oaSplash = null;
        }
        if (adgAd != null) {
            adgAd.destroyAd();
            adgAd = null;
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
}
