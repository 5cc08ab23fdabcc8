/*
 * Fetches the novels that are free for a limited time right now. runTask attaches the listener,
 * runs the task and returns it, with no URL parameters. parseJson deserializes "value" into
 * ModelTimeFreeNovel wrappers, marks the novel inside each as not local and delivers the list
 * together with the task.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelTimeFreeNovel;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得当前限免书籍
 */
public class HttpGetTimeFreeingNovels extends
		HttpRequestBaseTask<List<ModelTimeFreeNovel>> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/vv/getTimeFreeingNovels.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		// getString throws JSONException when "value" is absent. The exception is declared, so it
		// leaves parseJson before the listener is called.
		String str = result.getString("value");
		Type type = new TypeToken<List<ModelTimeFreeNovel>>() {
		}.getType();
		List<ModelTimeFreeNovel> list = new Gson().fromJson(str, type);
		
		for (ModelTimeFreeNovel model : list) {
			model.getNovel().setLocalBook(false);
		}
		if (mListener != null) {
			mListener.responseSuccess(list, this);
		}
	}

	public static HttpGetTimeFreeingNovels runTask(
			OnHttpRequestListener<List<ModelTimeFreeNovel>> listener) {
		HttpGetTimeFreeingNovels task = new HttpGetTimeFreeingNovels();
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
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
