/*
 * Fetches the hot tag list from a fixed endpoint and passes the decoded string list to the
 * listener. Unlike the hot-search task, runTask leaves the background flag unset, and parseJson
 * reports through the one-argument responseSuccess, so the listener gets no reference to the task.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetHotTagList extends HttpRequestBaseTask<List<String>> {

	public static void runTask(OnHttpRequestListener<List<String>> listener) {
		HttpGetHotTagList httpTask = new HttpGetHotTagList();
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getHotTags.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		
		Type listType = new TypeToken<List<String>>() {}.getType();
		Gson gson = new Gson();
		// A missing "value" key throws JSONException here, so the listener is not called.
		List<String> newList = gson.fromJson(
				json.getString("value"), listType);

		if (mListener != null) {
			mListener.responseSuccess(newList);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
}
