/*
 * Counts a book collection on the server at most once per device, tracked in BookCollectRecordDao.
 * runTask skips the request when the book id is already recorded, and otherwise sends the id, a
 * fixed channel and the device id as URL parameters. The record is inserted only in parseJson,
 * after a reply has been parsed, so a failed attempt is retried on the next call.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.readernovel.db.BookCollectRecordDao;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小说收藏添加数
 * @param id				小说Id
 * @param channel			标示字段。txtreader
 * @param clientId			设备唯一标示符
 */
public class HttpAddCollectCount extends HttpRequestBaseTask<String>{
	
	private int bookId;
	//一次执行
	public static void runTask(int bookId, OnHttpRequestListener<String> listener){
		if(BookCollectRecordDao.getInstance().isExist(bookId)){
			return;
		}
		HttpAddCollectCount httpAddCollectCount = new HttpAddCollectCount();
		httpAddCollectCount.getUrlParameters().put("id", bookId+"");
		httpAddCollectCount.getUrlParameters().put("channel", "txtreader");
		httpAddCollectCount.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());
		httpAddCollectCount.setBackgroundRequest(true);
		httpAddCollectCount.setBookId(bookId);
		httpAddCollectCount.setListener(listener);
		httpAddCollectCount.executeMyExecutor();
	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/addCollectCount.php";
	}

	/**
	 * Recording happens before the listener check, so the book counts as reported even when no
	 * listener was given.
	 */
	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {
		//保存数据库数据
		BookCollectRecordDao.getInstance().insertRecord(bookId);
		if(mListener != null){
			mListener.responseSuccess(null);
		}	
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}


}
