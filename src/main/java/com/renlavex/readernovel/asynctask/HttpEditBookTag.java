/*
 * Sends a book id and a tag as URL parameters to the edit-tag endpoint and hands the response's
 * "value" string to the listener, if one is set. No body is posted.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEditBookTag extends HttpRequestBaseTask<String> {
	
	public static void runTask(int bookId, String tag, OnHttpRequestListener<String> l) {
		HttpEditBookTag httpEditBookTag = new HttpEditBookTag();
		httpEditBookTag.getUrlParameters().put("bookId", bookId + "");
		httpEditBookTag.getUrlParameters().put("tag", tag);
		httpEditBookTag.setListener(l);
		httpEditBookTag.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/editBookTag.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// If "value" is missing, getString throws JSONException and the listener is not
			// called.
			mListener.responseSuccess(jo.getString("value"));
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
