/*
 * Connects a custom reward-video ad loader to the TopOn mediation framework as a custom reward
 * video adapter. The normal load path and the client-side bidding path both initialise the network
 * through TopOnInitManager first. They then share one private routine that reads the ids from the
 * server extras, builds a slot and starts RewardVideoEventLoader. Results go back through the
 * framework's load listener and, when bidding, also through the bidding listener. The rendered ad
 * is kept in a field that the readiness check, show and destroy all use.
 */
package com.kc.dw.platform.topon.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.kc.dw.core.AdSdk;
import com.kc.dw.core.ad.SsdAdSlot;
import com.kc.dw.core.ad.reward.RewardAdLoadListener;
import com.kc.dw.core.ad.reward.RewardInteractionListener;
import com.kc.dw.core.ad.reward.RewardVideoAd;
import com.kc.dw.core.ad.reward.RewardVideoEventLoader;
import com.kc.dw.core.utils.AdError;
import com.kc.dw.core.utils.LogUtil;
import com.kc.dw.platform.topon.TopOnInitManager;

import java.util.Map;
import java.util.UUID;

public class MsRewardAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = "MsRewardAdapter";
    /**
     * Filled by loadAd from the "slot_id" server extra and reported as the placement id; it stays
     * null until a load has run.
     */
    private String slotId;
    /**
     * Assigned only in onRenderSuccess and cleared by destory; isAdReady and show both depend on
     * it.
     */
    private RewardVideoAd rewardVideoAd;

    @Override
    public boolean isAdReady() {
        // Ready needs both a stored ad and the ad's own validity check.
        return rewardVideoAd != null && rewardVideoAd.isAdValid();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> map) {

        LogUtil.e(TAG, "serverExtra=" + serverExtra.get("slot_id"));
        // Loading must wait for initialisation; if it fails, the load listener gets an empty error
        // code plus the init message.
        TopOnInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {

            @Override
            public void onSuccess() {
                // A null bidding listener makes loadAd report only through mLoadListener.
                loadAd(context, serverExtra, null);
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });

    }


    @Override
    public void destory() {
        // Dropping the reference makes isAdReady return false and turns show into a no-op.
        rewardVideoAd = null;
    }

    @Override
    public String getNetworkName() {
        return TopOnInitManager.getInstance().getNetworkName();
    }

    @Override
    public void show(Activity activity) {
        // Does nothing until a render success has stored an ad.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd(activity);
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AdSdk.getVersionName();
    }

    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // Follows the same init-then-load flow as loadCustomNetworkAd, but also sends the outcome
        // to biddingListener.
        TopOnInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {

            @Override
            public void onSuccess() {
                loadAd(context, serverExtra, biddingListener);
            }

            @Override
            public void onFail(String errorMsg) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg), null);
                }
            }
        });

        // Returns immediately; the bid result arrives later through biddingListener.
        return true;
    }

    private void loadAd(Context context, final Map<String, Object> serverExtra, final ATBiddingListener biddingListener) {
        String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        String personalizedTemplate = (String) serverExtra.get("personalized_template");
        // Both ids must be non-empty, or no request is made and the else branch reports failure.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
            // The slot is built from slotId alone; app_id is only checked for presence.
            RewardVideoEventLoader loader = new RewardVideoEventLoader(context, new SsdAdSlot.Builder().setPid(slotId).build(), new RewardAdLoadListener() {
                @Override
                public void onLoadFail(AdError error) {
                    // A load failure is reported to every listener present, with the numeric error
                    // code turned into a string for the load listener.
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.getMessage()), null);
                    }
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(error.getCode()), error.getMessage());
                    }
                }

                @Override
                public void onLoadSuccess(RewardVideoAd ad) {

                }

                @Override
                public void onRenderSuccess(RewardVideoAd ad) {
                    try {
                        // Stored before the null check, so a null ad leaves isAdReady false.
                        rewardVideoAd = ad;
                        if (ad != null) {
                            if (ad.getData() != null) {
                                // Each successful bid gets a fresh random request id.
                                String requestId = UUID.randomUUID().toString();
                                double ecpm = 0L;
                                try {
                                    if (ad.getData() != null) {
                                        // The ad's eCPM string is divided by 100, so "1500"
                                        // becomes a bid of 15.0; a missing or unparsable value
                                        // leaves the bid at 0.
                                        ecpm = Double.parseDouble(ad.getData().getEcpm()) / 100;
                                    }
                                } catch (NumberFormatException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // A bid result is sent only when the ad carries data.
                                if (biddingListener != null) {
                                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, //bidding price
                                            requestId,//bidding requestId
                                            null,
                                            ATAdConst.CURRENCY.RMB), null);
                                }
                            }
                            // Maps the ad's events onto impression callbacks: exposure becomes
                            // play start, then click, close and reward in turn.
                            ad.setInteractionListener(new RewardInteractionListener() {
                                @Override
                                public void onAdExposure() {
                                    if (mImpressionListener != null) {
                                        mImpressionListener.onRewardedVideoAdPlayStart();
                                    }
                                }

                                @Override
                                public void onAdClicked() {
                                    if (mImpressionListener != null) {
                                        mImpressionListener.onRewardedVideoAdPlayClicked();
                                    }
                                }

                                @Override
                                public void onAdClosed() {
                                    if (mImpressionListener != null) {
                                        mImpressionListener.onRewardedVideoAdClosed();
                                    }
                                }


                                @Override
                                public void onReward(Map<String, Object> params) {
                                    if (mImpressionListener != null) {
                                        mImpressionListener.onReward();
                                    }
                                }
                            });
                            // Data-loaded and cache-loaded fire back to back, since the ad is
                            // already rendered at this point.
                            if (mLoadListener != null) {
                                mLoadListener.onAdDataLoaded();
                            }
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onAdFail(RewardVideoAd ad, AdError error, int status) {
                    // A render or show failure is reported the same way as a load failure.
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.getMessage()), null);
                    }
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(error.getCode()), error.getMessage());
                    }
                }
            });
            loader.loadAd();
        } else {
            // The bidding listener gets a generic message here, while the load listener is told
            // which ids were missing.
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("load error"), null);
            }
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
        }
    }
}
