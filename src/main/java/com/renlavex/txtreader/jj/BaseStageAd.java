/*
 * Runs a staged bid for ads. startLoad requests the unions of the first stage, then a
 * Handler-posted check runs every 100 ms. Each check collects valid ads from all stages reached so
 * far and hands them, sorted by price, to showAd; otherwise it advances to the next stage once
 * every union of the current one has finished. Subclasses supply the per-union request, finish,
 * validity and price hooks, plus the showAd, onTimeOut and onNoAd outcomes.
 */
package com.renlavex.txtreader.jj;

import android.os.Handler;

import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏与激励视频共用的竞价流程。按价格从高到低分三档(TPH、TP、TPL)向广点通和头条请求，每100毫秒检查一次：
 * 已请求的档位里有广告就交给showAd；超时回调onTimeOut；当前档请求完仍没有广告就请求下一档，三档都没有则回调onNoAd。
 */
public abstract class BaseStageAd extends BaseAd {

	private static final int TIME_OUT = 10000;
	/** 各档的广告编号，与其它竞价广告一致：广点通8/6/7，头条17/18/19 */
	private static final int[][] STAGES = {{8, 17}, {6, 18}, {7, 19}};

	protected boolean destroyed;
	protected boolean shown;
	private int stage;
	private long requestTime;
	private Runnable mCheckRunnable;

	protected BaseStageAd() {
		// The Handler binds to the looper of the constructing thread, so the check loop and the
		// hooks it calls run on that thread.
		mHandler = new Handler();
		mCheckRunnable = new Runnable() {
			@Override
			public void run() {
				if (isCancel() || destroyed || shown) {
					return;
				}
				List<ModelSort> sList = getValidAds();
				if (sList.size() > 0) {
					showAd(sList);
					return;
				}
				// The timeout is measured from startLoad, so 10000 ms covers all stages together,
				// not each stage.
				if (System.currentTimeMillis() - requestTime > TIME_OUT) {
					onTimeOut();
					return;
				}
				if (isStageFinish(stage)) {
					stage++;
					if (stage >= STAGES.length) {
						onNoAd();
						return;
					}
					requestStage(stage);
				}
				// showAd, onTimeOut and onNoAd each end the loop, because they return before
				// reaching this repost.
				mHandler.postDelayed(this, 100);
			}
		};
	}

	/** 从第一档开始请求，并开始每100毫秒检查一次 */
	protected void startLoad() {
		requestTime = System.currentTimeMillis();
		stage = 0;
		requestStage(stage);
		mHandler.postDelayed(mCheckRunnable, 100);
	}

	public void destroy() {
		destroyed = true;
		mHandler.removeCallbacks(mCheckRunnable);
	}

	/** 取消后不再检查，加载到的广告也不再显示 */
	protected boolean isCancel() {
		return false;
	}

	/** 向该编号的广告源请求广告 */
	protected abstract void requestAd(int union);

	/** 该编号的请求是否已结束 */
	protected abstract boolean isAdFinish(int union);

	/** 该编号的管理器里是否有可以显示的广告 */
	protected abstract boolean isAdValid(int union);

	protected abstract int getPrice(int union);

	/** 有广告时调用，sList为可以显示的广告，按价格从高到低 */
	protected abstract void showAd(List<ModelSort> sList);

	/** 超时仍没有广告 */
	protected abstract void onTimeOut();

	/** 三档都请求完仍没有广告 */
	protected abstract void onNoAd();

	private void requestStage(int stage) {
		for (int union : STAGES[stage]) {
			requestAd(union);
		}
	}

	private boolean isStageFinish(int stage) {
		for (int union : STAGES[stage]) {
			if (!isAdFinish(union)) {
				return false;
			}
		}
		return true;
	}

	/** 所有已请求档位里可以显示的广告，按价格从高到低 */
	private List<ModelSort> getValidAds() {
		List<ModelSort> sList = new ArrayList<ModelSort>();
		for (int i = 0; i <= stage && i < STAGES.length; i++) {
			for (int union : STAGES[i]) {
				if (isAdValid(union)) {
					ModelSort s = new ModelSort();
					s.setAdUnion(union);
					s.setPrice(getPrice(union));
					sList.add(s);
				}
			}
		}
		MethodsUtil.sortAdByPrice(sList);
		return sList;
	}
}
