/*
 * Fetches the list of websites as ModelWeb objects. runTask marks the request as background, adds
 * no URL parameters and runs the task. parseJson delivers the parsed list through the
 * single-argument responseSuccess.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得网站列表
 */
public class HttpGetWebList extends HttpRequestBaseTask<List<ModelWeb>>{

	public static void runTask(OnHttpRequestListener<List<ModelWeb>> listener) {
		HttpGetWebList task = new HttpGetWebList();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		
		return ConstantsUtil.URL_BASE+"/BestNovel/getWebList.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		Type type = new TypeToken<List<ModelWeb>>(){}.getType();
		// The list starts empty so that a missing "value" key or malformed JSON, caught and
		// printed below, still yields an empty result for the listener.
		List<ModelWeb> list = new ArrayList<ModelWeb>();
		Gson gson = new Gson();
		try {
			list = gson.fromJson(result.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener != null)
		mListener.responseSuccess(list);
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
