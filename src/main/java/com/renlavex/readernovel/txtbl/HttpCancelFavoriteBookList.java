/*
 * Request that removes a book list from the current user's favorites. runTask puts blId, and
 * openId when user info is present, into the URL parameter map. Because of this,
 * getStringEntryPostData returns no body. The response's "value" string goes to the listener.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFavoriteBookList extends HttpRequestBaseTask<String>{


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/cancelFavoriteBooklist.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(json.getString("value"), this);
		}

	}
	
	/**
	 * openId、blId
	 * @param blId
	 * @param listener
	 */
	public static void runTask(int blId, OnHttpRequestListener<String> listener){
		HttpCancelFavoriteBookList task = new HttpCancelFavoriteBookList();
		task.getUrlParameters().put("blId", blId + "");
		// Without user info, only blId is sent.
		if(AccountManager.getInstance().getUserInfo() != null){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		// Null because every parameter travels in the URL map.
		return null;
	}

}
