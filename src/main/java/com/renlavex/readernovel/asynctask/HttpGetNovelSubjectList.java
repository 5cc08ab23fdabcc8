/*
 * Requests one page of book subjects, sending page, size and the fixed app value "txtreader1", and
 * passes the decoded list and the task to the listener. Unlike the book-list tasks, the items are
 * ModelBookSubject entries, so no local flag is set on them.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBookSubject;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelSubjectList extends HttpRequestBaseTask<List<ModelBookSubject>> {

	public static void runTask(int page, int size,
			OnHttpRequestListener<List<ModelBookSubject>> listener) {
		HttpGetNovelSubjectList httpTask = new HttpGetNovelSubjectList();
		httpTask.getUrlParameters().put("page", page + "");
		httpTask.getUrlParameters().put("size", size + "");
		httpTask.getUrlParameters().put("app", "txtreader1");
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getNovelSubjectList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		String bookJson = json.getString("value");
		Type listType = new TypeToken<List<ModelBookSubject>>() {
		}.getType();
		Gson gson = new Gson();
		// The "value" JSON text is decoded into a List<ModelBookSubject>; a missing key throws
		// JSONException and skips the callback.
		List<ModelBookSubject> newList = gson
				.fromJson(bookJson, listType);
		if (mListener != null) {
			mListener.responseSuccess(newList, this);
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
