// Stand-in for the TopOn (com.anythink) ad SDK: base of a custom network's reward video adapter.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATCustomLoadListener;

import java.util.Map;

public abstract class CustomRewardVideoAdapter {
	protected ATCustomLoadListener mLoadListener;
	protected CustomRewardedVideoEventListener mImpressionListener;

	public abstract boolean isAdReady();

	public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

	public abstract void destory();

	public abstract String getNetworkName();

	public abstract void show(Activity activity);

	public abstract String getNetworkPlacementId();

	public abstract String getNetworkSDKVersion();

	public abstract boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener);
}
