/*
 * Fetches the full list of book types, with no URL parameters and no post body, and passes it to
 * the listener. Parse failures are caught and printed so that the listener is still called. The
 * class opts into retries.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBookType;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取小说种类列表
 */
public class HttpGetBookTypeList extends HttpRequestBaseTask<List<ModelBookType>> {
	
	public static void runTask(OnHttpRequestListener<List<ModelBookType>> l) {
		HttpGetBookTypeList httpGetBookTypeList = new HttpGetBookTypeList();
		httpGetBookTypeList.setListener(l);
		httpGetBookTypeList.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getTypeListStore.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		Type type = new TypeToken<List<ModelBookType>>() {
        }.getType();
		Gson gson = new Gson();
		// The empty default means that a missing "value" or bad JSON still reaches the listener as
		// an empty list, so the callback is not skipped.
		List<ModelBookType> list = new ArrayList<>();
		try {
			list = gson.fromJson(jo.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(list);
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
