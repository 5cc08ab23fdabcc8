/*
 * Removes a topic blacklist entry by POST. runTask keeps the entry id on the task, and
 * getStringEntryPostData builds a form body from that id and the open id. The listener receives
 * the server's string "value" without the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除帖子黑名单
 */
public class HttpDeleteTopicBlackList extends HttpRequestBaseTask<String> {

	/**
	 * Set by runTask before execution starts, and read only when the body is built.
	 */
	private int blackListId;

	/**
	 * 删除帖子黑名单
	 * */
	public static void runTask(int id, OnHttpRequestListener<String> listener) {
		HttpDeleteTopicBlackList task = new HttpDeleteTopicBlackList();
		task.setListener(listener);
		task.setBlackListId(id);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/topic/deleteTopicBlackList.php";
	}

	@Override
	public String getStringEntryPostData() {
		// Starts empty, so a signed-out user still sends the key with no value, e.g.
		// blackListId=5&openId= for entry 5.
		String openId = "";
		if(AccountManager.getInstance().getUserInfo() != null) {
			openId = AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return "blackListId=" + blackListId 
				+ "&openId=" + openId;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			mListener.responseSuccess(jsonObject.getString("value"));
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public int getBlackListId() {
		return blackListId;
	}

	public void setBlackListId(int blackListId) {
		this.blackListId = blackListId;
	}

}
