/*
 * Sends a vote for one item of a topic to the reader server's voteTopic endpoint as a background
 * POST. The form body carries voteItemId, topicId and openId, and parseJson reports success with a
 * null payload. runTask returns nothing, so the caller gets no handle on the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpVoteTopic extends HttpRequestBaseTask<String>{

	private int voteItemId;
	private int topicId;
	
	public static void runTask(int topicId, int voteItemId, OnHttpRequestListener<String> listener){
		HttpVoteTopic task = new HttpVoteTopic();
		task.setTopicId(topicId);
		task.setVoteItemId(voteItemId);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		String data = "voteItemId=" + voteItemId;
		data += "&topicId=" + topicId;
		// The openId key is always sent and stays empty without a logged-in account, for example
		// voteItemId=3&topicId=5&openId=.
		data += "&openId=";
		if(AccountManager.getInstance().getUserInfo() != null)
			 data += AccountManager.getInstance().getUserInfo().getOpenId();
		return data;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/topic/voteTopic.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(null, this);
		}
	}

	public int getVoteItemId() {
		return voteItemId;
	}

	public void setVoteItemId(int voteItemId) {
		this.voteItemId = voteItemId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

}
