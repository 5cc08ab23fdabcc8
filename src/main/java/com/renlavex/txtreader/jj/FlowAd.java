/*
 * Native feed ad that loads in price stages and is shown on demand. loadAd requests the first
 * stage, and a Handler check every 100 ms moves to the next stage only after every union of the
 * current one has finished. Loading stops as soon as any union holds a valid ad, after 10000 ms,
 * once used is set, or after the last stage. showAd then picks the highest-priced valid ad across
 * all stages, rejects it if it is below the floor, and places its view in the container; destroy
 * removes that ad from the manager it came from.
 */
package com.renlavex.txtreader.jj;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.bdTP.FlowBdTPHManager;
import com.renlavex.txtreader.jj.bdTP.FlowBdTPLManager;
import com.renlavex.txtreader.jj.bdTP.FlowBdTPManager;
import com.renlavex.txtreader.jj.bdTP.ModelFlowBdAd;
import com.renlavex.txtreader.jj.bdTP.OnBdFlowAdListener;
import com.renlavex.txtreader.jj.gdtTP.FlowGdtNPManager;
import com.renlavex.txtreader.jj.gdtTP.FlowGdtTPHManager;
import com.renlavex.txtreader.jj.gdtTP.FlowGdtTPLManager;
import com.renlavex.txtreader.jj.gdtTP.FlowGdtTPManager;
import com.renlavex.txtreader.jj.gdtTP.ModelFlowGdtAd;
import com.renlavex.txtreader.jj.gdtTP.OnGdtFlowAdListener;
import com.renlavex.txtreader.jj.ttTP.FlowTtNPManager;
import com.renlavex.txtreader.jj.ttTP.FlowTtTPHManager;
import com.renlavex.txtreader.jj.ttTP.FlowTtTPLManager;
import com.renlavex.txtreader.jj.ttTP.FlowTtTPManager;
import com.renlavex.txtreader.jj.ttTP.ModelFlowTtAd;
import com.renlavex.txtreader.jj.ttTP.OnTtFlowAdListener;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告(FlowCoAdManager用)。按价格分档(TPH、TP、TPL、NP)向广点通(在线参数gdtFlow为1)、
 * 头条(ttFlow为1)和百度(bdFlow为1)请求，某档请求完仍没有广告才请求下一档；显示时取价格最高且不低于底价的一条。
 */
public class FlowAd extends BaseAd {

	private static final int TIME_OUT = 10000;
	/** 各档的广告编号，与FlowReaderAd一致 */
	private static final int[][] STAGES = {{8, 17, 14}, {6, 18, 15}, {7, 19, 16}, {23, 24}};

	/**
	 * Set once this ad has been taken for display, which also stops the loading loop.
	 */
	private boolean used;
	private int stage;
	private long requestTime;
	private Runnable mCheckRunnable;
	/** 显示出去的广告及其编号，destroy时从对应的管理器移除 */
	private int shownUnion;
	/**
	 * showAd sets exactly one of these three per call, according to the source of the winning
	 * union.
	 */
	private ModelFlowGdtAd mGdtAd;
	private ModelFlowTtAd mTtAd;
	private ModelFlowBdAd mBdAd;

	public FlowAd() {
		// Uses the constructing thread's looper, so the 100 ms checks run on that thread.
		mHandler = new Handler();
		mCheckRunnable = new Runnable() {
			@Override
			public void run() {
				// Unlike the staged interstitial loop, this one never reports an outcome; it only
				// stops polling, and display happens whenever showAd is called.
				if (used || System.currentTimeMillis() - requestTime > TIME_OUT) {
					return;
				}
				// Any valid ad in any stage ends loading, so lower stages are not requested once
				// something is available.
				if (isAdValid()) {
					return;
				}
				if (isStageFinish(stage)) {
					stage++;
					// After the fourth stage, {23, 24}, finishes empty, the loop ends silently.
					if (stage >= STAGES.length) {
						return;
					}
					requestStage(stage);
				}
				mHandler.postDelayed(this, 100);
			}
		};
	}

	public void loadAd() {
		requestTime = System.currentTimeMillis();
		stage = 0;
		requestStage(stage);
		mHandler.postDelayed(mCheckRunnable, 100);
	}

	public boolean isUsed() {
		return used;
	}

	/** 被取出显示后不再请求更多广告 */
	public void setUsed(boolean used) {
		this.used = used;
	}

