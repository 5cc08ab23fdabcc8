/*
 * Builds and starts event-report requests against the addAppEvent endpoint under
 * ConstantsUtil.URL_BASE. runTaskAlways is the only method here that creates a task: it fills the
 * URL parameters with the event name, this app's package name and its version code, marks the
 * request as background and hands it to executeMyExecutor. The response is not read and no
 * listener is set.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddAppEventTask extends HttpRequestBaseTask<String> {
	
	/**
	 * 读取在线参数 addAppEvent，但不发送事件
	 */
	public static void runTask(String eventName) {
		OnlineConfigManager.getConfigParams(MyApp.mInstance, "addAppEvent").equals("false");
	}

	/**
	 * Does not consult the addAppEvent online setting, so every call builds and starts a new task.
	 */
	public static void runTaskAlways(String eventName) {
		HttpAddAppEventTask task = new HttpAddAppEventTask();
		task.getUrlParameters().put("eventname", eventName);
		task.getUrlParameters().put("packagename", MyApp.mInstance.getPackageName());
		// The version code is joined to an empty string so it can go into the string parameter
		// map.
		task.getUrlParameters().put("appversion", PackageUtil.getVerCode(MyApp.mInstance) + "");

		task.setBackgroundRequest(true);

		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/TxtBook/addAppEvent.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
	}

	@Override
	public String getStringEntryPostData() {
		// Returns no body text; everything this task sends is placed in the URL parameters.
		return null;
	}
}
