/*
 * Deletes one private message by id. The id and, when a user is signed in, the open id go into the
 * URL parameters, no body is built, and the server's string "value" reaches the listener without
 * the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除私信
 */
public class HttpDeletePrivateMsg extends HttpRequestBaseTask<String> {

	public static void runTask(int id, OnHttpRequestListener<String> listener) {
		HttpDeletePrivateMsg task = new HttpDeletePrivateMsg();
		task.getUrlParameters().put("id", "" + id);
		// Without a signed-in user, the request still goes out, only lacking openId.
		if(AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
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
		return ConstantsUtil.URL_BASE_READER + "/api/deletePrivateMsg.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// A response without a string "value" throws JSONException before the listener is reached.
		if(mListener != null) {
			mListener.responseSuccess(jsonObject.getString("value"));
		}
	}
	
}
