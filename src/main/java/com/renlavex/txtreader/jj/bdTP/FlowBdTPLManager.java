/*
 * Manages a single Baidu express feed ad for the app, from the load request through exposure to
 * removal on dislike. requestAd first discards an ad that is used, empty or expired, returns if
 * one is still pending or usable, and otherwise starts a new load. SDK callbacks update the shared
 * ModelFlowBdAd by looking themselves up in listener-keyed maps, which must be filled before the
 * SDK can fire them. getAd, isAdFinish and removeFromHashMap let callers read the ad and release
 * its map entries.
 */
package com.renlavex.txtreader.jj.bdTP;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;
import java.util.List;

// 封装百度信息流广告的加载
public class FlowBdTPLManager {
	/**
	 * Singleton created on first use by getInstance.
	 */
	private static FlowBdTPLManager instance;

	/**
	 * The current ad, either still loading or ready to show; it is reset to null when it is used,
	 * fails or expires.
	 */
	private ModelFlowBdAd mAd;
	/**
	 * Maps each load listener to its ad. Callbacks use this as the key, and every outcome of the
	 * load removes the entry.
	 */
	private HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd> adListenerMap = new HashMap<>();
	/**
	 * Maps interaction listeners to their ad; a render failure or removeFromHashMap removes the
	 * entry.
	 */
	private HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd> interactionListenerMap = new HashMap<>();
	/**
	 * Maps dislike listeners to their ad; closing the dislike window or removeFromHashMap removes
	 * the entry.
	 */
	private HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd> dislikeListenerMap = new HashMap<>();

	public static FlowBdTPLManager getInstance() {
		if (instance == null) {
			synchronized (FlowBdTPLManager.class) {
				if (instance == null)
					instance = new FlowBdTPLManager();
			}
		}

		return instance;
	}

