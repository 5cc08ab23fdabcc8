/*
 * Edits one saved favourite, identified by its id, on the server. runTask fills and starts a
 * background POST task. The body is a JSON object with id, title, tags, content and, when logged
 * in, openId, encoded by Cryptor. The response's "value" text goes to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改云端收藏的标题、标签或文字内容，为空的项不修改
 */
public class HttpUpdateTags extends HttpRequestBaseTask<String> {
	private int id;
	private String title;
	private String tags;
	private String content;

	public static HttpUpdateTags runTask(int id, String title, String tags, String content,
										 OnHttpRequestListener<String> listener) {
		HttpUpdateTags task = new HttpUpdateTags();
		task.id = id;
		task.title = title;
		task.tags = tags;
		task.content = content;
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			// put with a null value removes the key, so a null title, tags or content is not sent
			// at all; an empty string is still sent.
			json.put("title", title);
			json.put("tags", tags);
			json.put("content", content);
			// Without a logged-in user the body carries no openId.
			if (AccountManager.getInstance().getUserInfo() != null) {
				json.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Cryptor.encode(json.toString());
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/updateTags.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			// Throws JSONException, and skips the listener, if the response lacks "value".
			mListener.responseSuccess(response.getString("value"), this);
		}
	}
}
