/*
 * Requests one page of books for a channel, with an optional sort order and end filter, and passes
 * the decoded books and the task to the listener. runTask always sends page, size and app, and
 * adds end, channelId and sort only when they carry a value. The caller's requestTag is kept on
 * the task, so the listener can read it through the task it receives.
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

public class HttpGetNovelListByChannelId extends HttpRequestBaseTask<List<ModelBook>> {

	public static void runTask(String requestTag, String sort, int page,
			int size, String channelId, int end,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetNovelListByChannelId httpTask = new HttpGetNovelListByChannelId();
		httpTask.setRequestTag(requestTag);
		httpTask.getUrlParameters().put("page", page + "");
		httpTask.getUrlParameters().put("size", size + "");
		// app is fixed to "txtreader1" for every request from this task.
		httpTask.getUrlParameters().put("app", "txtreader1");
		// end is sent only when it is zero or more: -1 omits the parameter, while 0 sends "0".
		if (end >= 0) {
			httpTask.getUrlParameters().put("end", end + "");
		}
		if (channelId != null) {
			httpTask.getUrlParameters().put("channelId", channelId);
		}
		// A null sort, like a null channelId, leaves the parameter out of the request.
		if (sort != null) {
			httpTask.getUrlParameters().put("sort", sort);
		}
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/vv/getNovelListByChannelId.php";
	}

	private String requestTag;

	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		String bookJson = json.getString("value");
		Type listType = new TypeToken<List<ModelBook>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelBook> newList = gson.fromJson(bookJson, listType);

		// Every decoded book is flagged as not local before the listener is called with the list
		// and this task.
		for (ModelBook newBook : newList) {
			newBook.setLocalBook(false);
		}

		if (mListener != null) {
			mListener.responseSuccess(newList, this);
		}
	}

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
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
