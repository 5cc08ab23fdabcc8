/*
 * Singleton that holds one cached splash ad (MKpAd) and decides when to load a new one. createKpAd
 * returns early under the global checks, during the first six minutes after startAppTime, or while
 * the cached ad is still valid. An invalid ad is replaced only after a wait that depends on from.
 * The constructor starts a timer that repeats every eight minutes and calls createKpAd(0) while
 * the app is in the background.
 */
package com.renlavex.txtreader.jj;

import android.os.Handler;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;

public class MKpAdManager {
	private static MKpAdManager instance;
	private MKpAd mKpAd;
	private long lastLoadAdTime;
	/** 记录开屏广告时，程序启动的时间 */
	private long startAppTime;

	public static MKpAdManager getInstance() {
		if (instance == null) {
			synchronized (MKpAdManager.class) {
				if (instance == null) {
					instance = new MKpAdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * new Handler() binds to the Looper of the thread that creates it, so the first getInstance
	 * call must come from a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler();

	private MKpAdManager() {
		// 每8分钟检查一次，程序在后台时预加载开屏广告
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(MyApp.mInstance.isAppBackground){
					// Passing 0 selects the 60-minute reload gap for an invalid cached ad.
					createKpAd(0);
				}
				// The runnable posts itself again, so the check repeats every eight minutes for as
				// long as the process lives.
				mHandler.postDelayed(this, 8 * 60 * 1000);
			}
		}, 8 * 60 * 1000);
	}

	public MKpAd getKpAd() {
		return mKpAd;
	}

	public void setKpAd(MKpAd ad) {
		this.mKpAd = ad;
	}

	/**
	 * 创建MKpAd并缓存
	 * 程序启动不足6分钟时不加载；已有有效广告时不加载；
	 * 已有失效广告时，距上次加载需超过间隔（from为1时8分钟，否则60分钟）才重新加载
	 * 
	 * @param from 调用类型，决定重新加载的间隔
	 */
	public void createKpAd(int from) {
		LogUtil.writeLog("GdtUtil", "MKpAdManager createKpAd 1 type=" + from);
		if (GdtUtil.isPardon()) {
			return;
		}
		if(!GlobalManager.getInstance().isExpired()){
			return;
		}
		if (GlobalManager.getInstance().isAppAudit()) {
			return;
		}
		long appRunTime = System.currentTimeMillis() - startAppTime;
		// The appRunTime >= 0 check skips the startup delay if startAppTime lies in the future. If
		// startAppTime was never set, appRunTime is the full current time and this check passes.
		if(appRunTime >= 0 && appRunTime < 6 * 60 * 1000){
			// 程序启动还没超过6分钟，不请求广告
			return;
		}
		
		if (mKpAd != null) {
			LogUtil.writeLog("GdtUtil", "MKpAdManager createKpAd 2");
			if(mKpAd.isValid()){
				return;
			}
			LogUtil.writeLog("GdtUtil", "MKpAdManager createKpAd 3");
			long duration = System.currentTimeMillis() - lastLoadAdTime;
			// For example, with from == 1 an invalid ad loaded 5 minutes ago is kept, while one
			// loaded 10 minutes ago is replaced. A negative duration skips the wait.
			if(duration >= 0 && duration < (from == 1 ? 8 * 60 * 1000 : 60 * 60 * 1000)){
				// 距上次加载时间不够，不加载新广告
				return;
			}
			LogUtil.writeLog("GdtUtil", "MKpAdManager createKpAd 4");
			// Clearing the field first means that if no top activity exists below, mKpAd stays
			// null and the next call loads with no wait.
			mKpAd = null;
		}
		LogUtil.writeLog("GdtUtil", "MKpAdManager createKpAd 5");
		// MKpAd needs an activity. Without one, nothing is loaded and lastLoadAdTime stays as it
		// was.
		ActivityFrame mActivity = BusinessUtil.getTopActivity();			
	    if(mActivity != null) {
	    	LogUtil.writeLog("GdtUtil", "MKpAdManager createKpAd 6");
	    	mKpAd = new MKpAd(mActivity, null, null);
			mKpAd.loadAd();
			lastLoadAdTime = System.currentTimeMillis();
		}
	}


	public long getStartAppTime() {
		return startAppTime;
	}

	public void setStartAppTime(long startAppTime) {
		this.startAppTime = startAppTime;
	}

}
