/*
 * POST request that updates an existing book list's visibility flag, title, description and
 * keywords. The list is identified by blId. runTask stores the fields and starts the task.
 * getStringEntryPostData encodes the three text fields, then adds the current openId and the list
 * id. parseJson passes the response's "value" string to the listener.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEditBL extends HttpRequestBaseTask<String>{
	private String title;
	private String keywords;
	private String descp;
	private int open;
	private int blId;
	
	public static HttpEditBL runTask(int open, String title, String descp, String keywords, int blId, OnHttpRequestListener<String> listener){
		HttpEditBL task = new HttpEditBL();
		task.setTitle(title);
		task.setDescp(descp);
		task.setOpen(open);
		task.setKeywords(keywords);
		task.setBlId(blId);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	
	/**
	 * open、openId、title、descp、keywords、blId
	 */
	@Override
	public String getStringEntryPostData() {
		try {
			// Encoding overwrites the fields, so getters return encoded text and a second body
			// build double-encodes it.
			title = URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			descp = URLEncoder.encode(descp, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			keywords = URLEncoder.encode(keywords, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// openId and open are appended without encoding.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		String postData = "open=" + open + "&openId=" + openId + "&title=" + title + "&descp=" + descp
				+ "&keywords=" + keywords;
		// Unlike creation, blId is always appended, including 0 or negative values.
		postData += "&blId=" + blId;
		return postData;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/editBL.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescp() {
		return descp;
	}
	public void setDescp(String descp) {
		this.descp = descp;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public int getBlId() {
		return blId;
	}
	public void setBlId(int blId) {
		this.blId = blId;
	}
	public int getOpen() {
		return open;
	}
	public void setOpen(int open) {
		this.open = open;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
