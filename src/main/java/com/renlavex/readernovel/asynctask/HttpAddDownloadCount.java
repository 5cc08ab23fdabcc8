/*
 * Counts a book download on the server at most once per device, tracked in BookDownloadRecordDao.
 * runTask checks that table first and returns at once for a book id already stored; otherwise it
 * sends the id, a fixed channel and the device id as URL parameters. The id is stored only after a
 * reply parses, so a failed request leaves the book unrecorded and eligible again.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.readernovel.db.BookDownloadRecordDao;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小说下载添加次数
 * @param id				小说Id
 * @param channel			标示字段。txtreader
 * @param clientId			设备唯一标示符
 */
public class HttpAddDownloadCount extends HttpRequestBaseTask<String>{
	
	private int bookId;
	//一次执行
	public static void runTask(int bookId, OnHttpRequestListener<String> listener){
		if(BookDownloadRecordDao.getInstance().isExist(bookId)){
			return;
		}
		HttpAddDownloadCount httpAddDownloadCount = new HttpAddDownloadCount();
		httpAddDownloadCount.getUrlParameters().put("id", bookId+"");
		httpAddDownloadCount.getUrlParameters().put("channel", "txtreader");
		httpAddDownloadCount.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());
		httpAddDownloadCount.setBackgroundRequest(true);
		httpAddDownloadCount.setBookId(bookId);
		httpAddDownloadCount.setListener(listener);
		httpAddDownloadCount.executeMyExecutor();
	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/addDownloadCount.php";
	}

	/**
	 * Storing the id first means later runTask calls for this book return at once, whether or not
	 * a listener is set.
	 */
	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {
		//保存数据库数据
		BookDownloadRecordDao.getInstance().insertRecord(bookId);
		// The listener receives null, not any content from the reply.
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
