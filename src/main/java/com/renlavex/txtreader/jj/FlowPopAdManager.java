/*
 * Singleton cache of FlowPopAd objects. It keeps one preloaded ad in mAds and moves each ad taken
 * by doShow into mUsedAds. It destroys the oldest used ad once four have built up, and preloads a
 * replacement after every show attempt. The display and the refill both stop early when the app is
 * in audit mode, when the expiry check is not passed, or when GdtUtil.isPardon is true.
 */
package com.renlavex.txtreader.jj;

import android.view.ViewGroup;

import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存流量广告管理类，缓存一个广告，如果有广告被使用，那么就加载一个放到缓存
 */
public class FlowPopAdManager {
	private List<FlowPopAd> mAds = new ArrayList<FlowPopAd>();
	private List<FlowPopAd> mUsedAds = new ArrayList<FlowPopAd>();
	private static FlowPopAdManager instance;

	public static FlowPopAdManager getInstance() {
		if (instance == null) {
			synchronized (FlowPopAdManager.class) {
				if (instance == null) {
					instance = new FlowPopAdManager();
				}
			}
		}
		return instance;
	}

	private FlowPopAdManager() {
		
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
			// The ad is marked used and moved out of the cache even if it is invalid, so a bad ad
			// is dropped rather than retried.
			FlowPopAd ad = mAds.get(0);

			mAds.remove(ad);
			mUsedAds.add(ad);
			ad.setUsed(true);
			if(ad.isAdValid()){
				adLimit = ad.showAd(adContainer);
			}
			

		}
		
		// 已用过的广告超过3条时，销毁最早的一条
		if(mUsedAds.size() >= 4){
			// This keeps no more than three used ads after each call; the oldest is destroyed
			// first.
			FlowPopAd ad = mUsedAds.get(0);
			mUsedAds.remove(ad);
			ad.destroy();
		}
		// loadFlowAd only starts a load when the cache is empty, which is always true right after
		// an ad was taken.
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
		
		// One cached ad is the limit. It counts as soon as loading starts, which prevents
		// duplicate loads.
		if(mAds.size() >= 1){
			return;
		}
		FlowPopAd ad = new FlowPopAd();
		ad.loadAd();
		mAds.add(ad);
	}
}
