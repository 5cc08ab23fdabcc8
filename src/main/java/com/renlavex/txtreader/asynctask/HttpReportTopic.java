/*
 * Reports a topic, by id and report type, to the reader server's topic API as a GET request and
 * passes the value string from the reply to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReportTopic extends HttpRequestBaseTask<String>{
	/**
	 * The integers are turned into strings for the parameter map. openId is present only for a
	 * logged-in user, and the void return leaves the task out of the caller's reach once it
	 * starts.
	 */
	public static void runTask(int topicId,int reportType,OnHttpRequestListener<String> listener){
		HttpReportTopic task = new HttpReportTopic();
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("topicId", ""+topicId);
		task.getUrlParameters().put("reportType", ""+reportType);
		if(AccountManager.getInstance().getUserInfo() != null){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/topic/reportTopic.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(response.getString("value"), this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
