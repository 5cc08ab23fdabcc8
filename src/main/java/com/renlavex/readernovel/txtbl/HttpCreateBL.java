/*
 * POST request that creates a book list from a visibility flag, title, description and keywords.
 * When a positive bookId is given, the new list is seeded with that book. runTask stores the
 * fields, marks the task as a background request and starts it. getStringEntryPostData encodes the
 * three text fields and adds the current account's openId. parseJson passes the response's "value"
 * string to the listener.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCreateBL extends HttpRequestBaseTask<String>{
	private String title;
	private String keywords;
	private String descp;
	private int open;
	private int bookId;
	
	public static HttpCreateBL runTask(int open, String title, String descp, String keywords, int bookId, OnHttpRequestListener<String> listener){
		HttpCreateBL task = new HttpCreateBL();
		// setBackgroundRequest(true) is called only in this request among the shown request
		// classes.
		task.setBackgroundRequest(true);
		task.setTitle(title);
		task.setDescp(descp);
		task.setKeywords(keywords);
		task.setOpen(open);
		task.setBookId(bookId);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	
	/**
	 * open、openId、title、descp、keywords，bookId大于0时附加bookId
	 */
	@Override
	public String getStringEntryPostData() {
		try {
			// The fields are overwritten with encoded text. Getters then return encoded values,
			// and building the body a second time double-encodes them, for example "a b" to "a+b"
			// to "a%2Bb".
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
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		// open and openId are appended without encoding.
		String postData = "open=" + open + "&openId=" + openId + "&title=" + title + "&descp=" + descp
				+ "&keywords=" + keywords;
		// A bookId of 0 or less is left out, which creates an empty list. bookId 7 appends
		// "&bookId=7".
		if(bookId > 0){
			postData += "&bookId=" + bookId;
		}
		return postData;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/createBL.php";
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
	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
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
