/*
 * Fetches one page of background music topics from the TxtBook path, with page and size as URL
 * parameters. parseJson turns the "value" array into ModelBgMusicTopic objects with Gson and
 * passes them, together with the task, to the listener. The class opts into retries.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.txtreader.model.ModelBgMusicTopic;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景音乐主题列表
 */
public class HttpGetBgMusicTopics extends HttpRequestBaseTask<List<ModelBgMusicTopic>> {
	
	public static void runTask(int page, int size, OnHttpRequestListener<List<ModelBgMusicTopic>> l) {
		HttpGetBgMusicTopics httpGetBgMusicTopics = new HttpGetBgMusicTopics();
		httpGetBgMusicTopics.getUrlParameters().put("page", page + "");
		httpGetBgMusicTopics.getUrlParameters().put("size", size + "");
		httpGetBgMusicTopics.setListener(l);
		httpGetBgMusicTopics.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/TxtBook/getBgMusicTopics.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String results = jo.getString("value");
		// The TypeToken subclass keeps the generic element type at runtime, so Gson builds
		// ModelBgMusicTopic objects rather than maps.
		Type type = new TypeToken<List<ModelBgMusicTopic>>(){}.getType();
        Gson gson = new Gson();
        List<ModelBgMusicTopic> list = gson.fromJson(results, type);
		if (mListener != null) {
			// If no listener is set, the parsed list is dropped; the task keeps no copy of it.
			mListener.responseSuccess(list, this);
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
