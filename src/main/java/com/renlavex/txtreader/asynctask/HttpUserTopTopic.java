/*
 * Posts a topTopic request for one topic to the reader server as a background task and returns the
 * running task to the caller. The body is a hand-built form string holding topicId, cancel and,
 * when an account is logged in, that user's openId. The reply's value string is passed to the
 * listener along with the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUserTopTopic extends HttpRequestBaseTask<String>{
	
	private int topicId;
	private int cancel;

	public static HttpUserTopTopic runTask(int topicId, int cancel, OnHttpRequestListener<String> listener){
		HttpUserTopTopic task = new HttpUserTopTopic();
		task.setTopicId(topicId);
		task.setCancel(cancel);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		String data = "topicId=" + topicId;
		data += "&cancel=" + cancel;
		// With no logged-in user the openId field is left out entirely, so topicId 5 and cancel 1
		// give topicId=5&cancel=1.
		if(AccountManager.getInstance().getUserInfo() != null)
			 data += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		return data;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/topic/topTopic.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(obj.getString("value"), this);
		}
	}


	public int getTopicId() {
		return topicId;
	}


	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getCancel() {
		return cancel;
	}

	public void setCancel(int cancel) {
		this.cancel = cancel;
	}


}
