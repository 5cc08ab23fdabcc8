package com.renlavex.txtreader.jj;

import android.app.Activity;
import android.os.Handler;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.gdtTP.CpGdtTPHManager;
import com.renlavex.txtreader.jj.gdtTP.CpGdtTPLManager;
import com.renlavex.txtreader.jj.gdtTP.CpGdtTPManager;
import com.renlavex.txtreader.jj.gdtTP.ModelCpGdtAd;
import com.renlavex.txtreader.jj.gdtTP.OnGdtCpAdListener;
import com.renlavex.txtreader.jj.ttTP.CpTtTPHManager;
import com.renlavex.txtreader.jj.ttTP.CpTtTPLManager;
import com.renlavex.txtreader.jj.ttTP.CpTtTPManager;
import com.renlavex.txtreader.jj.ttTP.ModelCpTtAd;
import com.renlavex.txtreader.jj.ttTP.OnTtCpAdListener;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏广告。与激励视频一样分三档(TPH、TP、TPL)向广点通(在线参数gdtCp为1时)和头条(ttCp为1时)请求，
 * 加载到后在当前界面显示价格最高的一条，记下显示时间。
 */
public class CpKpAd extends BaseAd {

	private static final int TIME_OUT = 10000;
	/** 各档的广告编号：广点通8/6/7，头条17/18/19 */
	private static final int[][] STAGES = {{8, 17}, {6, 18}, {7, 19}};

	private boolean destroyed;
	private boolean shown;
	private int stage;
	private long requestTime;
	private ModelCpGdtAd mGdtAd;
	private ModelCpTtAd mTtAd;
	private Runnable mCheckRunnable;

	public CpKpAd() {
		mHandler = new Handler();
		mCheckRunnable = new Runnable() {
			@Override
			public void run() {
				if (destroyed || shown) {
					return;
				}
				List<ModelSort> sList = getValidAds();
				if (sList.size() > 0) {
					showAd(sList);
					return;
				}
				if (System.currentTimeMillis() - requestTime > TIME_OUT) {
					LogUtil.writeLog("GdtUtil", getClass().getName() + " cp ad time out");
					return;
				}
				if (isStageFinish(stage)) {
					stage++;
					if (stage >= STAGES.length) {
						addJingJiaLog("CP", -2, 0, 0, new ArrayList<ModelSort>());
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

	public void destroy() {
		destroyed = true;
		mHandler.removeCallbacks(mCheckRunnable);
		if (mGdtAd != null) {
			mGdtAd.destroy();
			mGdtAd = null;
		}
		if (mTtAd != null) {
			mTtAd.destroy();
			mTtAd = null;
		}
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
			case 8: return BusinessUtil.formatConfigStrToInt("gdtTPHCpPrice", 400);
			case 6: return BusinessUtil.formatConfigStrToInt("gdtTPCpPrice", 200);
			case 7: return BusinessUtil.formatConfigStrToInt("gdtTPLCpPrice", 100);
			case 17: return BusinessUtil.formatConfigStrToInt("ttTPHCpPrice", 400);
			case 18: return BusinessUtil.formatConfigStrToInt("ttTPCpPrice", 200);
			default: return BusinessUtil.formatConfigStrToInt("ttTPLCpPrice", 100);
		}
	}

	private void requestAd(int union) {
		Activity activity = null;
		if (union < 10) {
			if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtCp").equals("1")) {
				return;
			}
			MyApp.mInstance.initGDT(true);
		} else {
			if (BusinessUtil.getSdkInt() < 24 || !BusinessUtil.supportArm64()) {
				return;
			}
			if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "ttCp").equals("1")) {
				return;
			}
			activity = BusinessUtil.getTopActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			MyApp.mInstance.initTT(true);
		}
		switch (union) {
			case 8: CpGdtTPHManager.getInstance().requestAd(getPrice(union)); break;
			case 6: CpGdtTPManager.getInstance().requestAd(getPrice(union)); break;
			case 7: CpGdtTPLManager.getInstance().requestAd(getPrice(union)); break;
			case 17: CpTtTPHManager.getInstance().requestAd(getPrice(union), activity); break;
			case 18: CpTtTPManager.getInstance().requestAd(getPrice(union), activity); break;
			default: CpTtTPLManager.getInstance().requestAd(getPrice(union), activity); break;
		}
	}

	private boolean isAdFinish(int union) {
		switch (union) {
			case 8: return CpGdtTPHManager.isAdFinish();
			case 6: return CpGdtTPManager.isAdFinish();
			case 7: return CpGdtTPLManager.isAdFinish();
			case 17: return CpTtTPHManager.isAdFinish();
			case 18: return CpTtTPManager.isAdFinish();
			default: return CpTtTPLManager.isAdFinish();
		}
	}

	private ModelCpGdtAd getGdtAd(int union) {
		switch (union) {
			case 8: return CpGdtTPHManager.getInstance().getGdtAd();
			case 6: return CpGdtTPManager.getInstance().getGdtAd();
			case 7: return CpGdtTPLManager.getInstance().getGdtAd();
			default: return null;
		}
	}

	private ModelCpTtAd getTtAd(int union) {
		switch (union) {
			case 17: return CpTtTPHManager.getInstance().getTtAd();
			case 18: return CpTtTPManager.getInstance().getTtAd();
			case 19: return CpTtTPLManager.getInstance().getTtAd();
			default: return null;
		}
	}

	/** 所有已请求档位里可以显示的广告，按价格从高到低 */
	private List<ModelSort> getValidAds() {
		List<ModelSort> sList = new ArrayList<ModelSort>();
		for (int i = 0; i <= stage && i < STAGES.length; i++) {
			for (int union : STAGES[i]) {
				ModelCpGdtAd gdtAd = getGdtAd(union);
				ModelCpTtAd ttAd = getTtAd(union);
				if ((gdtAd != null && gdtAd.isValid()) || (ttAd != null && ttAd.isValid())) {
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

	private void showAd(List<ModelSort> sList) {
		Activity activity = BusinessUtil.getTopActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		shown = true;
		final ModelSort s = sList.get(0);
		int secondPrice = sList.size() > 1 ? sList.get(1).getPrice() : s.getPrice();
		addJingJiaLog("CP", s.getAdUnion(), s.getPrice(), secondPrice, sList);
		if (s.getAdUnion() < 10) {
			mGdtAd = getGdtAd(s.getAdUnion());
			mGdtAd.setUsed(true);
			mGdtAd.setAdListener(new OnGdtCpAdListener() {
				@Override
				public void onAdShow() {
					addShowLog(s.getAdUnion());
				}
			});
			mGdtAd.getAd().show(activity);
		} else {
			mTtAd = getTtAd(s.getAdUnion());
			mTtAd.setUsed(true);
			mTtAd.setAdListener(new OnTtCpAdListener() {
				@Override
				public void onAdShow() {
					addShowLog(s.getAdUnion());
				}
			});
			mTtAd.getAd().showFullScreenVideoAd(activity);
		}
		// 5分钟内不再加载插屏
		CpKpAdManager.getInstance().setLastShowAdTime(System.currentTimeMillis());
	}
}
