/*
 * Sends one id as a URL parameter to the endBook endpoint and passes the response's "value" string
 * to the listener, if one is set. There is no post body, and unlike several tasks here,
 * retryRequest is not overridden.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEndBook extends HttpRequestBaseTask<String> {
	
	public static void runTask(int id, OnHttpRequestListener<String> l) {
		HttpEndBook httpEndBook = new HttpEndBook();
		httpEndBook.getUrlParameters().put("id", id + "");
		httpEndBook.setListener(l);
		httpEndBook.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/endBook.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jo.getString("value"));
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
