/*
 * POST request that changes the description of one book entry inside a book list. The entry is
 * identified by a single booklistBookId rather than by a list id and a book id. runTask stores the
 * id, description and listener, then starts the task. parseJson passes the response's "value"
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

public class HttpEditBook extends HttpRequestBaseTask<String>{
	private String descp;
	private int booklistBookId;
	public static HttpEditBook runTask(int booklistBookId, String descp, OnHttpRequestListener<String> listener){
		HttpEditBook task = new HttpEditBook();
		task.setDescp(descp);
		task.setBooklistBookId(booklistBookId);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	
	/**
	 * openId、booklistBookId、descp
	 */
	@Override
	public String getStringEntryPostData() {
		try {
			// descp is replaced by its encoded form, so getDescp returns encoded text and building
			// the body twice double-encodes it.
			descp = URLEncoder.encode(descp, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// openId and booklistBookId are appended without encoding.
		String postData = "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() + "&booklistBookId=" + booklistBookId
				+ "&descp=" + descp;
		return postData;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/editBook.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	
	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public void setBooklistBookId(int booklistBookId) {
		this.booklistBookId = booklistBookId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
