/*
 * Fetches the tags of one book as a raw string. runTask sends only the book id and runs the task.
 * parseJson forwards the "value" string unparsed through the single-argument responseSuccess, and
 * only when a listener is set.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**  按bookId查找该书的标签*/ 
public class HttpGetTagsByBookId extends HttpRequestBaseTask<String>{
	
	public static void runTask(int bookId, OnHttpRequestListener<String> listener) {
		HttpGetTagsByBookId task = new HttpGetTagsByBookId();
		// The id goes out as decimal text, so 57 becomes "57".
		task.getUrlParameters().put("bookId", bookId+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		
		return ConstantsUtil.URL_BASE+"/BestNovel/getTagsByBookId.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		if(mListener != null){
			String value = result.getString("value");
			
			mListener.responseSuccess(value);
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
