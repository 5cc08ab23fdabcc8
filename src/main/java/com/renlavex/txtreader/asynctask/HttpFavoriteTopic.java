/*
 * Adds a topic to favorites. The topic id and open id are sent as URL parameters with no body, and
 * the string "value" from the response goes to the listener without the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏帖子
 */
public class HttpFavoriteTopic extends HttpRequestBaseTask<String> {

	public static void runTask(int topicId, OnHttpRequestListener<String> listener) {
		HttpFavoriteTopic task = new HttpFavoriteTopic();
		task.getUrlParameters().put("topicId", "" + topicId);
		// No null check on getUserInfo(), so the caller must make sure a user is signed in before
		// runTask.
		task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/topic/favoriteTopic.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			// A missing "value" throws JSONException, and the listener is not called.
			mListener.responseSuccess(jsonObject.getString("value"));
		}
	}
	
}
