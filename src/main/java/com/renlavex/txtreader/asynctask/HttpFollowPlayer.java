/*
 * Follows another user identified by hisId. When signed in, the caller's open id and nickname are
 * added to the URL parameters. The response's "value" must be a JSON object, which is handed whole
 * to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注用户
 */
public class HttpFollowPlayer extends HttpRequestBaseTask<JSONObject> {

	public static void runTask(int hisId, OnHttpRequestListener<JSONObject> listener) {
		HttpFollowPlayer task = new HttpFollowPlayer();
		task.getUrlParameters().put("hisId", "" + hisId);
		if(AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			// Concatenating with "" means a null nickname is sent as the text "null" rather than
			// being left out.
			task.getUrlParameters().put("myName", "" + AccountManager.getInstance().getUserInfo().getNickName());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/followPlayer.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			// getJSONObject throws if "value" is a string or is missing, so the listener only ever
			// receives an object.
			mListener.responseSuccess(jsonObject.getJSONObject("value"));
		}
	}
	
}
