/*
 * Fetches extra ad host data at most once every two days. runTask reads the last fetch time from
 * preferences and returns early inside that window. Otherwise it sends the server timestamp saved
 * from the previous response. parseJson appends the returned text to the stored "adHost" string,
 * then saves the new server timestamp and the local fetch time.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告域名
 */
public class HttpGetAdHost extends HttpRequestBaseTask<String> {

	public static void runTask(OnHttpRequestListener<String> listener) {
		long lastTime = PreferencesUtil.getInstance(MyApp.mInstance).getLong("lastGetAdHostTime");
		// The window is 1000 × 60 × 60 × 24 × 2 = 172,800,000 ms. A fetch 47 hours after the last
		// one returns here without any request.
		if((System.currentTimeMillis() - lastTime) < 
				1000l * 60l * 60l * 24l * 2l) {
			//2天内，不获取广告域名
			return;
		}
		String lastAdHostTime = PreferencesUtil.getInstance(MyApp.mInstance).getString("lastAdHostTime");
		HttpGetAdHost task = new HttpGetAdHost();
		// Sends back the "lastTime" string stored from the previous response.
		task.getUrlParameters().put("lastTime", lastAdHostTime);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/getAdHost.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		String adHost = jsonObject.getString("value");
		String lastAdHostTime = jsonObject.getString("lastTime");
		String oldAdHost = PreferencesUtil.getInstance(MyApp.mInstance)
				.getString("adHost");
		// The new text is added after the stored one instead of replacing it, so hosts build up
		// across fetches.
		adHost = oldAdHost + adHost;
		PreferencesUtil.getInstance(MyApp.mInstance)
				.putString("adHost", adHost);
		PreferencesUtil.getInstance(MyApp.mInstance)
		.putString("lastAdHostTime", lastAdHostTime);
		// The fetch time is written only after a successful parse, so after a failed response the
		// next runTask call tries again instead of waiting two days.
		PreferencesUtil.getInstance(MyApp.mInstance)
				.putLong("lastGetAdHostTime", System.currentTimeMillis());
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

}
