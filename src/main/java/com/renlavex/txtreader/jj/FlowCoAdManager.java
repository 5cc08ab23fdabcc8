/*
 * Singleton pool for FlowAd. mAds holds at most one preloaded ad, and mUsedAds holds ads already
 * taken for display. doShow takes the preloaded ad, shows it if it is valid, trims the used list,
 * and then calls loadFlowAd to preload a replacement. Both methods stop early under the same three
 * global checks.
 */
package com.renlavex.txtreader.jj;

import android.view.ViewGroup;

import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowCoAdManager {
	private List<FlowAd> mAds = new ArrayList<FlowAd>();
	private List<FlowAd> mUsedAds = new ArrayList<FlowAd>();
	private static FlowCoAdManager instance;

	public static FlowCoAdManager getInstance() {
		if (instance == null) {
			synchronized (FlowCoAdManager.class) {
				if (instance == null) {
					instance = new FlowCoAdManager();
				}
			}
		}
		return instance;
	}

	private FlowCoAdManager() {
		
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
			// The ad moves to the used list before its validity check, so an invalid ad is used up
			// and not offered again.
			FlowAd ad = mAds.get(0);

			mAds.remove(ad);
			mUsedAds.add(ad);
			ad.setUsed(true);
			
			if(ad.isAdValid()){
				adLimit = ad.showAd(adContainer);
			}

		}
		
		// 已用过的广告超过3条时，销毁最早的一条
		if(mUsedAds.size() >= 4){
			// Each call adds at most one used ad, so the list reaches at most four here. Removing
			// the oldest keeps three used ads alive at a time.
			FlowAd ad = mUsedAds.get(0);
			mUsedAds.remove(ad);
			ad.destroy();
		}
		// The refill runs even when nothing was shown, so an empty cache starts a load for the
		// next call while this call still returns 0.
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
		
		// The ad is added to the cache as soon as its load starts, so repeated calls do not start
		// a second load while the first is still pending.
		if(mAds.size() >= 1){
			return;
		}
		FlowAd ad = new FlowAd();
		ad.loadAd();
		mAds.add(ad);
	}
}
