/*
 * POST request that deletes a book list by its id for the current account. runTask stores blId and
 * the listener, then starts the task. The body holds only openId and blId, and the response's
 * "value" string goes to the listener.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteBL extends HttpRequestBaseTask<String>{
	private int blId;
	
	public static HttpDeleteBL runTask(int blId, OnHttpRequestListener<String> listener){
		HttpDeleteBL task = new HttpDeleteBL();
		task.setBlId(blId);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	
	@Override
	public String getStringEntryPostData() {
		// Example body: "openId=" + the account's openId + "&blId=12". Nothing is encoded.
		return "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() + "&blId=" + blId;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/deleteBL.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	

	public void setBlId(int blId) {
		this.blId = blId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
