/*
 * Reports a named app event to the server at addAppEvent.php. runTaskAlways puts the event name,
 * package name and version code into the URL parameters, marks the task as a background request
 * and starts it. runTask only reads the addAppEvent online setting and sends nothing.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录App事件
 *
 */
public class HttpAddAppEventTask extends HttpRequestBaseTask<String>{
	public static void runTask(String eventName){
		//只读取在线配置，不发送请求
		OnlineConfigManager.getConfigParams(MyApp.mInstance, "addAppEvent").equals("false");
	}
	public static void runTaskAlways(String eventName){
		HttpAddAppEventTask task = new HttpAddAppEventTask();
		task.getUrlParameters().put("eventname", eventName);
		task.getUrlParameters().put("packagename", MyApp.mInstance.getPackageName());
		task.getUrlParameters().put("appversion", PackageUtil.getVerCode(MyApp.mInstance) + "");
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/TxtBook/addAppEvent.php";
	}

	/**
	 * The reply body is ignored, and runTaskAlways sets no listener, so callers learn nothing of
	 * the outcome.
	 */
	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {

	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
