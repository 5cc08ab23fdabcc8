/*
 * Fetches one book's detail by ID and passes the decoded ModelBook to the listener. The caller
 * decides whether the request is a background one. parseJson reads only the "value" object and
 * reports through the one-argument responseSuccess, so the listener gets no task reference.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelDetailById extends HttpRequestBaseTask<ModelBook> {

	public static void runTask(int bookId, boolean backgroundRequest, OnHttpRequestListener<ModelBook> listener) {
		HttpGetNovelDetailById httpTask = new HttpGetNovelDetailById();
		httpTask.getUrlParameters().put("bookId", bookId + "");
		httpTask.setBackgroundRequest(backgroundRequest);
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getNovelById.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		String bookJson = json.getString("value");
		Gson gson = new Gson();
		// The book is flagged as not local. A missing "value" key throws JSONException here, so
		// the listener is not called.
		ModelBook book = gson.fromJson(bookJson, ModelBook.class);
		book.setLocalBook(false);

		if (mListener != null) {
			mListener.responseSuccess(book);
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
