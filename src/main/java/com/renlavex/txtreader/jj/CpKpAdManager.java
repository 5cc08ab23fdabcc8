/*
 * Lazily created singleton that replaces the cached interstitial ad with a freshly loaded one,
 * subject to global flags and two timers. mAds keeps at most one CpKpAd, and the old ad is
 * destroyed before the new one loads. Callers set lastShowAdTime through setLastShowAdTime;
 * nothing in this class updates it.
 */
package com.renlavex.txtreader.jj;

import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

public class CpKpAdManager {
	private static CpKpAdManager instance;
	private List<CpKpAd> mAds = new ArrayList<CpKpAd>();
	/** 上次加载广告的时间 */
	private long lastLoadAdTime;

	public static CpKpAdManager getInstance() {
		if (instance == null) {
			synchronized (CpKpAdManager.class) {
				if (instance == null) {
					instance = new CpKpAdManager();
				}
			}
		}
		return instance;
	}

	private CpKpAdManager() {

	}


	/** 销毁旧的广告并加载新的插屏广告 */
	public void loadAndShowCpAd(){
		if(GlobalManager.getInstance().isAppAudit()){
			return;
		}
		if(!GlobalManager.getInstance().isExpired()){
			return;
		}
		if(GdtUtil.isPardon()){
			return;
		}
		// Calls within six seconds of the last load are ignored, so rapid repeats do not start
		// overlapping loads.
		if(System.currentTimeMillis() - lastLoadAdTime < 6* 1000){
			return;
		}
		// lastShowAdTime starts at 0, so the first call passes this check.
		if(System.currentTimeMillis() - lastShowAdTime < 5 * 60 * 1000){
			// 距上次显示不足5分钟
			return;
		}
		if(mAds.size() > 0){
			CpKpAd ad = mAds.get(0);
			mAds.remove(ad);
			ad.destroy();
		}
		CpKpAd ad = new CpKpAd();
		mAds.add(ad);
		ad.loadAd();
		// The load time is recorded right after loadAd starts, not when loading finishes.
		lastLoadAdTime = System.currentTimeMillis();
	}

	/** 上次显示时间 */
	private long lastShowAdTime;
	
	public long getLastShowAdTime() {
		return lastShowAdTime;
	}

	public void setLastShowAdTime(long lastShowAdTime) {
		this.lastShowAdTime = lastShowAdTime;
	}
}
