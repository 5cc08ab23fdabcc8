/*
 * Loads one page of books the current user has bought from the reader server. runTask puts paging
 * values, app, device id and, when a user is signed in, the openId into the URL parameters, then
 * runs the task without returning it. parseJson deserializes "value" into ModelBook objects, marks
 * each as not local and passes the list with the task to the listener.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	获得已购书籍
 */
public class HttpGetPurchasedBooks extends HttpRequestBaseTask<List<ModelBook>> {
	
	public static void runTask(int page, int size, OnHttpRequestListener<List<ModelBook>> listener){
		HttpGetPurchasedBooks task = new HttpGetPurchasedBooks();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.getUrlParameters().put("app", "txtreader");
		task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
		// With no signed-in user the openId parameter is left out entirely, and the request
		// identifies the caller by deviceId alone.
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance()
                    .getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/getPurchasedBooks.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		// getString throws JSONException when "value" is absent, and that exception leaves
		// parseJson before the listener is reached.
		String str = result.getString("value");
		Type type = new TypeToken<List<ModelBook>>(){}.getType();
		List<ModelBook> list  = new Gson().fromJson(str, type);
		for (ModelBook book : list) {
			book.setLocalBook(false);
		}
		if(mListener != null){
			mListener.responseSuccess(list, this);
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