	/**
	 * 请求广告
	 */
	public void requestAd(final int price) {
		// The three checks run in sequence, and any of them can reset mAd; only if mAd ends up
		// null is a new load started with this price.
		LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + adListenerMap.size());
		// A used ad is dropped without calling destroy.
		if (mAd != null && mAd.isUsed()) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
			mAd = null;
		}

		// An ad flagged as no fill or failed is destroyed before a replacement is requested.
		if (mAd != null && mAd.isNoAd()) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
			mAd.destroy();
			mAd = null;
		}

		// An unfinished load is never tested here, so a request still in flight keeps blocking new
		// ones.
		if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
			mAd.destroy();
			mAd = null;
		}

		// For example, when the first load is still pending, a second requestAd returns here and
		// starts no parallel load.
		if (mAd != null) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
			return;
		}

		LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
		mAd = new ModelFlowBdAd();
		mAd.setPrice(price);
		// A fresh native manager is built for every request with this placement id and kept on the
		// ad after loading begins.
		BaiduNativeManager baiduManager = new BaiduNativeManager(MyApp.mInstance, "YOUR_BAIDU_AD_PLACE_ID_L");
		RequestParameters requestParameters = new RequestParameters.Builder()
				.addExtra("use_dialog_frame","true")
				.build();
		// 以监听器为键记录对应的广告，回调时据此找到并更新广告状态
		BaiduNativeManager.ExpressAdListener listener = new BaiduNativeManager.ExpressAdListener() {
			@Override
			public void onNativeLoad(List<ExpressResponse> ads) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeLoad");

				// Reading and then removing the entry makes any repeated callback for this
				// listener a no-op.
				ModelFlowBdAd ad = adListenerMap.get(this);
				adListenerMap.remove(this);
				if (ad != null) {
					// The ad is set finished first, so even a null or empty list leaves it
					// finished, and it is flagged no fill below.
					ad.setAdFinish(true);

					if (ads != null && ads.size() != 0) {
						// Only the first returned response is used.
						final ExpressResponse response = ads.get(0);
						ad.setBdAdView(response);
						final ExpressResponse.ExpressInteractionListener interactionListener = new ExpressResponse.ExpressInteractionListener() {
							@Override
							public void onAdExposed() {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdExposed");

								// At exposure, the response is bound to the current top activity
								// when one exists.
								ActivityFrame activityFrame = BusinessUtil.getTopActivity();
								if (activityFrame != null) {
									response.bindInteractionActivity(activityFrame);
								}

								// After a render failure has removed this mapping, exposure finds
								// null and the ad's listener is not told.
								ModelFlowBdAd ad = interactionListenerMap.get(this);
								if (ad != null) {
									if (ad.getAdListener() != null) {
										ad.getAdListener().onAdShow();
									}
								}
							}

							@Override
							public void onAdClick() {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdClick");
							}

							@Override
							public void onAdUnionClick() {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdUnionClick");
							}

							@Override
							public void onAdRenderSuccess(View expressView, float width, float height) {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderSuccess");
							}

							@Override
							public void onAdRenderFail(View expressView, String errorDesc, int errorCode) {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdRenderFail");

								interactionListenerMap.remove(this);
							}
						};
						response.setInteractionListener(interactionListener);

						// 广告Dislike回调监听器
						final ExpressResponse.ExpressDislikeListener dislikeListener = new ExpressResponse.ExpressDislikeListener() {
							@Override
							public void onDislikeWindowShow() {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeWindowShow");
							}

							@Override
							public void onDislikeItemClick(String id) {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeItemClick");
							}

							@Override
							public void onDislikeWindowClose() {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onDislikeWindowClose");

								// Removing the entry before the cleanup limits the clearing to
								// once per listener.
								ModelFlowBdAd ad = dislikeListenerMap.get(this);
								dislikeListenerMap.remove(this);
								if (ad != null) {
									if (ad.getBdAdView() != null) {
										if (ad.getBdAdView().getExpressAdView() != null) {
											// An attached express view has its parent container
											// made transparent and cleared of all children,
											// siblings included.
											if (ad.getBdAdView().getExpressAdView().getParent() != null) {
												((ViewGroup)ad.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(0);
												((ViewGroup) ad.getBdAdView().getExpressAdView().getParent()).removeAllViews();
											}
										}
									}
								}
							}
						};

						// The listeners are mapped before render() so that any callback it
						// triggers can find the ad.
						interactionListenerMap.put(interactionListener, ad);
						dislikeListenerMap.put(dislikeListener, ad);

						// 设置广告Dislike监听事件
						response.setAdDislikeListener(dislikeListener);

						response.render();
					} else {
						// No response is treated like no fill, so the next requestAd destroys this
						// ad and requests again.
						ad.setNoAd(true);
					}
				}
			}

			@Override
			public void onNativeFail(int reason, String message, ExpressResponse response) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeFail");

				// Failure sets the same flags as no fill, so requestAd discards the ad next time.
				ModelFlowBdAd ad = adListenerMap.get(this);
				if (ad != null) {
					ad.setNoAd(true);
					ad.setAdFinish(true);
				}
				adListenerMap.remove(this);
			}

			@Override
			public void onNoAd(int reason, String message, ExpressResponse response) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNoAd error=" + message);

				ModelFlowBdAd ad = adListenerMap.get(this);
				if (ad != null) {
					ad.setNoAd(true);
					ad.setAdFinish(true);
				}
				adListenerMap.remove(this);
			}

			@Override
			public void onVideoDownloadSuccess() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onVideoDownloadSuccess");
			}

			@Override
			public void onVideoDownloadFailed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onVideoDownloadFailed");
			}

			@Override
			public void onLpClosed() {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onLpClosed");
			}
		};
		// The listener is mapped before loadExpressAd because each callback looks up its ad
		// through it.
		adListenerMap.put(listener, mAd);
		baiduManager.loadExpressAd(requestParameters, listener);
		mAd.setBdAdManager(baiduManager);
	}

	/**
	 * 获取广告信息
	 */
	public ModelFlowBdAd getAd() {
		return mAd;
	}

	/**
	 * Removes the listener keys stored on the ad, then one further entry per map whose value is
	 * the ad; the load-listener map is not touched.
	 */
	public void removeFromHashMap(ModelFlowBdAd ad) {
		if (ad.getExpressDislikeListener() != null) {
			dislikeListenerMap.remove(ad.getExpressDislikeListener());
		}

		if (ad.getExpressInteractionListener() != null) {
			interactionListenerMap.remove(ad.getExpressInteractionListener());
		}

		// remove on a values() view deletes only the first entry equal to the ad.
		dislikeListenerMap.values().remove(ad);
		interactionListenerMap.values().remove(ad);
	}

	/**
	 * With no ad at all the result is true, the same as a completed load.
	 */
	public static boolean isAdFinish() {
		ModelFlowBdAd ad = getInstance().getAd();
		if (ad == null) {
			return true;
		}

		return ad.isAdFinish();
	}
}
