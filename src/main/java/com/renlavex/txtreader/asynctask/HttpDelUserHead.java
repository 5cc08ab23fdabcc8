/*
 * Deletes a user head image. The id, the image URL when given, and the open id when a user is
 * signed in all go into the URL parameters. getStringEntryPostData returns null, so no body is
 * built, and the listener receives only the string "value", without the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除用户头像
 */
public class HttpDelUserHead extends HttpRequestBaseTask<String> {

	public static void runTask(int id, String imageUrl, OnHttpRequestListener<String> listener) {
		HttpDelUserHead task = new HttpDelUserHead();
		task.getUrlParameters().put("id", "" + id);
		// A null imageUrl leaves that parameter out, so only the id and open id are sent.
		if(imageUrl != null) {
			task.getUrlParameters().put("imageUrl", imageUrl);
		}
		// A signed-out user still sends the request, just without openId.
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
		return ConstantsUtil.URL_BASE_READER + "/api/delUserHead.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			mListener.responseSuccess(jsonObject.getString("value"));
		}
	}
}
