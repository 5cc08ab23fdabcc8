/*
 * Fetches one page of online books, filtered either by type2 and type3 or by a tag, with optional
 * sort and end filters. The two runTask overloads build the URL parameters and leave out null
 * strings and a negative end. requestTag is stored on the task, and the task is passed to the
 * listener, so a caller running several lists can tell which request answered. Books are marked as
 * not local before delivery, and the class opts into retries.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取小说列表
 * 
 */
public class HttpGetBestNovelList extends HttpRequestBaseTask<List<ModelBook>> {
	private String requestTag;

	/**
	 * This overload sends the fixed app value "txtreader1" and the type filters. Example: end -1
	 * leaves "end" out, while end 0 sends "end=0".
	 */
	public static void runTask(String requestTag, int page, int size, String type2, String type3, String sort, int end, OnHttpRequestListener<List<ModelBook>> l) {
		HttpGetBestNovelList httpGetBestNovelList = new HttpGetBestNovelList();
		httpGetBestNovelList.setRequestTag(requestTag);
		httpGetBestNovelList.getUrlParameters().put("page", page + "");
		httpGetBestNovelList.getUrlParameters().put("size", size + "");
		httpGetBestNovelList.getUrlParameters().put("app", "txtreader1");
		if (type2 != null) {
			httpGetBestNovelList.getUrlParameters().put("type2", type2);
		}
		if (type3 != null) {
			httpGetBestNovelList.getUrlParameters().put("type3", type3);
		}
		if (sort != null) {
			httpGetBestNovelList.getUrlParameters().put("sort", sort);
		}
		if (end >= 0) {
			httpGetBestNovelList.getUrlParameters().put("end", end + "");
		}
		
		httpGetBestNovelList.setListener(l);
		httpGetBestNovelList.executeMyExecutor();
	}
	
	/**
	 * This overload sends a tag instead of type2 and type3, and unlike the other one it sends no
	 * app parameter.
	 */
	public static void runTask(String requestTag, int page, int size, String tag, String sort, int end, OnHttpRequestListener<List<ModelBook>> l) {
		HttpGetBestNovelList httpGetBestNovelList = new HttpGetBestNovelList();
		httpGetBestNovelList.setRequestTag(requestTag);
		httpGetBestNovelList.getUrlParameters().put("page", page + "");
		httpGetBestNovelList.getUrlParameters().put("size", size + "");
		if (tag != null) {
			httpGetBestNovelList.getUrlParameters().put("tag", tag);
		}
		if (sort != null) {
			httpGetBestNovelList.getUrlParameters().put("sort", sort);
		}
		if (end >= 0) {
			httpGetBestNovelList.getUrlParameters().put("end", end + "");
		}
		
		httpGetBestNovelList.setListener(l);
		httpGetBestNovelList.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/vv/getBestNovelList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String results = jo.getString("value");
		Type type = new TypeToken<List<ModelBook>>() {
        }.getType();
		Gson gson = new Gson();
		List<ModelBook> novelList = gson.fromJson(results, type);
		// Gson only fills fields found in the JSON, so the not-local flag is set here for every
		// returned book.
		for (ModelBook mb : novelList) {
			mb.setLocalBook(false);
		}
		if (mListener != null) {
			mListener.responseSuccess(novelList, this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}
	
	@Override
	protected boolean retryRequest() {
		return true;
	}
}
