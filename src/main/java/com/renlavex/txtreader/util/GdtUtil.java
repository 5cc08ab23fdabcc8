/*
 * Decides whether a banner may appear and fills or hides a caller's container. addBanner hides the
 * container when GlobalManager reports audit mode, when isExpired returns false, when today is the
 * saved ad-free day, or when there is no network. Otherwise it asks FlowReaderAdManager to show
 * into the container, and keeps it visible only when that call returns 1. hideBanner is the single
 * way the container is emptied and collapsed.
 */
package com.renlavex.txtreader.util;

import android.view.View;
import android.widget.LinearLayout;

import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;

import java.util.Calendar;

/**
 * 广告工具：去广告判断和页面底部banner
 */
public class GdtUtil {

	/**
	 * 当天是否免广告：保存的免广告日期(pardonDate, yyyy-MM-dd)是今天
	 */
	public static boolean isPardon() {
		if (MyApp.mInstance == null) {
			return false;
		}
		String pardonDate = PreferencesUtil.getInstance(MyApp.mInstance).getString("pardonDate");
		if (pardonDate.length() == 0) {
			return false;
		}
		// Only an exact match with today's yyyy-MM-dd text counts, so the ad-free state ends at
		// local midnight without any reset.
		return pardonDate.equals(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
	}

	/**
	 * 在页面底部容器中显示banner广告；审核、会员、免广告或没有网络时隐藏容器
	 * @param closeView 关闭按钮，可为null，有广告时显示，点击后隐藏广告
	 * @param from 页面名称，用于日志
	 * @param replace 容器中已有广告时是否替换
	 */
	public static void addBanner(ActivityFrame activity, final LinearLayout llAd, final View closeView, String from, boolean replace) {
		if (activity == null || activity.isFinishing() || llAd == null) {
			return;
		}
		if (GlobalManager.getInstance().isAppAudit() || !GlobalManager.getInstance().isExpired() || isPardon()
				|| !NetworkManager.checkNetworkAvailable(activity)) {
			hideBanner(llAd, closeView);
			return;
		}
		// Without replace an existing banner stays, so repeated calls from the same page do not
		// reload it.
		if (llAd.getChildCount() > 0 && !replace) {
			return;
		}
		llAd.removeAllViews();
		int result = FlowReaderAdManager.getInstance().doShow(llAd);
		LogUtil.writeLog("GdtUtil", "addBanner from=" + from + " result=" + result);
		if (result == 1) {
			llAd.setVisibility(View.VISIBLE);
			if (closeView != null) {
				closeView.setVisibility(View.VISIBLE);
				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing removes the views, so a later addBanner call loads a new banner
						// even with replace false.
						hideBanner(llAd, closeView);
					}
				});
			}
		} else {
			hideBanner(llAd, closeView);
		}
	}

	private static void hideBanner(LinearLayout llAd, View closeView) {
		llAd.removeAllViews();
		llAd.setVisibility(View.GONE);
		if (closeView != null) {
			closeView.setVisibility(View.GONE);
		}
	}
}
