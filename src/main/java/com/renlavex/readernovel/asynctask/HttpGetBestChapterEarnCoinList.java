/*
 * Fetches one page of chapter entries for a book from the chapter earn-coin list endpoint, with
 * bookId, page and size as URL parameters. parseJson turns the "value" array into
 * ModelOnlineChapter objects with Gson and passes the list to the listener. Unlike most tasks
 * here, it does not override retryRequest.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取章节返利列表
 */
public class HttpGetBestChapterEarnCoinList extends HttpRequestBaseTask<List<ModelOnlineChapter>> {
	
	public static void runTask(int bookId, int page, int size, OnHttpRequestListener<List<ModelOnlineChapter>> l) {
		HttpGetBestChapterEarnCoinList httpGetBestChapterEarnCoinList = new HttpGetBestChapterEarnCoinList();
		httpGetBestChapterEarnCoinList.getUrlParameters().put("bookId", bookId + "");
		httpGetBestChapterEarnCoinList.getUrlParameters().put("page", page + "");
		httpGetBestChapterEarnCoinList.getUrlParameters().put("size", size + "");
		httpGetBestChapterEarnCoinList.setListener(l);
		httpGetBestChapterEarnCoinList.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getChapterEarnCoinList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String results = jo.getString("value");
		Type type = new TypeToken<List<ModelOnlineChapter>>() {
        }.getType();
		Gson gson = new Gson();
		// Gson reports malformed text with its own unchecked exception, not a JSONException, so
		// such an error leaves this method without reaching the listener.
		List<ModelOnlineChapter> data = gson.fromJson(results, type);
		if (mListener != null) {
			mListener.responseSuccess(data);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
