/*
 * Requests one page of books belonging to a subject and passes them, with the task, to the
 * listener. runTask always sends page, size, subjectId and the fixed app value "txtreader1" as URL
 * parameters. parseJson decodes the "value" array with Gson, marks each book as not local, then
 * reports.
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

public class HttpGetNovelSubjectBookList extends HttpRequestBaseTask<List<ModelBook>> {

	public static void runTask(int page, int size, int subjectId,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetNovelSubjectBookList httpTask = new HttpGetNovelSubjectBookList();
		httpTask.getUrlParameters().put("page", page + "");
		httpTask.getUrlParameters().put("size", size + "");
		// subjectId is sent as its decimal string; for example, 7 becomes "7".
		httpTask.getUrlParameters().put("subjectId", subjectId + "");
		httpTask.getUrlParameters().put("app", "txtreader1");
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/getNovelSubjectBookList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		String bookJson = json.getString("value");
		Type listType = new TypeToken<List<ModelBook>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelBook> newList = gson.fromJson(bookJson, listType);

		// Books are flagged non-local here; a missing "value" key throws JSONException earlier, so
		// no list is reported.
		for (ModelBook newBook : newList) {
			newBook.setLocalBook(false);
		}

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
