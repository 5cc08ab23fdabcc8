/*
 * Asks the reader server whether topics are enabled, using a GET that carries the device id. It
 * stores the answer in the closeTopic preference and passes the raw value to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpQueryTopicCloseState extends HttpRequestBaseTask<Integer>{
	public static HttpQueryTopicCloseState runTask(OnHttpRequestListener<Integer> listener){
		HttpQueryTopicCloseState task = new HttpQueryTopicCloseState();
		task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/topic/queryTopicCloseState.php";
	}
	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			// The stored flag is the inverse of the server value: a server 0 stores closeTopic=1,
			// and any other value stores 0. The preference write and the callback both run only
			// when a listener is set.
			int state = response.getInt("value");
			/**
			 * 1开启帖子 0关闭帖子
			 */
			if(state == 0){
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 1);
			}else{
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 0);
			}
			mListener.responseSuccess(response.getInt("value"), this);
		}
	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
