/*
 * Runs a timed auction for one splash ad and shows the winner in a supplied container. loadAd
 * fires direct requests to many ad SDKs, then schedules three extra fixed-price tiers (TPH, TP,
 * TPL) through their manager singletons. mRunnable polls every 100 ms, deciding when to start each
 * tier from elapsed time and the best price so far. It hands off to checkShow, which waits for the
 * sources, ranks every ready ad by price and shows the top one if it beats the floor. It then
 * sends win or loss notices, and SDK callbacks report close, failure or click back through
 * KpAdListener. All timing hangs on requestTime and on the finish, loaded and show flags that the
 * callbacks set and the polling reads.
 */
package com.renlavex.txtreader.jj;

import android.app.Activity;
import android.os.Handler;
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

public class KpAd extends BaseAd {
	/**
	 * Callbacks to the host. onNoAd is fired by noAd: no candidate, top bid under the floor, a
	 * winner that fails, or a winner that does not expose in time. onAdClose and onLpClose are
	 * fired by adClose and lpClose after the last show time is stored.
	 */
	public interface KpAdListener{
		void onNoAd();
		void onAdClose();
		void onLpClose();
	}
	
	/**
	 * Overall bidding window in ms, counted from requestTime. Before it runs out, checkShow keeps
	 * reposting mRunnable while sources or tiers are pending; after it, checkShow ranks whatever
	 * is ready at once.
	 */
	private static final int TIME_OUT = 7000;
	/**
	 * Delay in ms after a winner's show call before mShowTimeOutRunnable checks that the winner
	 * reported an exposure; if it did not, noAd ends the splash.
	 */
	private static final int SHOW_TIME_OUT = 5000;
	
	private Activity mActivity;
	/**
	 * Container that receives the winning ad's view; most show branches render straight into it,
	 * some through an added FrameLayout.
	 */
	private LinearLayout mLlAd;
	private KpAdListener kpAdListener;

	private int curShowAdUnion = -3;//ad union chosen for showing, -3 before bidding

	/**
	 * Set only by each source's success callback. checkShow and getNowHighestPrice require the
	 * matching flag together with the SDK object's own readiness check before a source can bid.
	 */
	private boolean gdtLoaded;
	private boolean ytLoaded;
	private boolean lyLoaded;
	private boolean bdLoaded;
	private boolean hyLoaded;
	private boolean bzLoaded;
	private boolean qdLoaded;
	private boolean avLoaded;
	private boolean ltLoaded;
	
	/**
	 * Set by the click callback of whichever source is shown and exposed through isAdClicked;
	 * nothing here resets it.
	 */
	private boolean adClicked;
	private SplashAD gdtAd;
	private SAAllianceAd ytAd;
	private SASplashAd ytAdView ;
	/**
	 * The TP-tier models live in manager singletons. They are copied into these fields only when
	 * one of them wins in checkShow, so that destroy releases just the model that was shown.
	 */
	private ModelKpGdtAd mGdtTPHAd;
	private ModelKpGdtAd mGdtTPLAd;
	private ModelKpGdtAd mGdtTPAd;
	private ModelKpBdAd mBdTPHAd;
	private ModelKpBdAd mBdTPAd;
	private ModelKpBdAd mBdTPLAd;
	private ModelKpTtAd mTtTPHAd;
	private ModelKpTtAd mTtTPAd;
	private ModelKpTtAd mTtTPLAd;
	private com.tianmu.ad.SplashAd tmAd;
	private com.beizi.fusion.SplashAd bzAD;
	private com.baidu.mobads.sdk.api.SplashAd bdAd;
	private SplashAdLoader hyAd;
	private ISplashAd hyAdView;
	private CJSplash lyAd;
	private SplashAdInfo tmAdInfo;
	private OSETSplashAd qdAd;

	private TemplateAd avAd;

	private LTSplashAd ltAd;

	/**
	 * Set by success or failure callbacks, or at once when a source is switched off or
	 * unsupported. checkShow waits on all of these except hyFinish and oaFinish, so hy and oa only
	 * compete if they are ready when the others are done.
	 */
	private boolean bzFinish;
	private boolean gdtFinish;
	private boolean ytFinish;
	private boolean bdFinish;
	private boolean hyFinish;
	private boolean tmFinish;
	private boolean lyFinish;
	private boolean qdFinish;
	private boolean avFinish;
	/**
	 * Mark that a tier's start decision has been taken, not that a request went out. mRunnable
	 * sets tpRequest and tplRequest even when the price check skips the tier, so each tier is
	 * decided at most once.
	 */
	private boolean tpRequest;
	private boolean tphRequest;
	private boolean tplRequest;
	/**
	 * Set by exposure callbacks and read only by mShowTimeOutRunnable. The gdt and bd sources have
	 * no such flag, and their show branches do not arm that timeout.
	 */
	private boolean bzShow;
	private boolean lyShow;
	private boolean ytShow;
	private boolean hyShow;
	private boolean tmShow;
	private boolean qdShow;
	private boolean avShow;
	private boolean ltFinish;
	private boolean ltShow;

	/**
	 * Set on every exit of the ranking in checkShow. gdt callbacks that arrive after the auction
	 * use it to send a late loss notice.
	 */
	private boolean biddingOver;
	/**
	 * Stamped in doLoadAd after every request is issued. mRunnable's tier timings and the TIME_OUT
	 * window all measure from here.
	 */
	private long requestTime;
	/**
	 * Set once checkShow stops waiting. It also ends the OA retry loop, so OA is never started
	 * after the auction.
	 */
	private boolean loadAllFinish;
	private Runnable mRunnable;
	private Runnable mShowTimeOutRunnable;

	/**
	 * Container created in loadOAAd and passed to the OA SDK as its splash container; checkShow
	 * adds it to mLlAd only if OA wins.
	 */
	private RelativeLayout oaView;
	private AdView oaSplash;
	private boolean oaLoaded;
	/**
	 * Bid reported by onAdReady. It only counts when above 0, and it is scaled by the OA price
	 * rate before ranking.
	 */
	private int oaPrice;
	private boolean oaFinish;
	private boolean oaShow;

	private SplashAd adgAd;
	private boolean adgLoaded;
	private boolean adgFinish;
	private boolean adgShow;
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. Every
	 * delayed poll, tier start and show timeout therefore runs on that thread, and construction
	 * must happen on a thread with a Looper.
	 */
	public KpAd(Activity activity,LinearLayout llAd,KpAdListener kpAdListener){
		mHandler=new Handler();
		mLlAd=llAd;
		mActivity=activity;
		this.kpAdListener=kpAdListener;

		// Polling step, first posted 100 ms after requestTime and reposted by checkShow every 100
		// ms until ranking. Once checkShow ranks it is not reposted, so a tier still undecided at
		// that point is never requested.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				long time=System.currentTimeMillis()-requestTime;
				if(!tpRequest){
					// The TP tier starts at 2000 ms at the latest. It can start earlier once past
					// 500 ms, the TPH tier has been requested (posted at 1000 ms) and all three
					// TPH managers report finished. For example, if they all finish by 1200 ms, TP
					// is decided at 1200 ms.
					if (time>=2000 || (time>500 && tphRequest && KpBdTPHManager.isAdFinish() && KpGdtTPHManager.isAdFinish() && KpTtTPHManager.isAdFinish())){
						tpRequest=true;
						// A tier only runs if it can beat the best bid so far. With the default
						// 1500, a current top of 1800 skips TP, while a top of 900 starts gdt, bd
						// and tt TP requests.
						int adPrice=BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500);
						int priceTag=getNowHighestPrice();
						if(priceTag<adPrice){
							LogUtil.writeLog("GdtUtilTest", getClass().getName() + " nowHighestPrice=" + priceTag+ ",start tp ad time=" + time);
							
							loadGdtTPAd();
							loadBdTPAd();
							loadTtTPAd();
						}else{
							LogUtil.writeLog("GdtUtilTest", getClass().getName() + " nowHighestPrice=" + priceTag+ ",skip tp ad time=" + time);
						}
					}
				}

