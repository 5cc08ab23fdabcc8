/*
 * Rewarded video variant of the staged bid, tied to one activity and one listener. loadAd stores
 * the activity before starting, since tt requests and display both need it. Unions below 10 use
 * the gdt managers with no config gate; the rest use the tt managers when SDK 24 or above, arm64
 * support and a live activity allow. The winning ad is shown on that activity, its show, reward
 * and close callbacks are forwarded to the listener, and a timeout is treated as no ad.
 */
package com.renlavex.txtreader.jj;

import android.app.Activity;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.gdtTP.ModelVideoGdtAd;
import com.renlavex.txtreader.jj.gdtTP.OnGdtVideoAdListener;
import com.renlavex.txtreader.jj.gdtTP.VideoGdtTPHManager;
import com.renlavex.txtreader.jj.gdtTP.VideoGdtTPLManager;
import com.renlavex.txtreader.jj.gdtTP.VideoGdtTPManager;
import com.renlavex.txtreader.jj.ttTP.ModelVideoTtAd;
import com.renlavex.txtreader.jj.ttTP.OnTtVideoAdListener;
import com.renlavex.txtreader.jj.ttTP.VideoTtTPHManager;
import com.renlavex.txtreader.jj.ttTP.VideoTtTPLManager;
import com.renlavex.txtreader.jj.ttTP.VideoTtTPManager;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 激励视频。按价格从高到低分三档(TPH、TP、TPL)向广点通和头条请求，每档请求完后有广告就播放价格最高的，
 * 没有就请求下一档，三档都没有或超时则回调noAd。看完视频(SDK回调奖励)时回调rewardSuccess。
 */
public class VideoReaderAd extends BaseStageAd {

	public interface VideoAdListener {
		/** 获得奖励，参数为视频来源和本次广告的id */
		void rewardSuccess(String videoSource, String adId);

		/**
		 * Called when every stage finishes empty or the bid times out, unless the load was
		 * cancelled or destroyed.
		 */
		void noAd();

		/**
		 * Called once a winner is picked, just before it is shown.
		 */
		void loadSuccess();

		/** 视频关闭，参数为是否获得了奖励 */
		void close(boolean isRewarded);
	}

	private VideoAdListener mListener;
	private Activity mActivity;
	/**
	 * Read by the check loop through isCancel; once it is set, no further checks run and a ready
	 * ad is not shown.
	 */
	private boolean cancel;
	/**
	 * Guards against a second reward callback for the same load.
	 */
	private boolean rewarded;
	private ModelVideoGdtAd mGdtAd;
	private ModelVideoTtAd mTtAd;

	public VideoReaderAd(VideoAdListener listener) {
		mListener = listener;
	}

	public void loadAd(Activity activity) {
		// Must be set before startLoad, because the first stage's request for tt unions reads
		// mActivity.
		mActivity = activity;
		startLoad();
	}

