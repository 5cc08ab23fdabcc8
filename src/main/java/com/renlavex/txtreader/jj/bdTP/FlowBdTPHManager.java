/*
 * Keeps at most one Baidu express feed ad at a time and follows its load, exposure and dislike
 * state through SDK callbacks. requestAd decides whether the current ad can be kept or must be
 * dropped, and otherwise creates a new ModelFlowBdAd and starts loading it. Each callback finds
 * its ad by looking itself up in one of three listener-keyed maps, so a listener must be in its
 * map before the SDK can call it. Callers read the result through getAd or the static isAdFinish,
 * and removeFromHashMap drops an ad's entries from the two view-level maps.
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
public class FlowBdTPHManager {
	/**
	 * Lazily created singleton returned by getInstance.
	 */
	private static FlowBdTPHManager instance;

	/**
	 * The one ad being loaded or held for display; it is null before the first request and after a
	 * used or failed ad is dropped.
	 */
	private ModelFlowBdAd mAd;
	/**
	 * Maps each load listener to the ad it loads. The anonymous listener is the key, so a callback
	 * looks up its ad with this, and the entry is removed once the load succeeds, fails or returns
	 * nothing.
	 */
	private HashMap<BaiduNativeManager.ExpressAdListener, ModelFlowBdAd> adListenerMap = new HashMap<>();
	/**
	 * Maps exposure and render listeners to their loaded ad; an entry is removed on render failure
	 * or through removeFromHashMap.
	 */
	private HashMap<ExpressResponse.ExpressInteractionListener, ModelFlowBdAd> interactionListenerMap = new HashMap<>();
	/**
	 * Maps dislike listeners to their ad; an entry is removed when the dislike window closes or
	 * through removeFromHashMap.
	 */
	private HashMap<ExpressResponse.ExpressDislikeListener, ModelFlowBdAd> dislikeListenerMap = new HashMap<>();

	public static FlowBdTPHManager getInstance() {
		if (instance == null) {
			synchronized (FlowBdTPHManager.class) {
				if (instance == null)
					instance = new FlowBdTPHManager();
			}
		}

		return instance;
	}

	/**
	 * 请求广告
	 */
	public void requestAd(final int price) {
		// The checks below run in order, and each may clear mAd. A new request starts only if none
		// of them leaves an ad behind, so the price is recorded only on a fresh request.
		LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" + adListenerMap.size());
		// A used ad is only dereferenced here, not destroyed.
		if (mAd != null && mAd.isUsed()) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed");
			mAd = null;
		}

		// A load that ended in failure or with no fill is destroyed so that a new request can
		// replace it.
		if (mAd != null && mAd.isNoAd()) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd");
			mAd.destroy();
			mAd = null;
		}

		// Validity is tested only on a finished load; a load still in flight stays in mAd and
		// blocks new requests.
		if (mAd != null && mAd.isAdFinish() && !mAd.isValid()) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid");
			mAd.destroy();
			mAd = null;
		}

		// For example, a loaded, valid and unused ad returns here, so requestAd(500) leaves that
		// ad's earlier price unchanged.
		if (mAd != null) {
			LogUtil.writeLog("GdtUtil", getClass().getName() + " mAd != null return");
			return;
		}

		LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
		mAd = new ModelFlowBdAd();
		mAd.setPrice(price);
		// Each request builds its own native manager for this placement id; the manager is stored
		// on the ad after loading starts.
		BaiduNativeManager baiduManager = new BaiduNativeManager(MyApp.mInstance, "YOUR_BAIDU_AD_PLACE_ID_H");
		RequestParameters requestParameters = new RequestParameters.Builder()
				.addExtra("use_dialog_frame","true")
				.build();
		// 以监听器为键记录对应的广告，回调时据此找到并更新广告状态
		BaiduNativeManager.ExpressAdListener listener = new BaiduNativeManager.ExpressAdListener() {
			@Override
			public void onNativeLoad(List<ExpressResponse> ads) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeLoad");

				// The entry is read and then removed, so a repeated callback finds null and does
				// nothing.
				ModelFlowBdAd ad = adListenerMap.get(this);
				adListenerMap.remove(this);
				if (ad != null) {
					// The ad is marked finished before the list is checked, so an empty result
					// still counts as finished, with noAd set below.
					ad.setAdFinish(true);

					if (ads != null && ads.size() != 0) {
						// Only the first response is used, even when several are returned.
						final ExpressResponse response = ads.get(0);
						ad.setBdAdView(response);
						final ExpressResponse.ExpressInteractionListener interactionListener = new ExpressResponse.ExpressInteractionListener() {
							@Override
							public void onAdExposed() {
								LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onAdExposed");

								// The response is bound to whatever activity is on top when the ad
								// is exposed, if there is one.
								ActivityFrame activityFrame = BusinessUtil.getTopActivity();
								if (activityFrame != null) {
									response.bindInteractionActivity(activityFrame);
								}

								// The ad is found only while its mapping exists; after a render
								// failure removes the mapping, exposure no longer reaches the ad's
								// listener.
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

								// The mapping is removed first, so each listener clears the
								// container at most once.
								ModelFlowBdAd ad = dislikeListenerMap.get(this);
								dislikeListenerMap.remove(this);
								if (ad != null) {
									if (ad.getBdAdView() != null) {
										if (ad.getBdAdView().getExpressAdView() != null) {
											// If the express view is attached, its parent is made
											// transparent and emptied, which removes the ad and
											// any sibling views from the layout.
											if (ad.getBdAdView().getExpressAdView().getParent() != null) {
												((ViewGroup)ad.getBdAdView().getExpressAdView().getParent()).setBackgroundColor(0);
												((ViewGroup) ad.getBdAdView().getExpressAdView().getParent()).removeAllViews();
											}
										}
									}
								}
							}
						};

						// Both listeners are mapped before render(), so callbacks raised by
						// rendering can find the ad.
						interactionListenerMap.put(interactionListener, ad);
						dislikeListenerMap.put(dislikeListener, ad);

						// 设置广告Dislike监听事件
						response.setAdDislikeListener(dislikeListener);

						response.render();
					} else {
						// A null or empty list is treated like no fill, and the next requestAd
						// destroys this ad and starts over.
						ad.setNoAd(true);
					}
				}
			}

			@Override
			public void onNativeFail(int reason, String message, ExpressResponse response) {
				LogUtil.writeLog("GdtUtil", getClass().getName() + "  requestAd flow onNativeFail");

				// Failure and no fill are handled the same way: the ad is flagged so that the next
				// requestAd discards it.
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
		// The mapping must exist before loadExpressAd, because the callbacks look up the ad by
		// their own listener.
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
	 * Removes the ad's known listener keys, then one more entry per map whose value equals the ad,
	 * which covers a listener the ad does not hold. The load-listener map is left alone.
	 */
	public void removeFromHashMap(ModelFlowBdAd ad) {
		if (ad.getExpressDislikeListener() != null) {
			dislikeListenerMap.remove(ad.getExpressDislikeListener());
		}

		if (ad.getExpressInteractionListener() != null) {
			interactionListenerMap.remove(ad.getExpressInteractionListener());
		}

		// Calling remove on values() deletes only the first matching entry, so a second entry for
		// the same ad would stay.
		dislikeListenerMap.values().remove(ad);
		interactionListenerMap.values().remove(ad);
	}

	/**
	 * Returns true when there is no ad at all, so callers treat "nothing requested" the same as a
	 * finished load.
	 */
	public static boolean isAdFinish() {
		ModelFlowBdAd ad = getInstance().getAd();
		if (ad == null) {
			return true;
		}

		return ad.isAdFinish();
	}
}
