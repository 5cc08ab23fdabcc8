/*
 * Fetches the hot-search keyword list from a fixed endpoint and hands it to the listener. It also
 * keeps the response's tag and recommendation lists on the task. runTask builds the task, attaches
 * the listener, marks it as a background request and starts it; the base task then uses getUrl and
 * calls parseJson with the decoded response.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetHotSearchList extends HttpRequestBaseTask<List<String>> {

	public static void runTask(OnHttpRequestListener<List<String>> listener) {
		HttpGetHotSearchList httpTask = new HttpGetHotSearchList();
		httpTask.setListener(listener);
		httpTask.setBackgroundRequest(true);
		httpTask.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getHotSearchListV1.php";
	}

	/**
	 * Filled by parseJson before the listener runs, so a listener can read them through the task
	 * passed to responseSuccess.
	 */
	private List<String> tags;
	private  List<String> recommends;
	
	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		Type listType = new TypeToken<List<String>>() {
		}.getType();
		Gson gson = new Gson();
		// "value", "tags" and "recommends" are each required: a missing key makes getString throw
		// JSONException before the listener is reached.
		List<String> newList = gson.fromJson(json.getString("value"), listType);
		tags = gson.fromJson(json.getString("tags"), listType);
		recommends = gson.fromJson(json.getString("recommends"), listType);
		
		if (mListener != null) {
			mListener.responseSuccess(newList,this);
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

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<String> recommends) {
		this.recommends = recommends;
	}
}
