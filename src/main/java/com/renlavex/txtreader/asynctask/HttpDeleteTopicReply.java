/*
 * Deletes a topic reply by POST. runTask records the reply id, marks the request as background,
 * starts it and returns the task. The body is replyId=… with &openId=… added when signed in.
 * parseJson hands the string "value" and the task to the listener, so the caller can use
 * getReplyId to tell which reply was removed.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除回复
 */
public class HttpDeleteTopicReply extends HttpRequestBaseTask<String> {

	/**
	 * Set by runTask before execution; getStringEntryPostData reads it to build the body.
	 */
	private int replyId;
	
	/**
	 * 删除回复
	 * */
	public static HttpDeleteTopicReply runTask(int id, OnHttpRequestListener<String> listener) {
		HttpDeleteTopicReply task = new HttpDeleteTopicReply();
		task.setReplyId(id);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/topic/deleteTopicReply.php";
	}

	@Override
	public String getStringEntryPostData() {
		// Reply 42 signed out gives "replyId=42"; signed in, "&openId=" and the id are appended.
		// Unlike the blacklist task, the openId key is dropped entirely when signed out.
		String postData = "replyId=" + replyId;
		if(AccountManager.getInstance().getUserInfo() != null) {
			postData += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return postData;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			mListener.responseSuccess(jsonObject.getString("value"), HttpDeleteTopicReply.this);
		}
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