				if(!tplRequest){
					// The TPL tier starts at 4000 ms at the latest, or earlier once TP has been
					// decided and all three TP managers report finished.
					if (time>=4000 || (tpRequest && KpBdTPManager.isAdFinish() && KpGdtTPManager.isAdFinish() && KpTtTPManager.isAdFinish())){
						tplRequest=true;
						// Same gate with the TPL price, default 1000: a current top of 1000 or
						// more skips the tier, since 1000 < 1000 is false.
						int adPrice=BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000);
						int priceTag=getNowHighestPrice();
						if(priceTag<adPrice){
							LogUtil.writeLog("GdtUtilTest", getClass().getName() + " nowHighestPrice=" + priceTag+ ",start tpl ad time=" + time);
							loadGdtTPLAd();
							loadBdTPLAd();
							loadTtTPLAd();
						}else{
							LogUtil.writeLog("GdtUtilTest", getClass().getName() + " nowHighestPrice=" + priceTag+ ",skip tpl ad time=" + time);
						}
					}
				}

				// Runs on every poll; checkShow either reposts this runnable or ends the auction.
				checkShow();
			}
		};
		
		// Armed by most show branches. It compares the chosen union with that source's show state
		// and, if no exposure arrived within SHOW_TIME_OUT, fires noAd. Unions with no branch here
		// do nothing.
		mShowTimeOutRunnable=new Runnable() {
			@Override
			public void run() {
				if(curShowAdUnion==17){
					// The tt tiers track exposure inside their model through isTtShow, not in a
					// local flag; a null model is left alone.
					if(mTtTPHAd!=null && !mTtTPHAd.isTtShow()){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==18){
					if(mTtTPAd!=null && !mTtTPAd.isTtShow()){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==19){
					if(mTtTPLAd!=null && !mTtTPLAd.isTtShow()){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==5){
					if(!lyShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==9){
					if(!hyShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==10){
					if(!ytShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==12){
					if(!bzShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==26){
					if(!oaShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==27){
					if(!adgShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==29){
					if(!qdShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==30){
					if(!avShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==31){
					if(!ltShow){
						noAd("超时未展示");
					}
				}else if(curShowAdUnion==2){
					if(!tmShow){
						noAd("超时未展示");
					}
				}
			}
		};
	}
	
	/**
	 * Clears every pending poll, tier start, OA retry and show timeout first, so none of them runs
	 * against released SDK objects. It then releases each ad that exists. Call it when the host
	 * screen goes away, since the SDK objects hold the Activity passed in.
	 */
	public void destroy(){
		mHandler.removeCallbacksAndMessages(null);
		if(mGdtTPHAd!=null){
			mGdtTPHAd.destroy();
		}
		if(mGdtTPLAd!=null){
			mGdtTPLAd.destroy();
		}
		if(mGdtTPAd!=null){
			mGdtTPAd.destroy();
		}
		
		if(mBdTPHAd!=null){
			mBdTPHAd.destroy();
		}
		if(mBdTPAd!=null){
			mBdTPAd.destroy();
		}
		if(mBdTPLAd!=null){
			mBdTPLAd.destroy();
		}
		
		if(mTtTPHAd!=null){
			mTtTPHAd.destroy();
		}
		if(mTtTPAd!=null){
			mTtTPAd.destroy();
		}
		if(mTtTPLAd!=null){
			mTtTPLAd.destroy();
		}
		if(tmAdInfo!=null){
			tmAdInfo.release();
		}
		if(tmAd!=null){
			tmAd.release();
		}

		if(bzAD!=null){
			// The bz SDK is cancelled with the application instance, not with mActivity.
			bzAD.cancel(MyApp.mInstance);
		}

		if(bdAd!=null){
			bdAd.destroy();
		}

		if(hyAd!=null){
			hyAd.destroy();
		}

		if(lyAd!=null){
			lyAd.destroy();
		}

		// Some references are nulled after release so a second destroy call skips them; the others
		// are released again if destroy repeats.
		if(ytAdView!=null){
			ytAdView.destroy();
			ytAdView=null;
		}


		if(oaSplash!=null){
			oaSplash.onDestroyAd();
			oaSplash=null;
		}

		if(adgAd!=null){
			adgAd.destroyAd();
			adgAd=null;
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
	
	public void onPause(){
		
	}
	
	public void onResume(){

	}

	
	/**
	 * Public entry point; it only times doLoadAd for the log. Each load call returns at once, and
	 * results arrive later through callbacks and mRunnable.
	 */
	public void loadAd(){
		long time=System.currentTimeMillis();
		doLoadAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### doLoadAd time=" +(System.currentTimeMillis()-time));
	}
	
	/**
	 * Issues the direct requests one after another. Each loader either starts its SDK request or,
	 * when switched off by online config or unsupported, sets its finish flag at once so checkShow
	 * does not wait for it. The tier requests and polling are scheduled afterwards.
	 */
	private void doLoadAd(){
		long startTime=System.currentTimeMillis();
		long time=startTime;
		loadLYAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadKSAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadGdtAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadGdtAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadBzAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadBzAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadBdAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadBdAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadHyAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadHyAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadMtAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadTmAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadTmAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadYtAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadYtAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadAdgAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadAdgAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadKSAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadQDAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadQDAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadAVAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadAVAd time="+(System.currentTimeMillis()-time));

		time=System.currentTimeMillis();
		loadLTAd();
		LogUtil.writeLog("GdtUtilTest", "###################################### loadLTAd time="+(System.currentTimeMillis()-time));

		// retry until the OA SDK has finished initializing
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stops retrying once loadOAAd has started or skipped the request (returns true),
				// or once the auction is over, so OA never starts late.
				if(!loadOAAd() && !loadAllFinish){
					mHandler.postDelayed(this, 100);
				}
			}
		}, 50);

		// TPH is the first tier and is requested unconditionally after one second. Setting
		// tphRequest here is what lets mRunnable start TP early when the TPH managers are done.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tphRequest=true;
				loadTtTPHAd();
				loadGdtTPHAd();
				loadBdTPHAd();
			}
		}, 1000);
		// Stamped after all direct requests were issued, so SDK setup time spent above does not
		// count against TIME_OUT.
		requestTime=System.currentTimeMillis();
		mHandler.postDelayed(mRunnable, 100);
		LogUtil.writeLog("GdtUtilTest", "###################################### doLoadAd loadAdTime=" +(requestTime-startTime));
	}
	
	/**
	 * Decides whether to keep waiting or to end the auction. It ranks every ready ad, rejects
	 * everything below the floor, shows the top one, tells the other bidding SDKs they lost and
	 * logs the result. It runs only from mRunnable and ends by setting biddingOver; further calls
	 * cannot happen because mRunnable is then no longer reposted.
	 */
	private void checkShow(){
		int adPrice;
		int adPrice1;
		long time=System.currentTimeMillis()-requestTime;
		// Past TIME_OUT every wait below is skipped and ranking uses only what has arrived.
		if(time<TIME_OUT){//keep waiting for the sources until the overall timeout

			// Each return here reposts mRunnable, which decides pending tiers and calls back into
			// this method 100 ms later.
			if(!gdtFinish || !bdFinish || !bzFinish || !tmFinish || !lyFinish || !ytFinish
					|| !adgFinish || !qdFinish || !avFinish || !ltFinish){
				mHandler.postDelayed(mRunnable, 100);
				return;
			}

			int priceTag=getNowHighestPrice();
			adPrice=BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 3000);
			adPrice1=BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500);
			// If the best bid is under the TPH price (default 3000 here) and TP has not been
			// decided, wait until all three TPH managers finish. A TPH ad that is still loading
			// might yet beat the current top.
			if(priceTag<adPrice && !tpRequest){
				if(!KpBdTPHManager.isAdFinish() || !KpGdtTPHManager.isAdFinish() || !KpTtTPHManager.isAdFinish()){
					LogUtil.writeLog("GdtUtilTest", getClass().getName() + " tpRequest not start, tphRequest not finish time=" + time);
					mHandler.postDelayed(mRunnable, 100);
					return;
				}
			}

			// Under the TP price, wait until TP is decided. If it is decided but TPL is not, also
			// wait for the three TP managers. A top of 1200 with default prices waits for both
			// stages, while a top of 1600 skips this block.
			if(priceTag<adPrice1){
				if(!tpRequest){
					mHandler.postDelayed(mRunnable, 100);
					return;
				}else if(!tplRequest){
					if(!KpBdTPManager.isAdFinish() || !KpGdtTPManager.isAdFinish() || !KpTtTPManager.isAdFinish()){
						LogUtil.writeLog("GdtUtilTest", getClass().getName() + " tplRequest not start,tpRequest not finish time=" + time);
						mHandler.postDelayed(mRunnable, 100);
						return;
					}
				}
			}

			adPrice=BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000);
			// Under the TPL price, wait for TPL to be decided and for all three TPL managers to
			// finish before ranking.
			if(priceTag<adPrice){
				if(!tplRequest){
					mHandler.postDelayed(mRunnable, 100);
					return;
				}else{
					if(!KpBdTPLManager.isAdFinish() || !KpGdtTPLManager.isAdFinish() || !KpTtTPLManager.isAdFinish()){
						mHandler.postDelayed(mRunnable, 100);
						return;
					}
				}
			}
		}

		// Reached either after TIME_OUT or when every wait above is satisfied.
		loadAllFinish=true;

		LogUtil.writeLog("GdtUtilTest", "KP showTime="+(System.currentTimeMillis()-requestTime));
		LogUtil.writeLog("GdtUtilTest", "checkShow diffTime="+time+" gdtFinish="+gdtFinish
				+" bdFinish="+bdFinish+" hyFinish="+hyFinish+" tmFinish="+tmFinish+" bzFinish="+bzFinish	+" lyFinish="+lyFinish
				+" ytFinish="+ytFinish+" oaFinish="+oaFinish+" qdFinish="+qdFinish+" avFinish="+avFinish+" ltFinish="+ltFinish);

		// Builds one candidate per ready source, tagged with its union code. TP-tier entries carry
		// their configured tier price rather than a reported bid; for example, a valid ttTPH ad
		// enters at ttTPHKpPrice, default 2000.
		List<ModelSort> adList=new ArrayList<>();

		ModelKpTtAd ttTPHKpAd=KpTtTPHManager.getInstance().getTtAd();
		if(ttTPHKpAd!=null && ttTPHKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(17);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHKpPrice", 2000));
			adList.add(modelSort);
		}


		ModelKpTtAd ttTPKpAd=KpTtTPManager.getInstance().getTtAd();
		if(ttTPKpAd!=null && ttTPKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(18);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPKpPrice", 1500));
			adList.add(modelSort);
		}

		ModelKpTtAd ttTPLKpAd=KpTtTPLManager.getInstance().getTtAd();
		if(ttTPLKpAd!=null && ttTPLKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(19);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLKpPrice", 1000));
			adList.add(modelSort);
		}

		boolean haveGdtAd=false;
		// gdt competes only when the SplashAD is valid and its load callback has fired; haveGdtAd
		// remembers this for the win and loss notices below.
		if(gdtAd!=null && gdtAd.isValid() && gdtLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(1);
			modelSort.setPrice(gdtAd.getECPM());
			adList.add(modelSort);
			haveGdtAd=true;
		}

		if(ytAdView!=null && ytAdView.getECPM()!=null && ytLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(10);
			// The reported yt ECPM is a string; it is parsed with 0 as the fallback and scaled by
			// the yt price rate. A rate of 0.9 would turn "1000" into 900.
			int priceGm=BusinessUtil.formatStrToInt(ytAdView.getECPM(), 0);
			modelSort.setPrice((int) (priceGm*BusinessUtil.getYTPriceRate()));
			adList.add(modelSort);
		}

		ModelKpGdtAd gdtTPHKpAd=KpGdtTPHManager.getInstance().getGdtAd();
		if(gdtTPHKpAd!=null && gdtTPHKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(8);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 2000));
			adList.add(modelSort);
		}
		
		ModelKpGdtAd gdtTPKpAd=KpGdtTPManager.getInstance().getGdtAd();
		if(gdtTPKpAd!=null && gdtTPKpAd.isValid()){
		
			
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(6);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500));
			adList.add(modelSort);
		}
		
		ModelKpGdtAd gdtTPLKpAd=KpGdtTPLManager.getInstance().getGdtAd();
		if(gdtTPLKpAd!=null && gdtTPLKpAd.isValid()){
			
			
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(7);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000));
			adList.add(modelSort);
		}
		
		boolean haveTmAd=false;
		// tm bids as soon as its info object was received; the bid price comes from the info
		// itself.
		if(tmAdInfo!=null){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(2);
			modelSort.setPrice(tmAdInfo.getBidPrice());
			adList.add(modelSort);
			haveTmAd=true;
		}
		
		boolean haveBdAd=false;
		// bd needs the SDK's ready check and the cache-success flag. Its ECPM level string is
		// parsed with 0 as the fallback.
		if(bdAd!=null && bdAd.isReady() && bdLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(3);
			modelSort.setPrice(BusinessUtil.formatStrToInt(bdAd.getECPMLevel(), 0));
			adList.add(modelSort);
			haveBdAd=true;
		}
		// ly is only counted with a positive ECPM, scaled by the ly price rate.
		if(lyAd!=null && lyLoaded && lyAd.getEcpm()>0){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(5);
			modelSort.setPrice((int) (lyAd.getEcpm() * BusinessUtil.getLyPriceRate()));
			adList.add(modelSort);
		}
				
		ModelKpBdAd bdTPHKpAd=KpBdTPHManager.getInstance().getBdAd();
		if(bdTPHKpAd!=null && bdTPHKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(14);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHKpPrice", 2000));
			adList.add(modelSort);
		}
		
		ModelKpBdAd bdTPKpAd=KpBdTPManager.getInstance().getBdAd();
		if(bdTPKpAd!=null && bdTPKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(15);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPKpPrice", 1500));
			adList.add(modelSort);
		}

		ModelKpBdAd bdTPLKpAd=KpBdTPLManager.getInstance().getBdAd();
		if(bdTPLKpAd!=null && bdTPLKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(16);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLKpPrice", 1000));
			adList.add(modelSort);
		}

		// bz relies on bzLoaded alone; bzAD is always set before that flag can become true.
		if(bzLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(12);
			modelSort.setPrice(bzAD.getECPM());
			adList.add(modelSort);
		}

		// hy enters only if the ready callback stored a view whose data carries an ECPM string.
		if(hyLoaded && hyAdView!=null && hyAdView.getData()!=null && hyAdView.getData().getEcpm()!=null)
		{
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(9);
			modelSort.setPrice(BusinessUtil.formatStrToInt(hyAdView.getData().getEcpm(), 0));
			adList.add(modelSort);
		}


		// oa needs a positive bid and both the AdView and container built in loadOAAd.
		if(oaLoaded && oaPrice>0 && oaSplash!=null && oaView!=null) {
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(26);
			modelSort.setPrice((int) (oaPrice * BusinessUtil.getOAPriceRate()));
			adList.add(modelSort);
		}

		if(adgLoaded && adgAd!=null && adgAd.isReady()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(27);
			modelSort.setPrice(adgAd.getBidPrice());
			adList.add(modelSort);
		}

		if(qdLoaded && qdAd!=null && qdAd.isUsable()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(29);
			modelSort.setPrice(qdAd.getECPM());
			adList.add(modelSort);
		}

		if(avLoaded && avAd!=null && avAd.getAdControllerProxy().isReady()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(30);
			modelSort.setPrice(avAd.getAdControllerProxy().getECPM());
			adList.add(modelSort);
		}

		// lt is skipped when loaded but already expired; its ECPM is truncated to int.
		if(ltLoaded && ltAd!=null && ltAd.isReady() && !ltAd.isExpired()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(31);
			modelSort.setPrice((int) ltAd.getEcpm());
			adList.add(modelSort);
		}

		// No candidate at all: the host is told there is no ad, the result is logged with code -2
		// and the auction is closed.
		if(adList.size()==0){
			noAd("没有广告");
			addJingJiaLog("KP", -2, 0, 0, adList);

			biddingOver = true;
			return;
		}
		
		// Everything below treats index 0 as the winner and index 1 as the runner-up.
		MethodsUtil.sortAdByPrice(adList);


		for(ModelSort sort:adList){
			LogUtil.writeLog("GdtUtilTest", getClass().getName() + " showKpAd type=" + sort.getAdUnion() + ",price=" + sort.getPrice());
		}
		
		ModelSort topModelSort=adList.get(0);
		// The top bid is under the floor (lowKpPrice, default 500), so nothing is shown. Each
		// direct bidder that took part gets a loss notice quoting the floor as the winning price,
		// then the host gets onNoAd and the result is logged with code -1.
		if(topModelSort.getPrice()<getLowKpPrice()){
			if(haveBdAd){
				LinkedHashMap<String,Object>  biddingFailExtras=new LinkedHashMap<>();
				biddingFailExtras.put("ecpm",getLowKpPrice());
				biddingFailExtras.put("adn",10);
				biddingFailExtras.put("ad_t",7);
				biddingFailExtras.put("ad_time",System.currentTimeMillis()/1000);
				biddingFailExtras.put("bid_t",3);
				biddingFailExtras.put("reason","203");
				biddingFailExtras.put("is_s", 2);
				biddingFailExtras.put("is_c", 2);


				bdAd.biddingFail(biddingFailExtras, new BiddingListener() {

					@Override
					public void onBiddingResult(boolean b, String s, HashMap<String, Object> hashMap) {

					}
				});
			}

			if(haveGdtAd){
				HashMap<String, Object> biddingFailExtras = new HashMap<>();
				biddingFailExtras.put("lossReason", 1);
				biddingFailExtras.put("adnId", 2);
				gdtAd.sendLossNotification(biddingFailExtras);
			}
			
			if(haveTmAd){
				tmAdInfo.sendLossNotice(getLowKpPrice(), 1);
			}

			if (bzLoaded && bzAD != null) {
				Map biddingFailExtras = new HashMap<>();
				biddingFailExtras.put("winPrice", getLowKpPrice() + "");
				biddingFailExtras.put("lossReason", "1");
				bzAD.sendLossNotificationWithInfo(biddingFailExtras);
			}
			if(ytAd!=null && ytAdView!=null && ytAdView.getECPM()!=null && ytLoaded){
				ytAd.notifyBiddingLose(getLowKpPrice(), CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, LoseReasonEnum.PRICE_LOW,null);
			}
			
			noAd("价格低于底价");
			addJingJiaLog("KP", -1, 0, 0, adList);

			biddingOver = true;

			return;
		}

		// Price reported to the yt and bz winners. It starts from BusinessUtil.getSecondPrice on
		// the top bid and the floor and is raised to the runner-up's bid if that is higher. With
		// top 2000 and runner-up 1200, it is the larger of getSecondPrice(2000, 500) and 1200.
		int highPrice=BusinessUtil.getSecondPrice(topModelSort.getPrice(), getLowKpPrice());

		if(adList.size()>1){
			ModelSort modelSort=adList.get(1);
			if(modelSort.getPrice()>highPrice){
				highPrice=modelSort.getPrice();
			}
		}

		// Stored before any show call, so SDK callbacks can tell the winner apart from losing
		// sources; failure callbacks of other sources then do not end the splash.
		curShowAdUnion=topModelSort.getAdUnion();
		// tt tier winners get a fresh listener that routes close, click, failure and exposure into
		// this class, then render into mLlAd and arm the show timeout.
		if(curShowAdUnion==17){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" ttAd="+ttTPHKpAd);
			mTtTPHAd=ttTPHKpAd;
			if(mTtTPHAd!=null){		
				mTtTPHAd.setAdListener(new OnTtKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}
					
					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						// The guard keeps a late failure from this model from ending the splash if
						// another source holds curShowAdUnion.
						if(curShowAdUnion==17){
							noAd(error);
						}
					}
					
					@Override
					public void onAdShow() {
						addShowLog(17);
					}
				});
				mTtTPHAd.getTtTPAD().showSplashView(mLlAd);
			}
			
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==18){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" ttAd="+ttTPKpAd);
			mTtTPAd=ttTPKpAd;
			if(mTtTPAd!=null){		
				mTtTPAd.setAdListener(new OnTtKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}
					
					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==18){
							noAd(error);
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
		}else if(curShowAdUnion==19){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" ttAd="+ttTPLKpAd);
			mTtTPLAd=ttTPLKpAd;
			if(mTtTPLAd!=null){		
				mTtTPLAd.setAdListener(new OnTtKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}
					
					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==19){
							noAd(error);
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
		}else if(curShowAdUnion==1){
			// gdt wins by its own ECPM and shows the ad fetched earlier with fetchAdOnly; no show
			// timeout is armed for it.
			HashMap<String, Object> map = new HashMap<>();
			map.put("expectCostPrice", gdtAd.getECPM());
			gdtAd.sendWinNotification(map);
			gdtAd.showAd(mLlAd);
		}else if(curShowAdUnion==2){
			// tm is told it won at its own price; its view is added before render is called.
			tmAdInfo.sendWinNotice(topModelSort.getPrice());
			mLlAd.addView(tmAdInfo.getSplashAdView());
			tmAdInfo.render();
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==3){
			// The success report is sent only when bd returned a non-empty ECPM level; the ad is
			// shown either way.
			if(bdAd.getECPMLevel()!=null && bdAd.getECPMLevel().length()>0){
				LinkedHashMap<String,Object>  biddingSuccessExtras=new LinkedHashMap<>();
				biddingSuccessExtras.put("ecpm",bdAd.getECPMLevel());
				biddingSuccessExtras.put("adn",10);
				biddingSuccessExtras.put("ad_t",7);
				biddingSuccessExtras.put("ad_time",System.currentTimeMillis()/1000);
				biddingSuccessExtras.put("bid_t",3);


				bdAd.biddingSuccess(biddingSuccessExtras, new BiddingListener() {
					@Override
					public void onBiddingResult(boolean b, String s, HashMap<String, Object> hashMap) {

					}
				});
			}
			bdAd.show(mLlAd);
		}else if(curShowAdUnion==5){
			lyAd.showAd(mActivity, mLlAd);
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==10){
			// yt is told it won at highPrice and renders into a new full-size FrameLayout added to
			// mLlAd.
			ytAd.notifyBiddingWin(highPrice, CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, null);
			FrameLayout frameLayout =new FrameLayout(MyApp.mInstance);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			mLlAd.addView(frameLayout);

			ytAd.showSplash(frameLayout);
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==14){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" bdAd="+bdTPHKpAd);
			// bd tier winners are marked used and shown without a show timeout; their listener
			// also forwards landing-page close to lpClose.
			mBdTPHAd=bdTPHKpAd;
			if(mBdTPHAd!=null){		
				mBdTPHAd.setAdListener(new OnBdKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}

					@Override
					public void onLpClose() {
						lpClose();
					}

					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==14){
							noAd(error);
						}
					}
					
					@Override
					public void onAdShow() {
						addShowLog(14);
					}
				});
				mBdTPHAd.setUsed(true);
				mBdTPHAd.getBdAd().show(mLlAd);
			}
		}else if(curShowAdUnion==15){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" bdAd="+bdTPKpAd);
			mBdTPAd=bdTPKpAd;
			if(mBdTPAd!=null){		
				mBdTPAd.setAdListener(new OnBdKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}

					@Override
					public void onLpClose() {
						lpClose();
					}

					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==15){
							noAd(error);
						}
					}
					
					@Override
					public void onAdShow() {
						addShowLog(15);
					}
				});
				mBdTPAd.setUsed(true);
				mBdTPAd.getBdAd().show(mLlAd);
			}
		}else if(curShowAdUnion==16){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" bdAd="+bdTPLKpAd);
			mBdTPLAd=bdTPLKpAd;
			if(mBdTPLAd!=null){		
				mBdTPLAd.setAdListener(new OnBdKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}

					@Override
					public void onLpClose() {
						lpClose();
					}

					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==16){
							noAd(error);
						}
					}
					
					@Override
					public void onAdShow() {
						addShowLog(16);
					}
				});
				mBdTPLAd.setUsed(true);
				mBdTPLAd.getBdAd().show(mLlAd);
			}
		} else if (curShowAdUnion == 12) {
			// bz receives its own ECPM as the win price and highPrice as the highest losing price,
			// both as strings.
			Map map = new HashMap<>();
			map.put("winPrice", String.valueOf(bzAD.getECPM()));
			map.put("highestLossPrice", highPrice + "");
			bzAD.sendWinNotificationWithInfo(map);

			bzAD.show(mLlAd);
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==6){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" gdtAd="+gdtTPKpAd);
			mGdtTPAd=gdtTPKpAd;
			if(mGdtTPAd!=null){		
				mGdtTPAd.setAdListener(new OnGdtKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}
					
					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==6){
							noAd(error);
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
		}else if(curShowAdUnion==7){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" gdtAd="+gdtTPLKpAd);
			mGdtTPLAd=gdtTPLKpAd;
			if(mGdtTPLAd!=null){		
				mGdtTPLAd.setAdListener(new OnGdtKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}
					
					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==7){
							noAd(error);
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
		}else if(curShowAdUnion==8){
			LogUtil.writeLog("GdtUtil", getClass().getName() + " checkShow curShowAdUnion = " + curShowAdUnion +" gdtAd="+gdtTPHKpAd);
			mGdtTPHAd=gdtTPHKpAd;
			if(mGdtTPHAd!=null){		
				mGdtTPHAd.setAdListener(new OnGdtKpAdListener() {
					@Override
					public void onAdClose() {
						adClose();
					}
					
					@Override
					public void onAdClick() {
						adClicked=true;
					}
					
					@Override
					public void onNoAd(String error) {
						if(curShowAdUnion==8){
							noAd(error);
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
		}else if(curShowAdUnion==9){
			hyAdView.showAd(mLlAd);
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==26){
			// The OA SDK was configured to render into oaView, so the container must be attached
			// before showSplashAd.
			mLlAd.addView(oaView);
			oaSplash.showSplashAd();
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==27){
			adgAd.showAd(mLlAd);
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==29){
			FrameLayout frameLayout =new FrameLayout(MyApp.mInstance);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			mLlAd.addView(frameLayout);

			// qd takes its event listener at show time, not at load, so its show, close and error
			// callbacks are bound only here.
			qdAd.showAd(mActivity, frameLayout, new OSETSplashListener() {
				@Override
				public void onAdDetailViewClosed() {
					LogUtil.writeLog("GdtUtil", getClass().getName() + " loadQDAd onAdDetailViewClosed ");
				}

				@Override
				public void onClick() {
					LogUtil.writeLog("GdtUtil", getClass().getName() + " loadQDAd onClick ");
					adClicked = true;
				}

				@Override
				public void onClose() {
					LogUtil.writeLog("GdtUtil", getClass().getName() + " loadQDAd onClose ");
					adClose();
				}

				@Override
				public void onShow() {
					LogUtil.writeLog("GdtUtil", getClass().getName() + " loadQDAd onShow ");
					qdShow = true;
					addShowLog(29);
				}

				@Override
				public void onError(String code, String e) {
					LogUtil.writeLog("GdtUtil", getClass().getName() + " loadQDAd onError ");
					noAd(code + "," + e);
				}
			});

			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==30){
			avAd.getAdControllerProxy().showAd(mLlAd);
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}else if(curShowAdUnion==31){
			ltAd.showAd(mLlAd);
			mHandler.postDelayed(mShowTimeOutRunnable, SHOW_TIME_OUT);
		}

		// After the winner is shown, every other direct bidder that took part gets a loss notice
		// quoting the top price. The tiers and several sources get none.
		if(curShowAdUnion!=2 && haveTmAd){
			tmAdInfo.sendLossNotice(topModelSort.getPrice(), 1);
		}
		
		if(curShowAdUnion!=1 && haveGdtAd){
			HashMap<String, Object> biddingFailExtras = new HashMap<>();
			biddingFailExtras.put("winPrice", topModelSort.getPrice());
			biddingFailExtras.put("lossReason", 1);
			biddingFailExtras.put("adnId", 2);
			gdtAd.sendLossNotification(biddingFailExtras);
		}
		
		if(curShowAdUnion!=3 && haveBdAd){
			LinkedHashMap<String,Object>  biddingFailExtras=new LinkedHashMap<>();
			biddingFailExtras.put("ecpm",topModelSort.getPrice());
			biddingFailExtras.put("adn",10);
			biddingFailExtras.put("ad_t",7);
			biddingFailExtras.put("ad_time",System.currentTimeMillis()/1000);
			biddingFailExtras.put("bid_t",3);
			biddingFailExtras.put("reason","203");
			biddingFailExtras.put("is_s", 2);
			biddingFailExtras.put("is_c", 2);


			bdAd.biddingFail(biddingFailExtras, new BiddingListener() {

				@Override
				public void onBiddingResult(boolean b, String s, HashMap<String, Object> hashMap) {

				}
			});
		}

		if (curShowAdUnion != 12 && bzLoaded && bzAD != null) {
			Map biddingFailExtras = new HashMap<>();
			biddingFailExtras.put("winPrice", topModelSort.getPrice() + "");
			biddingFailExtras.put("lossReason", "1");
			bzAD.sendLossNotificationWithInfo(biddingFailExtras);
		}

		// Unlike the floor case above, this yt loss check does not require a non-null ECPM.
		if(curShowAdUnion!=10 && ytAd!=null && ytLoaded){
			ytAd.notifyBiddingLose(topModelSort.getPrice(), CurrencyEnum.CNY, AdnTypeEnum.OTHER_ADN, LoseReasonEnum.PRICE_LOW,null);
		}
		
		// Logs the winning union, its price, highPrice and the full ranked list.
		addJingJiaLog("KP", adList.get(0).getAdUnion(), topModelSort.getPrice(), highPrice, adList);
		biddingOver = true;
	}
	
	/**
	 * Direct gdt request, gated by the gdtKp online switch. The SplashAD is fetched without being
	 * shown, and checkShow later decides whether to call showAd.
	 */
	private void loadGdtAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp").equals("1")){
			gdtFinish=true;
			return;
		}
		
		MyApp.mInstance.initGDT(true);
		gdtAd = new SplashAD(mActivity, "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADPresent() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " addGdtKp onADPresent ");
            }

            @Override
            public void onADClicked() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " addGdtKp onADClicked ");
				adClicked=true;
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " addGdtKp onADExposure ");
				addShowLog(1);
            }

            @Override
            public void onADDismissed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " addGdtKp onADDismissed "+gdtAd.isValid());
				adClose();
            }

            @Override
            public void onNoAD(AdError adError) {
				// A failure marks gdt finished. After the auction it sends a loss notice if gdt
				// was not the winner, and it ends the splash only when gdt was the winner.
				LogUtil.writeLog("GdtUtil", getClass().getName() + " addGdtKp onNoAD "+(adError==null?"":adError.getErrorMsg()));
				gdtFinish=true;

				if(biddingOver && curShowAdUnion!=1){
					HashMap<String, Object> biddingFailExtras = new HashMap<>();
					biddingFailExtras.put("lossReason", 2);
					biddingFailExtras.put("adnId", 2);
					gdtAd.sendLossNotification(biddingFailExtras);
				}

				if(curShowAdUnion==1){
					noAd(adError==null?"":adError.getErrorMsg());
				}

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " addGdtKp onADLoaded ");

				gdtFinish=true;
            	gdtLoaded=true;

				if(biddingOver){
					HashMap<String, Object> biddingFailExtras = new HashMap<>();
					biddingFailExtras.put("lossReason", 10001);
					biddingFailExtras.put("adnId", 2);
					gdtAd.sendLossNotification(biddingFailExtras);
				}
            }

        }, 5000);
		
		LogUtil.writeLog("GdtUtil", getClass().getName() + " addGdtKp "+gdtAd.isValid());
		gdtAd.fetchAdOnly();
	}

	/**
	 * The three gdt tiers share the gdtKp switch with the direct request; each asks its manager
	 * for an ad at its configured price.
	 */
	private void loadGdtTPHAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp").equals("1")){
			return;
		}
		MyApp.mInstance.initGDT(true);
	
		int adPrice=BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 2000);
		// Skipped when any cached tier ad already bids at least this price. With a valid TPH ad at
		// 2000 cached, a TP request at 1500 is never sent.
		if(!skipRequestLowTPPriceAd(adPrice)){
			KpGdtTPHManager.getInstance().requestAd(adPrice, mActivity);
		}
	}
	
	private void loadGdtTPAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp").equals("1")){
			return;
		}
		MyApp.mInstance.initGDT(true);

		int adPrice=BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500);
		if(!skipRequestLowTPPriceAd(adPrice)){
			KpGdtTPManager.getInstance().requestAd(adPrice, mActivity);
		}
	}
	
	private void loadGdtTPLAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtKp").equals("1")){
			return;
		}
		MyApp.mInstance.initGDT(true);
	
		int adPrice=BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000);
		if(!skipRequestLowTPPriceAd(adPrice)){
			KpGdtTPLManager.getInstance().requestAd(adPrice, mActivity);
		}
	}
	
	/**
	 * bz needs API level 21 or higher and the bzKp switch; otherwise it is marked finished so
	 * checkShow does not wait.
	 */
	private void loadBzAd(){
		if (BusinessUtil.getSdkInt() < 21){
			bzFinish = true;
			return;
		}

		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bzKp").equals("1")){
			bzFinish=true;
			return;
		}
		
		MyApp.mInstance.initBZ(true);

		bzAD = new com.beizi.fusion.SplashAd(mActivity, null, "YOUR_BZ_SPLASH_POS_ID", new AdListener() {

			@Override
			public void onAdLoaded() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdLoaded "+bzAD.getECPM());
				bzFinish = true;
				bzLoaded=true;
			}

			@Override
			public void onAdShown() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdShown ");
				bzShow = true;
				addShowLog(12);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdFailedToLoad ");
				bzFinish = true;
				if (curShowAdUnion == 12) {
					noAd("" + errorCode);
				}
			}

			@Override
			public void onAdTick(long millisUntilFinished) {

			}

			@Override
			public void onAdClosed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdClosed ");
				adClose();
			}

			@Override
			public void onAdClicked() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBzAd onAdClicked ");
				adClicked = true;
			}
		}, 5000);
		// Reserves a strip whose height is 168/720 of the screen width and requests the ad for the
		// rest of the screen, in dp. A 360 dp wide screen gives 84 dp, so a 780 dp tall screen
		// requests 360 x 696.
		int height=MethodsUtil.getScreenWidthDpi()*168/720;
		bzAD.loadAd(MethodsUtil.getScreenWidthDpi(), MethodsUtil.getScreenHeightDpi()-height);
	}
	
	/**
	 * hy is requested with loadAdOnly. Readiness comes from onAdReady, which stores the ISplashAd
	 * that checkShow later shows; onAdLoaded is ignored.
	 */
	private void loadHyAd(){
		if (BusinessUtil.getSdkInt() < 21){
			hyFinish = true;
			return;
		}

		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "hyKp").equals("1")){
			hyFinish=true;
			return;
		}
		
		MyApp.mInstance.initHY(true);
		hyAd = new SplashAdLoader(mActivity, "YOUR_HY_SPLASH_POS_ID", new SplashAdListener() {

			@Override
			public void onAdLoaded(ISplashAd splashAd) {
			}

			@Override
			public void onAdPresent(ISplashAd splashAd) {
				
			}

			@Override
			public void onAdReady(ISplashAd iSplashAd) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdLoaded ");
				hyFinish=true;
				hyLoaded=true;
				hyAdView=iSplashAd;
			}

			// Load and render errors both mark hy finished, but they end the splash only when hy
			// is the chosen union.
			@Override
			public void onAdError() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdError ");
				hyFinish = true;
				if (curShowAdUnion == 9) {
					noAd("");
				}
			}

			@Override
			public void onAdRenderFail(String errorCode, int errorMsg) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdRenderFail ");
				hyFinish = true;
				if (curShowAdUnion == 9) {
					noAd("" + errorCode);
				}
			}

			@Override
			public void onAdExposure() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdShown ");
				hyShow = true;
				addShowLog(9);
			}

			@Override
			public void onAdClosed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadHyAd onAdClosed ");
				adClose();
			}

			@Override
			public void onAdPlatformError(AdPlatformError adPlatformError) {

			}

			@Override
			public void onAdTick(long time) {

			}

			@Override
			public void onAdTimeOver(ISplashAd iSplashAd) {

			}

			// A skip counts as a close, the same as onAdClosed.
			@Override
			public void onAdSkip(ISplashAd iSplashAd) {
				adClose();
			}
		}, 5000);
		
		hyAd.loadAdOnly();
	}

	/**
	 * tt tiers require API level 24, an arm64-capable device and the ttKp1 switch; when these fail
	 * nothing is requested, and the manager is left to report its own state.
	 */
	private void loadTtTPHAd(){
		if (BusinessUtil.getSdkInt() < 24) {
			return;
		}
		if(!BusinessUtil.supportArm64()) {
			return;
		}
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1").equals("1")){
			return;
		}
		MyApp.mInstance.initTT(true);
		int adPricePH=BusinessUtil.formatConfigStrToInt("ttTPHKpPrice", 2000);
		if(!skipRequestLowTPPriceAd(adPricePH)){
			KpTtTPHManager.getInstance().requestAd(adPricePH, mActivity);
		}
	}
	
	private void loadTtTPAd(){
		if (BusinessUtil.getSdkInt() < 24) {
			return;
		}
		
		if(!BusinessUtil.supportArm64()){
			return;
		}
		
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1").equals("1")){
			return;
		}
		MyApp.mInstance.initTT(true);
		int adPrice=BusinessUtil.formatConfigStrToInt("ttTPKpPrice", 1500);
		if(!skipRequestLowTPPriceAd(adPrice)){
			KpTtTPManager.getInstance().requestAd(adPrice, mActivity);
		}
	}
	
	private void loadTtTPLAd(){
		if (BusinessUtil.getSdkInt() < 24) {
			return;
		}
		
		if(!BusinessUtil.supportArm64()){
			return;
		}
		
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttKp1").equals("1")){
			return;
		}
		MyApp.mInstance.initTT(true);
		int adPricePL=BusinessUtil.formatConfigStrToInt("ttTPLKpPrice", 1000);
		if(!skipRequestLowTPPriceAd(adPricePL)){
			KpTtTPLManager.getInstance().requestAd(adPricePL, mActivity);
		}
	}
	
	/**
	 * bd tiers share the bdKp switch with the direct bd request and follow the same skip rule as
	 * the other tiers.
	 */
	private void loadBdTPHAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp").equals("1")){
			return;
		}
		MyApp.mInstance.initBD(true);
		
		int adPricePH=BusinessUtil.formatConfigStrToInt("bdTPHKpPrice", 2000);
		if(!skipRequestLowTPPriceAd(adPricePH)){
			KpBdTPHManager.getInstance().requestAd(adPricePH, mActivity);
		}
	}
	
	private void loadBdTPAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp").equals("1")){
			return;
		}
		MyApp.mInstance.initBD(true);
		
		int adPricePH=BusinessUtil.formatConfigStrToInt("bdTPKpPrice", 1500);
		if(!skipRequestLowTPPriceAd(adPricePH)){
			KpBdTPManager.getInstance().requestAd(adPricePH, mActivity);
		}
	}
	
	private void loadBdTPLAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp").equals("1")){
			return;
		}
		MyApp.mInstance.initBD(true);
		
		int adPricePH=BusinessUtil.formatConfigStrToInt("bdTPLKpPrice", 1000);
		if(!skipRequestLowTPPriceAd(adPricePH)){
			KpBdTPLManager.getInstance().requestAd(adPricePH, mActivity);
		}
	}
	
	/**
	 * Direct bd request with the bid floor set to lowKpPrice, so bd is asked not to return bids
	 * below the price checkShow would reject anyway.
	 */
	private void loadBdAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdKp").equals("1")){
			bdFinish=true;
			return;
		}
		MyApp.mInstance.initBD(true);

		RequestParameters.Builder builder = new RequestParameters.Builder()
				.addExtra("timeout", "5000")
				.addExtra("fetchAd", "false")
				.addExtra("use_dialog_frame", "true");
		bdAd =new com.baidu.mobads.sdk.api.SplashAd(mActivity, "YOUR_BD_SPLASH_POS_ID", builder.build(), new SplashInteractionListener() {

			@Override
			public void onAdDismissed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdDismissed ");
				adClose();
			}

			@Override
			public void onLpClosed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onLpClosed ");
				lpClose();
			}

			@Override
			public void onAdPresent() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdPresent ");
			}

			@Override
			public void onAdFailed(String reason) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdFailed "+reason);
				bdFinish=true;
				if(curShowAdUnion==3){
					noAd("onAdFailed "+reason);
				}
			}

			// Loaded alone is not enough; bd counts as ready only after onAdCacheSuccess.
			@Override
			public void onADLoaded() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onADLoaded "+bdAd.getECPMLevel());
			}

			@Override
			public void onAdClick() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdClick ");
				adClicked=true;
			}

			@Override
			public void onAdCacheSuccess() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdCacheSuccess isReady="+bdAd.isReady());
				
				bdFinish=true;
				bdLoaded=true;
			}

			// A cache failure marks bd finished and ends the splash only if bd already won.
			@Override
			public void onAdCacheFailed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdCacheFailed ");
				
				bdFinish=true;
				if(curShowAdUnion==3){
					noAd("onAdCacheFailed");
				}
			}

			@Override
			public void onAdExposed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdExposed ");
				addShowLog(3);
			}

			@Override
			public void onAdSkip() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadBdAd onAdSkip ");
				adClose();
			}
		});
		bdAd.setBidFloor(getLowKpPrice());
		bdAd.load();
	}

	/**
	 * tm becomes a candidate as soon as onAdReceive stores its info; the receive and failure
	 * callbacks both set tmFinish.
	 */
	private void loadTmAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "tmKp").equals("1")){
			tmFinish=true;
			return;
		}
		MyApp.mInstance.initTM(true);
		tmAd=new com.tianmu.ad.SplashAd(mActivity);
		tmAd.setListener(new com.tianmu.ad.listener.SplashAdListener() {
			@Override
			public void onAdReceive(SplashAdInfo splashAdInfo) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd onAdReceive ");
				tmAdInfo=splashAdInfo;
				tmFinish=true;
			}
			
			@Override
			public void onAdExpose(SplashAdInfo splashAdInfo) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd onAdExpose ");
				
				tmShow=true;
				addShowLog(2);
			}
			
			@Override
			public void onAdFailed(TianmuError error) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd onAdFailed ");
				tmFinish=true;
				if(curShowAdUnion==2){
					String errorStr = "";
					if (error != null) {
						errorStr = error.getError();
					}
					noAd(errorStr);
				}
			}

			@Override
			public void onAdSkip(SplashAdInfo splashAdInfo) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd onAdSkip ");
				adClose();
			}
			
			@Override
			public void onAdTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onAdClose(SplashAdInfo splashAdInfo) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd onAdClose ");
				adClose();
			}
			
			@Override
			public void onAdClick(SplashAdInfo splashAdInfo) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadTmAd onAdClick ");
				adClicked=true;
			}
		});
		
		tmAd.loadAd("YOUR_TM_SPLASH_POS_ID");
	}
	
	/**
	 * ly needs API level 24 and the lyKp switch. Its size is in pixels: a 1080 px wide, 2340 px
	 * tall screen reserves 1080*168/720 = 252 px and requests 1080 x 2088.
	 */
	private void loadLYAd(){
		if (BusinessUtil.getSdkInt() < 24) {
			lyFinish=true;
			return;
		}
		
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "lyKp").equals("1")) {
			lyFinish=true;
			return;
		}

		MyApp.mInstance.initLY(true);
		int height=MethodsUtil.getScreenWidth()*168/720;
		int width=MethodsUtil.getScreenWidth();
		height=MethodsUtil.getScreenHeight()-height;
		lyAd=new CJSplash();
		lyAd.loadAd(mActivity, "YOUR_LY_SPLASH_POS_ID", width, height, new CJSplashListener() {
			@Override
			public void onShow() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLYAd onShow ");
				lyShow =true;
				addShowLog(5);
			}
			
			@Override
			public void onLoad() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLYAd onLoad ");
				lyLoaded=true;
				lyFinish=true;
			}
			
			@Override
			public void onError(String code, String e) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLYAd onError code="+code+",msg="+e);
				
				lyFinish=true;
				if(curShowAdUnion==5){
					noAd("onError code="+code+" e="+e);
				}
			}
			
			@Override
			public void onClose() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLYAd onClose ");
				adClose();
			}
			
			@Override
			public void onClick() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLYAd onClick ");
				adClicked=true;
			}
		});
	}
	
	/**
	 * yt needs the ytKp switch and API level 21. Sizes are converted to dp by density: 1080 x 2340
	 * px at density 3 gives a width of 360 and a height of (2340-252)/3 = 696.
	 */
	private void loadYtAd(){
		LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd start ");
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ytKp").equals("1")){
			ytFinish=true;
			return;
		}

		if (BusinessUtil.getSdkInt() < 21){
			ytFinish = true;
			return;
		}

		MyApp.mInstance.initYT(true);
		int height=MethodsUtil.getScreenWidth()*168/720;
		int width=(int) (MethodsUtil.getScreenWidth()/MethodsUtil.getScreenDensity());
		height = (int) ((MethodsUtil.getScreenHeight()-height)/MethodsUtil.getScreenDensity());

		SAAllianceAdParams slotParams = new SAAllianceAdParams();
		slotParams.setPosId("YOUR_YT_SPLASH_POS_ID");
		slotParams.setExpressViewAcceptedWidth(width);
		slotParams.setExpressViewAcceptedHeight(height);
		slotParams.setImageAcceptedWidth(width);
		slotParams.setImageAcceptedHeight(height);
		slotParams.setMute(true);
		ytAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(mActivity);
		ytAd.loadSASplashAd(slotParams,null,3000, new SASplashAdLoadListener() {
			@Override
			public void onSplashAdLoad(SASplashAd saSplashAd) {
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onSplashAdLoad ");
				ytFinish=true;

				// A null ad still marks yt finished but never loaded, so it simply drops out of
				// the ranking.
				if(saSplashAd==null){
					return;
				}

				ytLoaded=true;

				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onSplashAdLoad ecpm=" + saSplashAd.getECPM());
				ytAdView=saSplashAd;

				ytAdView.setSplashAdInteractionListener(new SASplashAdInteractionListener() {
					@Override
					public void onAdClick() {
						LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdClick ");
						adClicked=true;
					}

					@Override
					public void onAdShow() {
						LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdShow ");
						ytShow=true;
						addShowLog(10);
					}

					@Override
					public void onAdTimeOver() {
						LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdTimeOver ");
						adClose();
					}

					// On skip the container is cleared and the yt ad released before the host is
					// told of the close, so destroy later skips it.
					@Override
					public void onAdSkip() {
						LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onAdSkip ");
						mLlAd.removeAllViews();
						if (ytAdView != null) {
							ytAdView.destroy();
							ytAdView = null;
						}
						adClose();
					}
				});
			}

			@Override
			public void onResourceLoad() {
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onResourceLoad ");
			}

			@Override
			public void onError(int code, String msg) {
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd onError " + code+","+msg);
				ytFinish = true;
				if(curShowAdUnion==10){
					noAd("code="+code+",msg="+msg);
				}
			}

			// A load timeout marks yt finished without loading, so checkShow stops waiting for it.
			@Override
			public void onTimeOut() {
				ytFinish = true;
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadYtAd start ");
			}
		});
	}

	/**
	 * Returns false only when OA is switched on and supported but its SDK has not finished
	 * initializing, which makes doLoadAd retry. It returns true when OA was skipped or the request
	 * was configured.
	 */
	private boolean loadOAAd(){
		LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd start ");
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "oaKp").equals("1")){
			oaFinish=true;
			return true;
		}

		if (BusinessUtil.getSdkInt() < 21){
			oaFinish = true;
			return true;
		}

		MyApp.mInstance.initOA(true);

		// initOA may complete later. Returning before any view is built keeps repeated calls from
		// creating several AdViews.
		if(!MyApp.mInstance.mOAInitSuccess){
			return false;
		}

		oaView = new RelativeLayout(MyApp.mInstance);
		oaView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

		// Same layout rule as bz: the height in dp is the screen height minus 168/720 of the
		// screen width.
		int height=MethodsUtil.getScreenWidthDpi()*168/720;
		AdRequestConfig adRequestConfig = new AdRequestConfig.Builder()
				.AdType(20151019)
				.slotId("YOUR_OA_SPLASH_SLOT_ID")
				.requestTimeOutMillis(4000)
				.widthDp(MethodsUtil.getScreenWidthDpi())
				.heightDp(MethodsUtil.getScreenHeightDpi()-height)
				.showDownloadConfirmDialog(true)
				.splashContainer(oaView)
				.isVideoVoiceOn(false)
				.build();
		oaSplash = new AdView(mActivity, adRequestConfig);
		oaSplash.setListener(new AdViewListener() {
			@Override
			public void onAdReady(int price) {
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdReady "+price);
				oaFinish = true;
				oaLoaded = true;
				oaPrice = price;
			}

			@Override
			public void onAdShow(CAdInfo adInfo) {
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdShow "+adInfo.getEcpm()+" sourceId="+adInfo.getAdsourceId());
				oaShow=true;
				addShowLog(26);
			}
			@Override
			public void onAdClick() {
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdClick ");
				adClicked=true;
			}
			// Failure only marks OA finished; OA never calls noAd here, so a failed OA winner is
			// caught by the show timeout instead.
			@Override
			public void onAdFailed(String reason) {
				oaFinish = true;
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdFailed "+reason);
			}

			@Override
			public void onAdDismissed(String sourceId) {
				LogUtil.writeLog("GdtUtilTest", getClass().getName() + " loadOAAd onAdDismissed ");
				adClose();
			}
		});

		return true;
	}

	/**
	 * adg needs API level 21 and the adgKp switch. It is sized in pixels with the same bottom
	 * strip, and it counts as loaded only after onAdCacheSuccess.
	 */
	private void loadAdgAd(){
		if (BusinessUtil.getSdkInt() < 21) {
			adgFinish = true;
			return;
		}

		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "adgKp").equals("1")){
			adgFinish=true;
			return;
		}

		MyApp.mInstance.initADG(true);

		int height=MethodsUtil.getScreenWidth()*168/720;

		com.adgain.sdk.api.SplashAdListener splashListener=new com.adgain.sdk.api.SplashAdListener() {
			@Override
			public void onAdLoadSuccess() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAdgAd onAdLoadSuccess "+adgAd.getBidPrice());
			}

			@Override
			public void onAdCacheSuccess() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAdgAd onAdCacheSuccess "+adgAd.getBidPrice());
				adgFinish = true;
				adgLoaded = true;
			}

			@Override
			public void onSplashAdLoadFail(com.adgain.sdk.api.AdError adError) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAdgAd onSplashAdLoadFail "+adError.getMessage());
				adgFinish = true;
			}

			@Override
			public void onSplashAdShow() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAdgAd onSplashAdShow ");
				adgShow = true;
				addShowLog(27);
			}

			// A show error ends the splash only if adg is the winner.
			@Override
			public void onSplashAdShowError(com.adgain.sdk.api.AdError adError) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAdgAd onSplashAdShowError "+adError.getMessage());
				adgFinish = true;
				if (curShowAdUnion == 27) {
					noAd("");
				}
			}

			@Override
			public void onSplashAdClick() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAdgAd onSplashAdClose ");
				adClicked = true;
			}

			@Override
			public void onSplashAdClose(boolean isClick) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAdgAd onSplashAdClose ");
				adClose();
			}
		};
		AdRequest adRequest=new AdRequest.Builder()
				.setCodeId("YOUR_ADG_SPLASH_CODE_ID")
				.setWidth(MethodsUtil.getScreenWidth())
				.setHeight(MethodsUtil.getScreenHeight() - height)
				.build();

		adgAd = new SplashAd(adRequest, splashListener, 5000);
		adgAd.loadAd();
	}

	/**
	 * qd loads against the top Activity, falling back to a second lookup. If neither gives a live
	 * Activity, qd is marked finished and never requested.
	 */
	private void loadQDAd(){
		if (BusinessUtil.getSdkInt() < 24){
			qdFinish = true;
			return;
		}

		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "qdKp").equals("1")){
			qdFinish=true;
			return;
		}

		Activity activity=BusinessUtil.getTopActivity();
		if(activity==null || activity.isFinishing()){
			activity=BusinessUtil.getTopActivity1();
		}

		if(activity==null || activity.isFinishing()){
			qdFinish = true;
			return;
		}

		MyApp.mInstance.initQD(true);

		// The loaded OSETSplashAd is kept; it is shown later with its own listener in checkShow.
		OSETSplash.getInstance().setContext(activity).setPosId("YOUR_QD_SPLASH_POS_ID").loadAd(new OSETSplashAdLoadListener() {
			@Override
			public void onLoadSuccess(OSETSplashAd osetSplashAd) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadQDAd onLoadSuccess "+osetSplashAd.getECPM());
				qdLoaded = true;
				qdFinish = true;
				qdAd =osetSplashAd;
			}

			@Override
			public void onLoadFail(String code , String e) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadQDAd onLoadFail  "+code+","+e);
				qdFinish = true;
			}
		});
	}

	/**
	 * av uses the same top-Activity lookup as qd. onAdLoaded only stores the ad, and av becomes a
	 * candidate after onResourceReady sets both flags.
	 */
	private void loadAVAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "avKp").equals("1")){
			avFinish=true;
			return;
		}

		Activity activity=BusinessUtil.getTopActivity();
		if(activity==null || activity.isFinishing()){
			activity=BusinessUtil.getTopActivity1();
		}

		if(activity==null || activity.isFinishing()){
			avFinish = true;
			return;
		}

		MyApp.mInstance.initAV(true);

		AdLoadParams adLoadParams = new AdLoadParams.Builder()
				.setSposId("YOUR_AV_SPLASH_POS_ID")
				.setMute(true)
				.setShakeButton(true)
				.setLoadTimeOut(5000)
				.build();
		AdvistaSdk.getInstance().loadSplashAd(activity, adLoadParams, new com.jiaads.advista.mob.ad.listener.AdListener() {
			@Override
			public void onLoadError(int i, String s) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onLoadError  "+s);
				avFinish = true;
			}

			// Show and exposure failures end the splash only when av is the winner.
			@Override
			public void onShowError(int i, String s) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onShowError "+s);
				avFinish = true;
				if(curShowAdUnion==30){
					noAd("");
				}
			}

			@Override
			public void onAdLoaded(TemplateAd templateAd) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onAdLoaded "+templateAd.getAdControllerProxy().getECPM());
				avAd = templateAd;
			}

			@Override
			public void onResourceReady() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onResourceReady ");
				avFinish = true;
				avLoaded = true;
			}

			@Override
			public void onAdExposure() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onAdExposure ");
				avShow = true;
				addShowLog(30);
			}

			@Override
			public void onAdExposureFailed(int i, String s) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onAdExposureFailed "+s);
				avFinish = true;
				if(curShowAdUnion==30){
					noAd("");
				}
			}

			@Override
			public void onAdClicked() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onAdClicked ");
				adClicked = true;
			}

			@Override
			public void onAdSkipped() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onAdSkipped ");
				adClose();
			}

			@Override
			public void onAdClosed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadAVAd onAdClosed ");
				adClose();
			}
		});
	}

	/**
	 * lt needs the ltKp switch, API level 24 and a live top Activity. It requests one ad for the
	 * screen minus the bottom strip, in pixels.
	 */
	private void loadLTAd(){
		if(!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ltKp").equals("1")){
			ltFinish=true;
			return;
		}

		if (BusinessUtil.getSdkInt() < 24){
			ltFinish = true;
			return;
		}

		Activity activity=BusinessUtil.getTopActivity();
		if(activity==null || activity.isFinishing()){
			activity=BusinessUtil.getTopActivity1();
		}

		if(activity==null || activity.isFinishing()){
			ltFinish = true;
			return;
		}

		MyApp.mInstance.initLT(true);
		int height=MethodsUtil.getScreenWidth()*168/720;
		int width=MethodsUtil.getScreenWidth();
		height=MethodsUtil.getScreenHeight()-height;

		LTAdSlot slot = new LTAdSlot.Builder()
				.setAdId("YOUR_LT_SPLASH_AD_ID")
				.setRequestAdSize(width,height)
				.setAdCount(1)
				.build();

		LTAdSdk.getInstance().getLTAdSplashLoader(slot, new LTAdSplashLoadListener() {
			@Override
			public void onLoaded(LTSplashAd ltSplashAd) {
				ltFinish = true;
				ltLoaded = true;

				ltAd = ltSplashAd;
				ltAd.setLTAdEventListener(new LTAdSplashEventListener() {
					@Override
					public void onAdClicked() {
						LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLTAd onAdClicked ");
						adClicked = true;
					}

					@Override
					public void onAdSkip() {
						LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLTAd onAdSkip ");
						adClose();
					}

					@Override
					public void onAdShow() {
						LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLTAd onAdShow ");
						ltShow = true;
						addShowLog(31);
					}

					// A render failure ends the splash only if lt is the winner.
					@Override
					public void onAdRenderFail(int i, String s) {
						LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLTAd onAdRenderFail "+s);
						ltFinish = true;
						if(curShowAdUnion==31){
							noAd("");
						}
					}

					@Override
					public void onClosed() {
						LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLTAd onAdClosed ");
						adClose();
					}
				});
			}

			@Override
			public void onAdLoadFailed(int i, String s) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + " loadLTAd onAdLoadFailed "+s);
				ltFinish = true;
			}
		});
	}


	/**
	 * Logs the failure under code -4 with the winner's union only once a winner exists; before
	 * ranking curShowAdUnion is -3, so only the listener is notified.
	 */
	private void noAd(String reason){
		if (curShowAdUnion >= 0) {
			addJingJiaLog("KP", -4, curShowAdUnion, 0, reason);
		}
		
		if(kpAdListener!=null){
			kpAdListener.onNoAd();
		}
	}
	

	
	/**
	 * Stores the current time as the last splash show time before telling the host the splash is
	 * over.
	 */
	private void adClose(){
		PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastKpShowTime", System.currentTimeMillis());
		if(kpAdListener!=null){
			kpAdListener.onAdClose();
		}
	}

	/**
	 * Landing-page close: stores the same timestamp as adClose but signals onLpClose instead.
	 */
	private void lpClose(){
		PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastKpShowTime", System.currentTimeMillis());
		if(kpAdListener!=null){
			kpAdListener.onLpClose();
		}
	}
	
	public boolean isAdClicked() {
		return adClicked;
	}
		
	/**
	 * Current best price from every ready source, or 0 when none is ready. It uses the same
	 * candidate rules and prices as the ranking in checkShow, and mRunnable and checkShow use it
	 * to decide which tiers are still worth starting or waiting for.
	 */
	private int getNowHighestPrice() {
		List<ModelSort> adList=new ArrayList<>();

		ModelKpTtAd ttTPHKpAd=KpTtTPHManager.getInstance().getTtAd();
		if(ttTPHKpAd!=null && ttTPHKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(17);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPHKpPrice", 2000));
			adList.add(modelSort);
		}
		
		ModelKpTtAd ttTPKpAd=KpTtTPManager.getInstance().getTtAd();
		if(ttTPKpAd!=null && ttTPKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(18);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPKpPrice", 1500));
			adList.add(modelSort);
		}
		
		ModelKpTtAd ttTPLKpAd=KpTtTPLManager.getInstance().getTtAd();
		if(ttTPLKpAd!=null && ttTPLKpAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(19);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("ttTPLKpPrice", 1000));
			adList.add(modelSort);
		}
		
		if(gdtAd!=null && gdtAd.isValid() && gdtLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(1);
			modelSort.setPrice(gdtAd.getECPM());
			adList.add(modelSort);
		}
		
		if(lyAd!=null && lyAd.getEcpm()>0 && lyLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(5);
			modelSort.setPrice((int) (lyAd.getEcpm() * BusinessUtil.getLyPriceRate()));
			adList.add(modelSort);
		}
		
		if(ytAdView!=null && ytAdView.getECPM()!=null && ytLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(10);
			int priceGm=BusinessUtil.formatStrToInt(ytAdView.getECPM(), 0);
			modelSort.setPrice((int) (priceGm*BusinessUtil.getYTPriceRate()));
			adList.add(modelSort);
		}

		// These locals carry the same names as the fields and shadow them, so reading here never
		// changes the fields that destroy uses.
		ModelKpGdtAd mGdtTPHAd=KpGdtTPHManager.getInstance().getGdtAd();
		if(mGdtTPHAd!=null && mGdtTPHAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(8);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPHKpPrice", 2000));
			adList.add(modelSort);
		}
		
		ModelKpGdtAd mGdtTPAd=KpGdtTPManager.getInstance().getGdtAd();
		if(mGdtTPAd!=null && mGdtTPAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(6);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPKpPrice", 1500));
			adList.add(modelSort);
		}
		
		ModelKpGdtAd mGdtTPLAd=KpGdtTPLManager.getInstance().getGdtAd();
		if(mGdtTPLAd!=null && mGdtTPLAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(7);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("gdtTPLKpPrice", 1000));
			adList.add(modelSort);
		}
		
		if(tmAdInfo!=null){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(2);
			modelSort.setPrice(tmAdInfo.getBidPrice());
			adList.add(modelSort);
		}
		
		if(bdLoaded && bdAd!=null && bdAd.isReady()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(3);
			modelSort.setPrice(BusinessUtil.formatStrToInt(bdAd.getECPMLevel(), 0));
			adList.add(modelSort);
		}
				
		ModelKpBdAd mBdTPHAd=KpBdTPHManager.getInstance().getBdAd();
		if(mBdTPHAd!=null && mBdTPHAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(14);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPHKpPrice", 2000));
			adList.add(modelSort);
		}
		
		ModelKpBdAd mBdTPAd=KpBdTPManager.getInstance().getBdAd();
		if(mBdTPAd!=null && mBdTPAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(15);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPKpPrice", 1500));
			adList.add(modelSort);
		}
		
		ModelKpBdAd mBdTPLAd=KpBdTPLManager.getInstance().getBdAd();
		if(mBdTPLAd!=null && mBdTPLAd.isValid()){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(16);
			modelSort.setPrice(BusinessUtil.formatConfigStrToInt("bdTPLKpPrice", 1000));
			adList.add(modelSort);
		}

		if(bzLoaded){
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(12);
			modelSort.setPrice(bzAD.getECPM());
			adList.add(modelSort);
		}

		if(hyLoaded && hyAdView!=null && hyAdView.getData()!=null && hyAdView.getData().getEcpm()!=null)
		{
			ModelSort modelSort=new ModelSort();
			modelSort.setAdUnion(9);
			modelSort.setPrice(BusinessUtil.formatStrToInt(hyAdView.getData().getEcpm(), 0));
			adList.add(modelSort);
		}

		if(oaLoaded && oaPrice>0 && oaSplash!=null && oaView!=null) {
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(26);
			modelSort.setPrice((int) (oaPrice * BusinessUtil.getOAPriceRate()));
			adList.add(modelSort);
		}

		if(adgLoaded && adgAd!=null && adgAd.isReady()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(27);
			modelSort.setPrice(adgAd.getBidPrice());
			adList.add(modelSort);
		}

		if(qdLoaded && qdAd!=null && qdAd.isUsable()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(29);
			modelSort.setPrice(qdAd.getECPM());
			adList.add(modelSort);
		}

		if(avLoaded && avAd!=null && avAd.getAdControllerProxy().isReady()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(30);
			modelSort.setPrice(avAd.getAdControllerProxy().getECPM());
			adList.add(modelSort);
		}

		if(ltLoaded && ltAd!=null && ltAd.isReady() && !ltAd.isExpired()){
			ModelSort modelSort = new ModelSort();
			modelSort.setAdUnion(31);
			modelSort.setPrice((int) ltAd.getEcpm());
			adList.add(modelSort);
		}

		// Returning 0 when nothing is ready makes every tier look worth starting, since any tier
		// price above 0 beats it.
		if(adList.size()==0){
			return 0;
		}
		
		MethodsUtil.sortAdByPrice(adList);
		
		ModelSort topModelSort=adList.get(0);
		return topModelSort.getPrice();
	}

	/**
	 * Floor price from config, default 500. It is used as the bd bid floor, as the reject
	 * threshold in checkShow, and as the win price quoted in floor-case loss notices.
	 */
	public static int getLowKpPrice(){
		return BusinessUtil.formatConfigStrToInt("lowKpPrice", 500);
	}
	
	/**
	 * True once checkShow has stopped waiting, whether or not an ad was shown.
	 */
	public boolean isLoadAllFinish(){
		return loadAllFinish;
	}
	
	/**
	 * Checks the cached tier ads in order TPH, TP, TPL for gdt, bd and tt, and returns true at the
	 * first valid one whose own price is at or above adPrice. With nothing valid cached, or only
	 * ads priced below adPrice, it returns false and the request proceeds.
	 */
	private boolean skipRequestLowTPPriceAd(int adPrice){
		ModelKpGdtAd ad1 = KpGdtTPHManager.getInstance().getGdtAd();
		if (ad1 != null && ad1.isValid() && ad1.getPrice()>=adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad1.getPrice()+",ad=" + ad1);
			return true;
		}

		ModelKpBdAd ad2 = KpBdTPHManager.getInstance().getBdAd();
		if (ad2 != null && ad2.isValid() && ad2.getPrice() >= adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad2.getPrice()+",ad=" + ad2);
			return true;
		}

		ModelKpTtAd ad3 = KpTtTPHManager.getInstance().getTtAd();
		if (ad3 != null && ad3.isValid() && ad3.getPrice() >= adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad3.getPrice()+",ad=" + ad3);
			return true;
		}

		ad1 = KpGdtTPManager.getInstance().getGdtAd();
		if (ad1 != null && ad1.isValid() && ad1.getPrice()>=adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad1.getPrice()+",ad=" + ad1);
			return true;
		}

		ad2 = KpBdTPManager.getInstance().getBdAd();
		if (ad2 != null && ad2.isValid() && ad2.getPrice() >= adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad2.getPrice()+",ad=" + ad2);
			return true;
		}

		ad3 = KpTtTPManager.getInstance().getTtAd();
		if (ad3 != null && ad3.isValid() && ad3.getPrice() >= adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad3.getPrice()+",ad=" + ad3);
			return true;
		}

		ad1 = KpGdtTPLManager.getInstance().getGdtAd();
		if (ad1 != null && ad1.isValid() && ad1.getPrice()>=adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad1.getPrice()+",ad=" + ad1);
			return true;
		}

		ad2 = KpBdTPLManager.getInstance().getBdAd();
		if (ad2 != null && ad2.isValid() && ad2.getPrice() >= adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad2.getPrice()+",ad=" + ad2);
			return true;
		}

		ad3 = KpTtTPLManager.getInstance().getTtAd();
		if (ad3 != null && ad3.isValid() && ad3.getPrice() >= adPrice){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" skipRequestLowTPPriceAd price="+adPrice+",existAdPrice = "+ad3.getPrice()+",ad=" + ad3);
			return true;
		}
		
		return false;
	}
}
