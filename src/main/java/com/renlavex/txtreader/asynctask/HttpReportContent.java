/*
 * Reports a content item, by id and report type, to the reader server as a GET request and passes
 * the value string from the reply to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReportContent extends HttpRequestBaseTask<String>{
	/**
	 * Every parameter goes into the URL parameter map, and openId is included only when a user is
	 * logged in. The method returns nothing, so the caller cannot keep a reference to the task.
	 */
	public static void runTask(int contentId,int reportType,OnHttpRequestListener<String> listener){
		HttpReportContent task = new HttpReportContent();
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("contentId", ""+contentId);
		task.getUrlParameters().put("reportType",""+reportType);
		if(AccountManager.getInstance().getUserInfo() != null){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/reportContent.php";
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
