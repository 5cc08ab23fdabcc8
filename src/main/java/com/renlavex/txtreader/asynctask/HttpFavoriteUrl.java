/*
 * Saves one favourite, a URL or a piece of text, to the server as a background POST. runTask
 * copies the arguments into a new task, sets the listener and starts it. getStringEntryPostData
 * builds a JSON object, which Cryptor.encode turns into the request body. parseJson hands the
 * response's "value" text to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏网址或文字到云端，返回的提示文字交给监听者
 */
public class HttpFavoriteUrl extends HttpRequestBaseTask<String> {
	private String url;
	private String title;
	private String tags;
	private int open;
	private int type;
	private String content;

	/**
	 * @param open 是否公开，目前都是0
	 * @param type 0收藏网址，1收藏文字（content为文字内容）
	 */
	public static HttpFavoriteUrl runTask(String url, String title, String tags, int open, int type, String content,
										  OnHttpRequestListener<String> listener) {
		HttpFavoriteUrl task = new HttpFavoriteUrl();
		task.url = url;
		task.title = title;
		task.tags = tags;
		task.open = open;
		task.type = type;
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
			// On JSONObject, put with a null value removes the key, so null arguments are left out
			// of the body.
			json.put("url", url);
			json.put("title", title);
			json.put("tags", tags);
			json.put("open", open);
			json.put("type", type);
			json.put("content", content);
			// openId is added only while a user is logged in; otherwise the body has no account
			// field.
			if (AccountManager.getInstance().getUserInfo() != null) {
				json.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 内容可能较长，加密后放在请求体中
		return Cryptor.encode(json.toString());
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/favoriteUrl.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			// getString throws JSONException when "value" is absent, so the listener is called
			// only when the response has it.
			mListener.responseSuccess(response.getString("value"), this);
		}
	}
}
