/*
 * Reports the app tag, channel id and version code to a status endpoint under URL_BASE rather than
 * URL_BASE_READER. The integer "value" from the response is passed back together with the task.
 * The request is marked as background and overrides retryRequest to return true, as HttpGetAdHost
 * does.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查APP状态
 */
public class HttpGetAppStatus extends HttpRequestBaseTask<Integer> {

	/**
	 * 获取APP状态
	 * */
	public static void runTask(OnHttpRequestListener<Integer> listener) {
		HttpGetAppStatus task = new HttpGetAppStatus();
		task.getUrlParameters().put("app", "txtreader");
		task.getUrlParameters().put("channel", GlobalManager.getInstance().getChannelId());
		// The version code is sent as text, so a code of 120 goes out as "120".
		task.getUrlParameters().put("version", "" + PackageUtil.getVerCode(MyApp.mInstance));
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + 
				"/BestNovel/getAppStatus.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			// getInt throws JSONException when "value" is missing or not numeric, and the listener
			// is then not called.
			mListener.responseSuccess(jsonObject.getInt("value"),
					HttpGetAppStatus.this);
		}
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

}
