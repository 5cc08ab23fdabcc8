/*
 * Posts a topic open or close state, with the device id, to the reader server. It stores the
 * server's resulting state in the closeTopic preference and returns that state to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUpdateTopicCloseState extends HttpRequestBaseTask<Integer>{
	public static HttpUpdateTopicCloseState runTask(int state,OnHttpRequestListener<Integer> listener){
		HttpUpdateTopicCloseState task = new HttpUpdateTopicCloseState();
		task.setListener(listener);
		task.setState(state);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}
	@Override
	public String getStringEntryPostData() {
		// Example: state 0 gives 'state=0&deviceId=' followed by the device id.
		return "state="+state+"&deviceId="+MethodsUtil.getDeviceID();
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/topic/updateTopicCloseState.php";
	}
	@Override
	protected boolean isPost() {
		return true;
	}
	private int state;
	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			// As in the query task, closeTopic holds the inverse of the server value: a server 0
			// stores 1, and any other value stores 0. This happens only when a listener is set.
			int st = response.getInt("value");
			/**
			 * 1开启帖子 0关闭帖子
			 */
			if(st == 0){
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 1);
			}else{
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 0);
			}
			mListener.responseSuccess(st, this);
		}
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
