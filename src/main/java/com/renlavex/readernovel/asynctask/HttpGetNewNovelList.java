/*
 * Requests one page of the new-novel list, optionally narrowed to a channel, and passes the
 * decoded books and the task to the listener. runTask sets the page, size and optional channelId
 * URL parameters before starting the request. parseJson decodes the "value" array and flags every
 * book as not local before reporting.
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

public class HttpGetNewNovelList extends HttpRequestBaseTask<List<ModelBook>> {

	public static void runTask(int page, int size, String channelId,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetNewNovelList httpTask = new HttpGetNewNovelList();
		httpTask.getUrlParameters().put("page", page + "");
		httpTask.getUrlParameters().put("size", size + "");
		// A null channelId leaves the parameter out of the request entirely, rather than sending
		// an empty value.
		if (channelId != null) {
			httpTask.getUrlParameters().put("channelId", channelId);
		}
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	private List<ModelBook> array;

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/vv/getNewNovelList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		String bookJson = json.getString("value");
		Type listType = new TypeToken<List<ModelBook>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelBook> newList = gson.fromJson(bookJson, listType);
		
		// Each book is marked non-local before the listener receives the list.
		for (ModelBook newBook : newList) {
			newBook.setLocalBook(false);
		}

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
}