	/** 用户取消等待后，加载到的广告不再播放 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	protected boolean isCancel() {
		return cancel;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (mGdtAd != null) {
			mGdtAd.destroy();
			mGdtAd = null;
		}
		if (mTtAd != null) {
			mTtAd.destroy();
			mTtAd = null;
		}
	}

	private boolean isTtEnable() {
		return BusinessUtil.getSdkInt() >= 24 && BusinessUtil.supportArm64();
	}

	@Override
	protected int getPrice(int union) {
		switch (union) {
			case 8: return BusinessUtil.formatConfigStrToInt("gdtTPHVideoPrice", 400);
			case 6: return BusinessUtil.formatConfigStrToInt("gdtTPVideoPrice", 200);
			case 7: return BusinessUtil.formatConfigStrToInt("gdtTPLVideoPrice", 100);
			case 17: return BusinessUtil.formatConfigStrToInt("ttTPHVideoPrice", 400);
			case 18: return BusinessUtil.formatConfigStrToInt("ttTPVideoPrice", 200);
			default: return BusinessUtil.formatConfigStrToInt("ttTPLVideoPrice", 100);
		}
	}

	@Override
	protected void requestAd(int union) {
		if (union < 10) {
			// gdt unions are requested here without any online config check.
			MyApp.mInstance.initGDT(true);
		} else {
			// A skipped tt union is never requested; its manager's isAdFinish alone then decides
			// when the stage may advance.
			if (!isTtEnable() || mActivity == null || mActivity.isFinishing()) {
				return;
			}
			MyApp.mInstance.initTT(true);
		}
		switch (union) {
			case 8: VideoGdtTPHManager.getInstance().requestAd(getPrice(union)); break;
			case 6: VideoGdtTPManager.getInstance().requestAd(getPrice(union)); break;
			case 7: VideoGdtTPLManager.getInstance().requestAd(getPrice(union)); break;
			case 17: VideoTtTPHManager.getInstance().requestAd(getPrice(union), mActivity); break;
			case 18: VideoTtTPManager.getInstance().requestAd(getPrice(union), mActivity); break;
			default: VideoTtTPLManager.getInstance().requestAd(getPrice(union), mActivity); break;
		}
	}

	@Override
	protected boolean isAdFinish(int union) {
		switch (union) {
			case 8: return VideoGdtTPHManager.isAdFinish();
			case 6: return VideoGdtTPManager.isAdFinish();
			case 7: return VideoGdtTPLManager.isAdFinish();
			case 17: return VideoTtTPHManager.isAdFinish();
			case 18: return VideoTtTPManager.isAdFinish();
			default: return VideoTtTPLManager.isAdFinish();
		}
	}

	private ModelVideoGdtAd getGdtAd(int union) {
		switch (union) {
			case 8: return VideoGdtTPHManager.getInstance().getGdtAd();
			case 6: return VideoGdtTPManager.getInstance().getGdtAd();
			case 7: return VideoGdtTPLManager.getInstance().getGdtAd();
			default: return null;
		}
	}

	private ModelVideoTtAd getTtAd(int union) {
		switch (union) {
			case 17: return VideoTtTPHManager.getInstance().getTtAd();
			case 18: return VideoTtTPManager.getInstance().getTtAd();
			case 19: return VideoTtTPLManager.getInstance().getTtAd();
			default: return null;
		}
	}

	@Override
	protected boolean isAdValid(int union) {
		ModelVideoGdtAd gdtAd = getGdtAd(union);
		ModelVideoTtAd ttAd = getTtAd(union);
		return (gdtAd != null && gdtAd.isValid()) || (ttAd != null && ttAd.isValid());
	}

	@Override
	protected void onTimeOut() {
		LogUtil.writeLog("GdtUtil", getClass().getName() + " video ad time out");
		// A timeout reports the same noAd outcome as running out of stages, and it logs -2 as
		// well.
		onNoAd();
	}

	@Override
	protected void onNoAd() {
		addJingJiaLog("VIDEO", -2, 0, 0, new ArrayList<ModelSort>());
		// noAd is withheld once the user has cancelled or the ad has been destroyed.
		if (mListener != null && !cancel && !destroyed) {
			mListener.noAd();
		}
	}

	@Override
	protected void showAd(List<ModelSort> sList) {
		// Without a live activity nothing is shown, and since the loop has already stopped, no
		// listener callback follows.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		shown = true;
		final ModelSort s = sList.get(0);
		int secondPrice = sList.size() > 1 ? sList.get(1).getPrice() : s.getPrice();
		addJingJiaLog("VIDEO", s.getAdUnion(), s.getPrice(), secondPrice, sList);
		if (mListener != null) {
			mListener.loadSuccess();
		}
		// Passed with the reward so that each showing carries its own id.
		final String adId = UUID.randomUUID().toString();
		if (s.getAdUnion() < 10) {
			mGdtAd = getGdtAd(s.getAdUnion());
			mGdtAd.setUsed(true);
			mGdtAd.setAdListener(new OnGdtVideoAdListener() {
				@Override
				public void onAdShow() {
					addShowLog(s.getAdUnion());
				}

				@Override
				public void onReward() {
					reward("gdt", adId);
				}

				@Override
				public void onAdClose() {
					close();
				}
			});
			mGdtAd.getAd().showAD(mActivity);
		} else {
			mTtAd = getTtAd(s.getAdUnion());
			mTtAd.setUsed(true);
			mTtAd.setAdListener(new OnTtVideoAdListener() {
				@Override
				public void onAdShow() {
					addShowLog(s.getAdUnion());
				}

				@Override
				public void onReward() {
					reward("tt", adId);
				}

				@Override
				public void onAdClose() {
					close();
				}
			});
			mTtAd.getAd().showRewardVideoAd(mActivity);
		}
	}

	private void reward(String videoSource, String adId) {
		// Only the first reward per instance reaches the listener; later callbacks, and any after
		// destroy, are dropped.
		if (rewarded || destroyed) {
			return;
		}
		rewarded = true;
		if (mListener != null) {
			mListener.rewardSuccess(videoSource, adId);
		}
	}

	private void close() {
		// Reports whether a reward was granted before the close; for example, closing without
		// onReward passes false.
		if (!destroyed && mListener != null) {
			mListener.close(rewarded);
		}
	}
}
