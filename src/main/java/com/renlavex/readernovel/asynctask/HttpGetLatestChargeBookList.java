/*
 * Requests one page of the latest charge book list and passes the decoded books, together with the
 * task, to the listener. runTask puts page, size and type1 into the URL parameters before starting
 * the request. parseJson decodes the "value" array with Gson and flags every book as not local
 * before reporting.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetLatestChargeBookList extends HttpRequestBaseTask<List<ModelBook>> {

	public static void runTask(int page, int size,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetLatestChargeBookList httpTask = new HttpGetLatestChargeBookList();
		httpTask.getUrlParameters().put("page", page + "");
		httpTask.getUrlParameters().put("size", size + "");
		// type1 is "2" when BusinessUtil.likeFemale() is true and "1" otherwise, so a user with
		// that preference set gets the type1=2 list.
		if (BusinessUtil.likeFemale()) {
			httpTask.getUrlParameters().put("type1", "2");
		} else {
			httpTask.getUrlParameters().put("type1", "1");
		}
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/v22/getLatestChargeBookList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		String bookJson = json.getString("value");
		Type listType = new TypeToken<List<ModelBook>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelBook> newList = gson.fromJson(bookJson, listType);

		// Each decoded book is flagged with setLocalBook(false) before the listener sees the list.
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
