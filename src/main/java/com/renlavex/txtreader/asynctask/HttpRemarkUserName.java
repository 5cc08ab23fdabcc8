/*
 * Posts a remark name for another user to the reader server and passes the value string from the
 * reply to the listener. runTask fills remarkUserId and remarkName before it starts the task.
 * getStringEntryPostData turns them into a form body when the request is built.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRemarkUserName extends HttpRequestBaseTask<String> {

	private int remarkUserId;
	private String remarkName;
	public static HttpRemarkUserName runTask(int remarkUserId,String remarkName,OnHttpRequestListener<String> listener){
		HttpRemarkUserName task = new HttpRemarkUserName();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.setRemarkName(remarkName);
		task.setRemarkUserId(remarkUserId);
		task.executeMyExecutor();
		return task;
	}
	@Override
	public String getStringEntryPostData() {
		StringBuilder sb = new StringBuilder();
		try {
			// The remark name is free text, so it is URL-encoded before it joins the body. The
			// encoded text replaces the field, so getRemarkName returns the encoded form
			// afterwards.
			remarkName = URLEncoder.encode(remarkName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("remarkUserId="+remarkUserId);
		sb.append("&remarkName="+remarkName);
		// openId is sent only for a logged-in user.
		if(AccountManager.getInstance().getUserInfo() != null){
			sb.append("&openId="+AccountManager.getInstance().getUserInfo().getOpenId());
		}
		return sb.toString();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/remarkUserNameV1.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(response.getString("value"), this);
		}
	}
	public int getRemarkUserId() {
		return remarkUserId;
	}
	public void setRemarkUserId(int remarkUserId) {
		this.remarkUserId = remarkUserId;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

}
