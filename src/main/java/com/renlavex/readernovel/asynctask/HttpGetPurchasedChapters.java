/*
 * Loads one page of purchased chapters for a single book from the reader server. runTask builds
 * the URL parameters from the paging values, the book id, the device id and, when signed in, the
 * openId, then runs the task. parseJson deserializes the "value" string into ModelPurchasedChapter
 * objects and passes the list, together with the task, to the listener.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelPurchasedChapter;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得已购章节
 */
public class HttpGetPurchasedChapters extends HttpRequestBaseTask<List<ModelPurchasedChapter>> {
	
	public static void runTask(int page, int size, int bookId, OnHttpRequestListener<List<ModelPurchasedChapter>> listener){
		HttpGetPurchasedChapters task = new HttpGetPurchasedChapters();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.getUrlParameters().put("app", "txtreader");
		// bookId goes out as decimal text, so 1024 becomes "1024"; page and size are converted the
		// same way.
		task.getUrlParameters().put("bookId", bookId+"");
		task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance()
                    .getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/getPurchasedChapters.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		String str = result.getString("value");
		Type type = new TypeToken<List<ModelPurchasedChapter>>() {}.getType();
		List<ModelPurchasedChapter> list = new Gson().fromJson(str, type);
		// No local-book flag is set here; the list reaches the listener exactly as Gson produced
		// it.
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
