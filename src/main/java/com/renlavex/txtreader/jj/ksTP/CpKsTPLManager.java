/*
 * Keeps one current interstitial ad from KsAdSDK for the TPL placement and replaces it when asked.
 * requestAd drops the held ModelCpKsAd when it was used, had no fill, or finished but is not
 * valid, and then starts a load. The load callback finds its model in hashMap, marks it finished
 * and attaches an interaction listener. That listener is kept in interactionMap so show events
 * reach the model's own listener. isAdFinish lets callers poll whether loading has settled.
 */
package com.renlavex.txtreader.jj.ksTP;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class CpKsTPLManager {
	private static CpKsTPLManager instance;
	/**
	 * The current slot. It is null when nothing is held, and it is set before the SDK answers, so
	 * a non-null value may still be loading.
	 */
	private ModelCpKsAd ksAd;
	// 加载回调对应的广告
	private HashMap<KsLoadManager.InterstitialAdListener,ModelCpKsAd> hashMap=new HashMap<>();
	// 交互回调对应的广告
	private HashMap<KsInterstitialAd.AdInteractionListener,ModelCpKsAd> interactionMap=new HashMap<>();

	/**
	 * Lazily creates the shared manager, locking on the class only while instance is still null.
	 */
	public static CpKsTPLManager getInstance(){
		if (instance == null) {
			synchronized (CpKsTPLManager.class) {
				if (instance == null) {
					instance = new CpKsTPLManager();
				}
			}
		}
		return instance;
	}


	/**
	 * 请求广告
	 * @param price 价格
	 */
	public void requestAd(int price){
		// A new load starts only if the checks below leave ksAd null. A call while a load is
		// pending, meaning not finished, not used and no noAd flag, changes nothing.
		LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd hashMap size="+hashMap.size());
		// A used ad is just released from the slot without destroy.
		if (ksAd!=null&&ksAd.isUsed()){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" isUsed");
			ksAd=null;
		}
		// noAd is set by the callback on an error or an empty result; such a model is destroyed
		// and replaced.
		if (ksAd!=null&&ksAd.isNoAd()){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" noAd");
			ksAd.destroy();
			ksAd=null;

		}
		// Only a finished ad is checked with isValid, so a pending load is never discarded here.
		if (ksAd!=null&&ksAd.isAdFinish()&&!ksAd.isValid()){
			LogUtil.writeLog("GdtUtil", getClass().getName()+" !isValid");
			ksAd.destroy();
			ksAd=null;

		}
		if (ksAd==null) {
			LogUtil.writeLog("GdtUtil", getClass().getName()+" start requestAd");
			// Storing the model first makes isAdFinish return false until a callback marks it
			// finished.
			ksAd=new ModelCpKsAd();
			ksAd.setPrice(price);
			ksAd.setCreateTime(System.currentTimeMillis());
			// This manager loads from the KS_InterteristalPosIdTPL placement.
			KsScene scene=new KsScene.Builder(ConstantsUtil.KS_InterteristalPosIdTPL).build();
			KsLoadManager loadManager=KsAdSDK.getLoadManager();
			// Without a load manager the slot is cleared, so the next call retries.
			if (loadManager==null){
				ksAd=null;
				return;
			}

			KsLoadManager.InterstitialAdListener adLoadListener=new KsLoadManager.InterstitialAdListener() {
				@Override
				public void onError(int i, String s) {
					// The anonymous listener uses itself as the key it was stored under.
					ModelCpKsAd ad=hashMap.get(this);
					LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onError "+s);
					if (ad!=null){
						ad.setAdFinish(true);
						ad.setNoAd(true);
					}
					hashMap.remove(this);
				}

				// Not used; the outcome arrives through onError or onInterstitialAdLoad.
				@Override
				public void onRequestResult(int i) {

				}

				@Override
				public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
					// Of a non-empty list, only the element at index 0 is kept.
					if (list!=null&&list.size()!=0){
						LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onInterstitialAdLoad size="+list.size());
						ModelCpKsAd ad=hashMap.get(this);
						hashMap.remove(this);
						if (ad!=null){
							KsInterstitialAd interstitialAd=list.get(0);
							ad.setAdFinish(true);
							ad.setAd(interstitialAd);
							LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onInterstitialAdLoad ecpm="+interstitialAd.getECPM());
							KsInterstitialAd.AdInteractionListener interactionListener=new KsInterstitialAd.AdInteractionListener() {
								@Override
								public void onAdClicked() {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onAdClicked");

								}

								@Override
								public void onAdShow() {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onAdShow");
									// The show event is forwarded to the model's listener when
									// both the mapping and the listener exist.
									ModelCpKsAd ad=interactionMap.get(this);
									if (ad!=null&&ad.getAdListener()!=null){
										ad.getAdListener().onAdShow();
									}
								}

								@Override
								public void onAdClosed() {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onAdClosed");
									// Once the mapping is removed, this ad's later show events are
									// no longer forwarded.
									interactionMap.remove(this);

								}

								// These remaining callbacks only write logs.
								@Override
								public void onPageDismiss() {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onPageDismiss");

								}

								@Override
								public void onVideoPlayError(int i, int i1) {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onVideoPlayError");

								}

								@Override
								public void onVideoPlayEnd() {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onVideoPlayEnd");

								}

								@Override
								public void onVideoPlayStart() {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onVideoPlayStart");

								}

								@Override
								public void onSkippedAd() {
									LogUtil.writeLog("GdtUtil", getClass().getName()+" requestAd onSkippedAd");

								}
							};
							// Setting the listener and registering it together connects SDK
							// callbacks to the model.
							interstitialAd.setAdInteractionListener(interactionListener);
							interactionMap.put(interactionListener,ad);
						}
					}else {
						// A null or empty list is handled like onError, so the next requestAd
						// replaces the model.
						ModelCpKsAd ad=hashMap.get(this);
						hashMap.remove(this);
						if (ad!=null){
							ad.setAdFinish(true);
							ad.setNoAd(true);
						}
					}
				}
			};
			// The entry is put in the map before loading, so even an immediate callback finds the
			// model.
			hashMap.put(adLoadListener,ksAd);
			loadManager.loadInterstitialAd(scene,adLoadListener);

		}
	}


	public ModelCpKsAd getKsAd() {
		return ksAd;
	}

	/**
	 * Returns true when no ad is held; otherwise returns the held model's finish flag.
	 */
	public static boolean isAdFinish(){
		ModelCpKsAd ksAd=CpKsTPLManager.getInstance().getKsAd();
		if (ksAd==null){
			return true;
		}
		return ksAd.isAdFinish();
	}


}
