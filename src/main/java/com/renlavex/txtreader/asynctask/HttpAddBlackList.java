/*
 * Sends a block-list request to addBlackList.php under URL_BASE_READER, naming the blocked user
 * and the topic reply, book comment and comment reply involved. Both runTask overloads fill the
 * same URL parameters. They add the current user's openId only when AccountManager holds user
 * info, and they tag the channel as txtreader. The second overload also sets the background flag
 * and returns the started task. On a parsed response, the listener gets the string under the JSON
 * key value.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加黑名单
 *
 */
public class HttpAddBlackList extends HttpRequestBaseTask<String> {
	/**
	 * Leaves the background flag unset and returns nothing, so the caller keeps no handle on the
	 * task.
	 */
	public static void runTask(int blackUserId, int topicReplyId, int bookCommentId, int bookCommentReplyId, OnHttpRequestListener<String> listener) {
		HttpAddBlackList task = new HttpAddBlackList();
		// With no logged-in user, the request goes out without openId rather than failing.
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		// Ids are sent as decimal text, and a 0 is sent as "0" rather than left out.
		task.getUrlParameters().put("blackUserId", blackUserId + "");
		task.getUrlParameters().put("topicReplyId", topicReplyId + "");
		task.getUrlParameters().put("bookCommentId", bookCommentId + "");
		task.getUrlParameters().put("bookCommentReplyId", bookCommentReplyId + "");
		task.getUrlParameters().put("channel",  "txtreader");

		task.setListener(listener);

		task.executeMyExecutor();
	}
	public static HttpAddBlackList runTask(boolean isBackground, int blackUserId, int topicReplyId, int bookCommentId, int bookCommentReplyId, OnHttpRequestListener<String> listener) {
		HttpAddBlackList task = new HttpAddBlackList();
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.getUrlParameters().put("blackUserId", blackUserId + "");
		task.getUrlParameters().put("topicReplyId", topicReplyId + "");
		task.getUrlParameters().put("bookCommentId", bookCommentId + "");
		task.getUrlParameters().put("bookCommentReplyId", bookCommentReplyId + "");
		task.getUrlParameters().put("channel",  "txtreader");
		task.setBackgroundRequest(isBackground);
		task.setListener(listener);

		task.executeMyExecutor();
		return task;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/addBlackList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener!=null){
			// getString throws JSONException when value is absent, so in that case the listener
			// gets no success call.
			mListener.responseSuccess(json.getString("value"));
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
