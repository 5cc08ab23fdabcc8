/*
 * Reports a first read of an online book to the server, and skips the request when a local read
 * record already exists for that book id. runTask builds the query parameters, marks the request
 * as background, stores the id on the task and starts it. When the response is parsed, parseJson
 * saves the id as a local read record, so later calls for that book return early, and then
 * notifies the listener with a null result.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.readernovel.db.BookReadRecordDao;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加在线小说阅读次数
 * 只有本地没有阅读记录时，才请求后台接口
 * 
 */
public class HttpAddReadCount extends HttpRequestBaseTask<String> {
	private int bookId;//书籍ID
	
	public static void runTask(int bookId, OnHttpRequestListener<String> l) {
		// Once parseJson has inserted a record for this id, later calls return here without
		// creating a task.
		if (BookReadRecordDao.getInstance().isExist(bookId)) {
			return;
		}
		HttpAddReadCount httpAddReadCount = new HttpAddReadCount();
		httpAddReadCount.getUrlParameters().put("id", bookId + "");//书籍ID
		httpAddReadCount.getUrlParameters().put("channel", "txtreader");
		httpAddReadCount.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());
		httpAddReadCount.setBackgroundRequest(true);
		// The id is also kept in a field because parseJson needs it after the response arrives and
		// does not read the URL parameters.
		httpAddReadCount.setBookId(bookId);
		httpAddReadCount.setListener(l);
		httpAddReadCount.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/addReadCount.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		BookReadRecordDao.getInstance().insertRecord(bookId);//保存阅读记录
		if (mListener != null) {
			mListener.responseSuccess(null);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
