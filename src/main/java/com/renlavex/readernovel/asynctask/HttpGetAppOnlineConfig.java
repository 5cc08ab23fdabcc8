/*
 * Fetches the app's online configuration for the fixed app name "txtreader" and passes the raw
 * "value" string to the listener without parsing it further. runTask marks the request as
 * background, and retryRequest returns true so the base task may repeat it when it fails.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app的后台在线配置
 */
public class HttpGetAppOnlineConfig extends HttpRequestBaseTask<String> {
	
	public static void runTask(OnHttpRequestListener<String> l) {
		HttpGetAppOnlineConfig httpGetVipRechargeMsg = new HttpGetAppOnlineConfig();
		httpGetVipRechargeMsg.getUrlParameters().put("app", "txtreader");
		httpGetVipRechargeMsg.setBackgroundRequest(true);
		httpGetVipRechargeMsg.setListener(l);
		httpGetVipRechargeMsg.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getAppOnlineConfig.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// The listener receives the configuration as text, so any JSON inside it has to be
			// parsed by the caller.
			mListener.responseSuccess(jo.getString("value"));
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	@Override
	protected boolean retryRequest() {
		return true;
	}
}
