/*
 * Starts a payment: HttpGetHfPCode asks the server for a payment URL, which is then opened with an
 * ACTION_VIEW intent. A progress dialog is shown before the request and dismissed in each of the
 * three outcome callbacks. Whether money arrived is not checked here. The jumpToPay flag in
 * GlobalManager is set before leaving the app, so account data can be fetched again on return.
 */
package com.renlavex.txtreader.util;

import android.content.Intent;
import android.net.Uri;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.asynctask.HttpGetHfPCode;
import com.renlavex.txtreader.manager.GlobalManager;

/**
 * 支付宝支付：向服务端取支付链接并打开，是否到账以返回应用后重新获取的用户信息为准
 */
public class HfAPayUtil {

	/**
	 * @param type 0购买阅币，其它为会员类型
	 * @param money 金额，单位分
	 * @param userId 给其他用户开通时的用户id，否则为0
	 */
	public static void pay(final ActivityFrame activity, int type, String money, int userId) {
		// The dialog must be shown before runTask, because every outcome callback dismisses it.
		activity.showProgressDialog("正在获取支付信息,请稍候...", true);
		HttpGetHfPCode.runTask(type, userId, money, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String payUrl) {
			}

			@Override
			public void responseSuccess(String payUrl, HttpRequestBaseTask<String> task) {
				activity.dismissProgressDialog();
				if (payUrl == null || payUrl.length() == 0) {
					MethodsUtil.showToast("获取支付信息失败,请稍后重试");
					return;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
					// 返回应用时重新获取会员和阅币信息
					GlobalManager.getInstance().setJumpToPay(true);
					activity.startActivity(intent);
				} catch (Exception e) {
					// Cleared again because the payment page never opened, for example when no app
					// can handle the URL.
					GlobalManager.getInstance().setJumpToPay(false);
					MethodsUtil.showToast("无法打开支付页面");
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object object) {
				activity.dismissProgressDialog();
				// Shows the server's failure text when there is one, otherwise a generic message.
				MethodsUtil.showToast(failed != null && failed.getValue() != null ? failed.getValue() : "获取支付信息失败");
			}

			@Override
			public void responseException(Exception exception, Object object) {
				activity.dismissProgressDialog();
				MethodsUtil.showToast("网络错误,请稍后重试");
			}
		});
	}
}
