/*
 * Posts an id to the reader server's setUrlDisable endpoint, adding the logged-in user's openId
 * when there is one, and forwards the value string from the reply to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSetUrlDisable extends HttpRequestBaseTask<String>{
	public static HttpSetUrlDisable runTask(int id,OnHttpRequestListener<String> listener){
		HttpSetUrlDisable task = new HttpSetUrlDisable();
		task.setId(id);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}
	@Override
	public String getStringEntryPostData() {
		StringBuilder sb = new StringBuilder();
		// The body is built only when the base task asks for it, so setId must run before
		// executeMyExecutor, as runTask does. Example: id 7 with user 'abc' gives
		// 'id=7&openId=abc'.
		sb.append("id="+id);
		if(AccountManager.getInstance().getUserInfo() != null){
			sb.append("&openId="+AccountManager.getInstance().getUserInfo().getOpenId());
		}
		return sb.toString();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/setUrlDisable.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}
	private int id;
	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(response.getString("value"), this);
		}
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