	/**
	 * Scans every stage, not only those reached, so an ad already held by any of these managers
	 * counts.
	 */
	public boolean isAdValid() {
		for (int[] unions : STAGES) {
			for (int union : unions) {
				if (isAdValid(union)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 显示价格最高的广告，显示了返回1，没有或低于底价返回0
	 */
	public int showAd(ViewGroup ll) {
		// The container is cleared first, so a return of 0 leaves it empty.
		ll.removeAllViews();
		List<ModelSort> sList = getValidAds();
		// The -2 records that no ad was available at all.
		if (sList.size() == 0) {
			addJingJiaLog("FLOW", -2, 0, 0, sList);
			return 0;
		}
		final ModelSort s = sList.get(0);
		// Example with a floor of 100: a top price of 80 is rejected and logged as -1 with the
		// floor, while a top price of exactly 100 is shown.
		if (s.getPrice() < getLowPrice()) {
			addJingJiaLog("FLOW", -1, getLowPrice(), 0, sList);
			return 0;
		}
		// The runner-up price falls back to the floor when only one ad is valid; for example, a
		// lone ad at 200 logs 200 and 100.
		int secondPrice = sList.size() > 1 ? sList.get(1).getPrice() : getLowPrice();
		addJingJiaLog("FLOW", s.getAdUnion(), s.getPrice(), secondPrice, sList);
		// Remembered so that destroy can return the ad to the right manager.
		shownUnion = s.getAdUnion();
		View view;
		ModelFlowGdtAd gdtAd = getGdtAd(shownUnion);
		ModelFlowTtAd ttAd = getTtAd(shownUnion);
		// getGdtAd and getTtAd return non-null only for their own unions, so the remaining case is
		// a bd union (14, 15 or 16).
		if (gdtAd != null) {
			mGdtAd = gdtAd;
			mGdtAd.setUsed(true);
			mGdtAd.setAdListener(new OnGdtFlowAdListener() {
				@Override
				public void onAdShow() {
					addShowLog(s.getAdUnion());
				}
			});
			view = mGdtAd.getGdtTPAdView();
		} else if (ttAd != null) {
			mTtAd = ttAd;
			mTtAd.setUsed(true);
			mTtAd.setAdListener(new OnTtFlowAdListener() {
				@Override
				public void onAdShow() {
					addShowLog(s.getAdUnion());
				}
			});
			view = mTtAd.getTtAdView();
		} else {
			mBdAd = getBdAd(shownUnion);
			mBdAd.setUsed(true);
			mBdAd.setAdListener(new OnBdFlowAdListener() {
				@Override
				public void onAdShow() {
					addShowLog(s.getAdUnion());
				}
			});
			view = mBdAd.getBdAdView().getExpressAdView();
		}
		// A View may have only one parent, so it is detached from any earlier container before
		// being added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		ll.addView(view);
		return 1;
	}

	public void destroy() {
		// Stops further stage requests, then releases the shown ad and removes it from the manager
		// that matches shownUnion; the final else branches cover 23, 24 and 16.
		mHandler.removeCallbacks(mCheckRunnable);
		if (mGdtAd != null) {
			if (shownUnion == 8) FlowGdtTPHManager.getInstance().removeFromHashMap(mGdtAd);
			else if (shownUnion == 6) FlowGdtTPManager.getInstance().removeFromHashMap(mGdtAd);
			else if (shownUnion == 7) FlowGdtTPLManager.getInstance().removeFromHashMap(mGdtAd);
			else FlowGdtNPManager.getInstance().removeFromHashMap(mGdtAd);
			mGdtAd.destroy();
			mGdtAd = null;
		}
		if (mTtAd != null) {
			if (shownUnion == 17) FlowTtTPHManager.getInstance().removeFromHashMap(mTtAd);
			else if (shownUnion == 18) FlowTtTPManager.getInstance().removeFromHashMap(mTtAd);
			else if (shownUnion == 19) FlowTtTPLManager.getInstance().removeFromHashMap(mTtAd);
			else FlowTtNPManager.getInstance().removeFromHashMap(mTtAd);
			mTtAd.destroy();
			mTtAd = null;
		}
		if (mBdAd != null) {
			if (shownUnion == 14) FlowBdTPHManager.getInstance().removeFromHashMap(mBdAd);
			else if (shownUnion == 15) FlowBdTPManager.getInstance().removeFromHashMap(mBdAd);
			else FlowBdTPLManager.getInstance().removeFromHashMap(mBdAd);
			mBdAd.destroy();
			mBdAd = null;
		}
	}

	/** 底价，也是NP档的价格 */
	public static int getLowPrice() {
		// Also serves as the price of unions 23 and 24 through getPrice's default branch.
		return BusinessUtil.formatConfigStrToInt("lowFlowPrice", 100);
	}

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

	private int getPrice(int union) {
		switch (union) {
			case 8: return BusinessUtil.formatConfigStrToInt("gdtTPHFlowPrice", 400);
			case 6: return BusinessUtil.formatConfigStrToInt("gdtTPFlowPrice", 200);
			case 7: return BusinessUtil.formatConfigStrToInt("gdtTPLFlowPrice", 100);
			case 17: return BusinessUtil.formatConfigStrToInt("ttTPHFlowPrice", 400);
			case 18: return BusinessUtil.formatConfigStrToInt("ttTPFlowPrice", 200);
			case 19: return BusinessUtil.formatConfigStrToInt("ttTPLFlowPrice", 100);
			case 14: return BusinessUtil.formatConfigStrToInt("bdTPHFlowPrice", 400);
			case 15: return BusinessUtil.formatConfigStrToInt("bdTPFlowPrice", 200);
			case 16: return BusinessUtil.formatConfigStrToInt("bdTPLFlowPrice", 100);
			default: return getLowPrice();
		}
	}

	private void requestAd(int union) {
		int price = getPrice(union);
		// Unions are grouped by source: 8, 6, 7 and 23 are gdt, 17, 18, 19 and 24 are tt, and the
		// rest are bd; each group is gated by its own online flag.
		if (union == 8 || union == 6 || union == 7 || union == 23) {
			if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtFlow").equals("1")) {
				return;
			}
			MyApp.mInstance.initGDT(true);
			if (union == 8) FlowGdtTPHManager.getInstance().requestAd(price);
			else if (union == 6) FlowGdtTPManager.getInstance().requestAd(price);
			else if (union == 7) FlowGdtTPLManager.getInstance().requestAd(price);
			else FlowGdtNPManager.getInstance().requestAd(price);
		} else if (union == 17 || union == 18 || union == 19 || union == 24) {
			if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
				return;
			}
			if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttFlow").equals("1")) {
				return;
			}
			// Falls back to getTopActivity1 when the top activity is missing or finishing; if
			// neither is alive, the union is skipped.
			Activity activity = BusinessUtil.getTopActivity();
			if (activity == null || activity.isFinishing()) {
				activity = BusinessUtil.getTopActivity1();
			}
			if (activity == null || activity.isFinishing()) {
				return;
			}
			MyApp.mInstance.initTT(true);
			if (union == 17) FlowTtTPHManager.getInstance().requestAd(price, activity);
			else if (union == 18) FlowTtTPManager.getInstance().requestAd(price, activity);
			else if (union == 19) FlowTtTPLManager.getInstance().requestAd(price, activity);
			else FlowTtNPManager.getInstance().requestAd(price, activity);
		} else {
			if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "bdFlow").equals("1")) {
				return;
			}
			MyApp.mInstance.initBD(true);
			if (union == 14) FlowBdTPHManager.getInstance().requestAd(price);
			else if (union == 15) FlowBdTPManager.getInstance().requestAd(price);
			else FlowBdTPLManager.getInstance().requestAd(price);
		}
		// Reached only when the request was actually made, since every gate above returns early.
		LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd union=" + union + ",price=" + price);
	}

	private boolean isAdFinish(int union) {
		switch (union) {
			case 8: return FlowGdtTPHManager.isAdFinish();
			case 6: return FlowGdtTPManager.isAdFinish();
			case 7: return FlowGdtTPLManager.isAdFinish();
			case 23: return FlowGdtNPManager.isAdFinish();
			case 17: return FlowTtTPHManager.isAdFinish();
			case 18: return FlowTtTPManager.isAdFinish();
			case 19: return FlowTtTPLManager.isAdFinish();
			case 24: return FlowTtNPManager.isAdFinish();
			case 14: return FlowBdTPHManager.isAdFinish();
			case 15: return FlowBdTPManager.isAdFinish();
			// The default branch serves union 16.
			default: return FlowBdTPLManager.isAdFinish();
		}
	}

	private ModelFlowGdtAd getGdtAd(int union) {
		switch (union) {
			case 8: return FlowGdtTPHManager.getInstance().getGdtAd();
			case 6: return FlowGdtTPManager.getInstance().getGdtAd();
			case 7: return FlowGdtTPLManager.getInstance().getGdtAd();
			case 23: return FlowGdtNPManager.getInstance().getGdtAd();
			default: return null;
		}
	}

	private ModelFlowTtAd getTtAd(int union) {
		switch (union) {
			case 17: return FlowTtTPHManager.getInstance().getTtAd();
			case 18: return FlowTtTPManager.getInstance().getTtAd();
			case 19: return FlowTtTPLManager.getInstance().getTtAd();
			case 24: return FlowTtNPManager.getInstance().getTtAd();
			default: return null;
		}
	}

	private ModelFlowBdAd getBdAd(int union) {
		switch (union) {
			case 14: return FlowBdTPHManager.getInstance().getAd();
			case 15: return FlowBdTPManager.getInstance().getAd();
			case 16: return FlowBdTPLManager.getInstance().getAd();
			default: return null;
		}
	}

	/** 该编号的管理器里是否有可以显示的广告 */
	private boolean isAdValid(int union) {
		ModelFlowGdtAd gdtAd = getGdtAd(union);
		ModelFlowTtAd ttAd = getTtAd(union);
		ModelFlowBdAd bdAd = getBdAd(union);
		// Each source has its own getter that returns null for unions of other sources, so only
		// the matching side is ever tested.
		return (gdtAd != null && gdtAd.isValid()) || (ttAd != null && ttAd.isValid())
				|| (bdAd != null && bdAd.isValid());
	}

	/** 各档管理器里可以显示的广告，按价格从高到低 */
	private List<ModelSort> getValidAds() {
		List<ModelSort> sList = new ArrayList<ModelSort>();
		for (int[] unions : STAGES) {
			for (int union : unions) {
				// Prices are fixed per union from config rather than reported by the ads, so the
				// sort ranks unions.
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
