/*
 * POST request that adds one book, with a description, to a given book list. runTask stores the
 * ids, description and listener on a new task and starts it. getStringEntryPostData builds a form
 * body from these fields and the current account's openId. parseJson passes the response's "value"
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

/**
 * 
 * 只是加书到书单中
 *
 */
public class HttpAddBook extends HttpRequestBaseTask<String>{
	private String descp;
	private int blId;
	private int bookId;
	public static HttpAddBook runTask(int bookId, int blId, String descp, OnHttpRequestListener<String> listener){
		HttpAddBook task = new HttpAddBook();
		task.setDescp(descp);
		task.setBlId(blId);
		task.setBookId(bookId);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	
	/**
	 * openId、blId、descp、bookId
	 */
	@Override
	public String getStringEntryPostData() {
		try {
			// The field is overwritten with its encoded form, so getDescp then returns encoded
			// text. Building the body twice double-encodes it: "a b" becomes "a+b", then "a%2Bb".
			descp = URLEncoder.encode(descp, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only descp is encoded. openId and the int ids are appended as they are.
		String postData = "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() + "&blId=" + blId
				+ "&descp=" + descp + "&bookId=" + bookId;
		return postData;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/addBook.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null){
			// getString throws JSONException if "value" is missing, and that exception propagates
			// out of parseJson.
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public int getBlId() {
		return blId;
	}

	public void setBlId(int blId) {
		this.blId = blId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
