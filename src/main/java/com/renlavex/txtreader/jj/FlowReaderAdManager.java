/*
 * Singleton cache for the reader's FlowReaderAd objects, with the same flow as the other flow-ad
 * managers. One ad is preloaded into mAds. doShow moves it to mUsedAds, shows it if it is valid,
 * and returns the show result or 0. Then the oldest used ad is destroyed beyond three, and
 * loadFlowAd preloads the next ad.
 */
package com.renlavex.txtreader.jj;

import android.view.ViewGroup;

import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowReaderAdManager {
	private List<FlowReaderAd> mAds = new ArrayList<FlowReaderAd>();
	private List<FlowReaderAd> mUsedAds = new ArrayList<FlowReaderAd>();
	private static FlowReaderAdManager instance;

	public static FlowReaderAdManager getInstance() {
		if (instance == null) {
			synchronized (FlowReaderAdManager.class) {
				if (instance == null) {
					instance = new FlowReaderAdManager();
				}
			}
		}
		return instance;
	}

	private FlowReaderAdManager() {
		
	}
	
	/**
	 * 显示广告，如果有可用的缓存广告则直接显示，并且缓存数量-1，如果缓存已不够，则加载新的广告补充缓存
	 * @param adContainer 广告容器
	 * @return 广告展示的结果，未展示时返回0
	 */
	public int doShow(ViewGroup adContainer){
		
		//应审核版本不显示广告
		if(GlobalManager.getInstance().isAppAudit()){
			return 0;
		}
		
		//应过期判断
		if(!GlobalManager.getInstance().isExpired()){  
			return 0;
		}
		
		//去广告判断
		if(GdtUtil.isPardon()){
			return 0;
		}
		
		int adLimit = 0;
		if(mAds.size() > 0){
			// The cache is emptied before the validity check, so the next show depends on the
			// refill triggered at the end of this call.
			FlowReaderAd ad = mAds.get(0);

			mAds.remove(ad);
			mUsedAds.add(ad);
			ad.setUsed(true);
			if(ad.isAdValid()){
				adLimit = ad.showAd(adContainer);
			}


		}
		
		// 已用过的广告超过3条时，销毁最早的一条
		if(mUsedAds.size() >= 4){
			// The used list can reach four only here; destroying its oldest entry brings it back
			// to three.
			FlowReaderAd ad = mUsedAds.get(0);
			mUsedAds.remove(ad);
			ad.destroy();
		}
		// The refill is requested on every call that passes the global checks, including calls
		// that found no cached ad.
		loadFlowAd();
		return adLimit;
	}
	
	
	
	
	/**
	 * 加载一个流量广告备用
	 */
	public void loadFlowAd(){
		//应审核版本不显示广告
		if(GlobalManager.getInstance().isAppAudit()){
			return;
		}
		
		//应过期判断
		if(!GlobalManager.getInstance().isExpired()){  
			return;
		}
		
		//去广告判断
		if(GdtUtil.isPardon()){
			return;
		}
		
		// Adding the ad right after loadAd means a load still in progress already fills the single
		// cache slot.
		if(mAds.size() >= 1){
			return;
		}
		FlowReaderAd ad = new FlowReaderAd();
		ad.loadAd();
		mAds.add(ad);
	}
}
