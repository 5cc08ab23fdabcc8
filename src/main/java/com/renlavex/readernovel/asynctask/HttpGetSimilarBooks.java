/*
 * Fetches books similar to a given book. runTask sends the book id with a fixed size and runs the
 * task. parseJson deserializes "value" into ModelBook objects, marks each as not local and passes
 * the list, together with the task, to the listener.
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
 * 获得同类型，相似的书籍， 
 * 输入：bookId， size（传入4） 输出：value 
 * */
public class HttpGetSimilarBooks extends HttpRequestBaseTask<List<ModelBook>> {

	public static void runTask(int bookId,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetSimilarBooks task = new HttpGetSimilarBooks();
		task.getUrlParameters().put("bookId", bookId + "");
		// The size is fixed: 4 + "" yields the text "4", and callers have no way to ask for a
		// different count.
		task.getUrlParameters().put("size", 4 + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {

		return ConstantsUtil.URL_BASE + "/BestNovel/v22/getSimilarBooks.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		String str = result.getString("value");
		Type type = new TypeToken<List<ModelBook>>() {
		}.getType();
		List<ModelBook> list = new Gson().fromJson(str, type);
		for (ModelBook book : list) {
			book.setLocalBook(false);
		}
		if (mListener != null)
			mListener.responseSuccess(list, this);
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
