/*
 * Asks the server for an integer app status, identified by the fixed app name, the channel id from
 * GlobalManager and the installed version code. runTask marks the request as background and the
 * class opts into retries. parseJson reads "value" as an int and passes it to the listener.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取APP状态
 * 
 */
public class HttpGetAppStatus extends HttpRequestBaseTask<Integer> {
	
	public static void runTask(OnHttpRequestListener<Integer> l) {
		HttpGetAppStatus httpGetAppStatus = new HttpGetAppStatus();
		httpGetAppStatus.getUrlParameters().put("app", "txtreader");
		httpGetAppStatus.getUrlParameters().put("channel", GlobalManager.getInstance().getChannelId());
		// The version code is taken from the application instance and turned into a string,
		// because URL parameters are stored as strings.
		httpGetAppStatus.getUrlParameters().put("version", PackageUtil.getVerCode(MyApp.mInstance) + "");
		httpGetAppStatus.setBackgroundRequest(true);
		httpGetAppStatus.setListener(l);
		httpGetAppStatus.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getAppStatus.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// getInt accepts a JSON number or a numeric string. Any other value throws
			// JSONException, and then the listener is not called.
			mListener.responseSuccess(jo.getInt("value"));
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
