/*
 * Starts a WeChat Pay payment. pay checks that WeChat is installed, shows a progress dialog and
 * runs HttpGetPrePayIdWx, which posts the encrypted order details to the server's unified-order
 * endpoint. On success, the returned "value" object is copied into a PayReq and sent to WeChat. On
 * failure or an exception, the dialog is closed and a toast is shown. The payment result is not
 * reported here; a GlobalManager flag is set so that the app's return from WeChat can be handled.
 */
package com.renlavex.txtreader.wxpay;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：向服务端统一下单取得预支付信息，再调起微信；是否到账以返回应用后重新获取的用户信息为准
 */
public class WXPayUtil {

	/**
	 * @param body 商品描述
	 * @param type 0购买阅币，其它为会员类型
	 * @param money 金额，单位分
	 * @param userId 给其他用户开通时的用户id，否则为0
	 */
	public static void pay(String body, final ActivityFrame activity, int type, String money, int userId) {
		final IWXAPI wxapi = GlobalManager.getInstance().getWxapi();
		// Without WeChat installed, the request to the server is never made, so no order is
		// created.
		if (!wxapi.isWXAppInstalled()) {
			MethodsUtil.showToast("您还没有安装微信");
			return;
		}
		activity.showProgressDialog("正在获取支付信息,请稍候...", true);
		HttpGetPrePayIdWx task = new HttpGetPrePayIdWx();
		task.body = body;
		task.type = type;
		task.money = money;
		task.userId = userId;
		task.setBackgroundRequest(true);
		task.setListener(new HttpRequestBaseTask.OnHttpRequestListener<JSONObject>() {
			@Override
			public void responseSuccess(JSONObject data) {
			}

			@Override
			public void responseSuccess(JSONObject order, HttpRequestBaseTask<JSONObject> task) {
				activity.dismissProgressDialog();
				try {
					PayReq req = new PayReq();
					req.appId = GlobalManager.WX_APP_ID;
					// A missing field throws JSONException, so an incomplete order never reaches
					// WeChat and the catch shows a toast instead.
					req.partnerId = order.getString("partnerid");
					req.prepayId = order.getString("prepayid");
					req.packageValue = order.getString("package");
					req.nonceStr = order.getString("noncestr");
					req.timeStamp = order.getString("timestamp");
					req.sign = order.getString("sign");
					// 返回应用时重新获取会员和阅币信息
					GlobalManager.getInstance().setJumpToPay(true);
					// sendReq returns false when the request could not be handed to WeChat; the
					// flag is then cleared so it does not stay set for a payment that never
					// opened.
					if (!wxapi.sendReq(req)) {
						GlobalManager.getInstance().setJumpToPay(false);
						MethodsUtil.showToast("调起微信支付失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MethodsUtil.showToast("获取支付信息失败,请稍后重试");
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object object) {
				activity.dismissProgressDialog();
				// Shows the server's failure message when there is one, otherwise a generic text.
				MethodsUtil.showToast(failed != null && failed.getValue() != null ? failed.getValue() : "获取支付信息失败");
			}

			@Override
			public void responseException(Exception exception, Object object) {
				activity.dismissProgressDialog();
				MethodsUtil.showToast("网络错误,请稍后重试");
			}
		});
		task.executeMyExecutor();
	}

	/**
	 * 微信统一下单，参数加密后以POST发送，value为调起支付所需的参数
	 */
	private static class HttpGetPrePayIdWx extends HttpRequestBaseTask<JSONObject> {
		private String body;
		private int type;
		private String money;
		private int userId;

		@Override
		public String getContentType() {
			return null;
		}

		@Override
		protected String getUrl() {
			return ConstantsUtil.URL_BASE_READER + "/payLib/wxpayUnifiedOrderV1.php";
		}

		@Override
		protected boolean isPost() {
			return true;
		}

		@Override
		public String getStringEntryPostData() {
			JSONObject json = new JSONObject();
			try {
				json.put("app", "txtreader");
				json.put("body", body);
				json.put("type", type);
				json.put("money", money);
				json.put("deviceId", MethodsUtil.getDeviceID());
				json.put("userId", userId);
				// With no logged-in user, openId is sent as an empty string.
				json.put("openId", AccountManager.getInstance().getUserInfo() != null
						? AccountManager.getInstance().getUserInfo().getOpenId() : "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The whole JSON object is encrypted as one string and sent as the POST body.
			return Cryptor.encode(json.toString());
		}

		@Override
		protected void parseJson(JSONObject json) throws JSONException {
			if (mListener != null) {
				// The payment fields of the server reply sit under "value"; if that key is
				// missing, JSONException is thrown out of parseJson and the listener is not
				// called.
				mListener.responseSuccess(json.getJSONObject("value"), this);
			}
		}
	}
}
