/*
 * Interstitial variant of the staged bid: each union is mapped to its manager for the request,
 * finish and validity checks, prices come from per-union config keys, and the winning ad is shown
 * on the current top activity. Unions below 10 go to the gdt managers and need the gdtCp flag. The
 * others go to the tt managers and need the ttCp flag, SDK 24 or above, arm64 support and a live
 * top activity. After showing, the show time is recorded in CpKpAdManager.
 */
package com.renlavex.txtreader.jj;

import android.app.Activity;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏广告。与激励视频一样分三档(TPH、TP、TPL)向广点通(在线参数gdtCp为1时)和头条(ttCp为1时)请求，
 * 加载到后在当前界面显示价格最高的一条，记下显示时间。
 */
public class CpKpAd extends BaseStageAd {

	private ModelCpGdtAd mGdtAd;
	private ModelCpTtAd mTtAd;

	public void loadAd() {
		startLoad();
	}

	@Override
	public void destroy() {
		// Stops the check loop first, then releases whichever ad this instance showed.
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

	@Override
	protected int getPrice(int union) {
		switch (union) {
			// Each union has its own config key and a number passed alongside it; the default
			// branch serves union 19.
			case 8: return BusinessUtil.formatConfigStrToInt("gdtTPHCpPrice", 400);
			case 6: return BusinessUtil.formatConfigStrToInt("gdtTPCpPrice", 200);
			case 7: return BusinessUtil.formatConfigStrToInt("gdtTPLCpPrice", 100);
			case 17: return BusinessUtil.formatConfigStrToInt("ttTPHCpPrice", 400);
			case 18: return BusinessUtil.formatConfigStrToInt("ttTPCpPrice", 200);
			default: return BusinessUtil.formatConfigStrToInt("ttTPLCpPrice", 100);
		}
	}

	@Override
	protected void requestAd(int union) {
		// Stays null for gdt unions, whose managers are requested without an activity.
		Activity activity = null;
		if (union < 10) {
			if (!OnlineConfigManager.getConfigParams(MyApp.mInstance, "gdtCp").equals("1")) {
				return;
			}
			MyApp.mInstance.initGDT(true);
		} else {
			// A gated union is simply never requested; its manager's isAdFinish alone then decides
			// when the stage can advance.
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

	@Override
	protected boolean isAdFinish(int union) {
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

	@Override
	protected boolean isAdValid(int union) {
		ModelCpGdtAd gdtAd = getGdtAd(union);
		ModelCpTtAd ttAd = getTtAd(union);
		// Only one getter can return non-null for a given union, so in practice at most one side
		// is tested.
		return (gdtAd != null && gdtAd.isValid()) || (ttAd != null && ttAd.isValid());
	}

	@Override
	protected void onTimeOut() {
		// A timeout here is only logged; nothing is shown and no callback follows.
		LogUtil.writeLog("GdtUtil", getClass().getName() + " cp ad time out");
	}

	@Override
	protected void onNoAd() {
		// The -2 and the empty list record that no stage produced an ad.
		addJingJiaLog("CP", -2, 0, 0, new ArrayList<ModelSort>());
	}

	@Override
	protected void showAd(List<ModelSort> sList) {
		Activity activity = BusinessUtil.getTopActivity();
		// If there is no live activity, shown stays false, but the check loop has already
		// returned, so this load ends without showing anything.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		shown = true;
		final ModelSort s = sList.get(0);
		// This is the runner-up price for the log: with 400 and 200 available it is 200, and a
		// lone ad logs its own price as both.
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
