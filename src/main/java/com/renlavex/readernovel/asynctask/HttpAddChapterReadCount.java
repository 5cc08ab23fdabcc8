/*
 * Reports a chapter read to the server at most once per device. runTask returns early when
 * ChapterReadRecordDao already holds the chapter id; otherwise it sends the id, a fixed channel
 * and the device id as URL parameters. Only a parsed reply inserts the record, so a failed request
 * stores nothing and the next call tries again.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.readernovel.db.ChapterReadRecordDao;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加章节阅读数
 * @param id				章节Id
 * @param channel			标示字段。txtreader
 * @param clientId			设备唯一标示符
 */
public class HttpAddChapterReadCount extends HttpRequestBaseTask<String>{
	
	private int chapterId;
	
	//一次执行
	public static void runTask(int chapterId, OnHttpRequestListener<String> listener){
		if(ChapterReadRecordDao.getInstance().isExist(chapterId)){
			return;
		}
		HttpAddChapterReadCount httpAddChapterReadCount = new HttpAddChapterReadCount();
		httpAddChapterReadCount.getUrlParameters().put("id", chapterId+"");
		httpAddChapterReadCount.getUrlParameters().put("channel", "txtreader");
		httpAddChapterReadCount.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());
		httpAddChapterReadCount.setBackgroundRequest(true);
		httpAddChapterReadCount.setChapterId(chapterId);
		httpAddChapterReadCount.setListener(listener);
		httpAddChapterReadCount.executeMyExecutor();
	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/addChapterReadCount.php";
	}

	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {
		//保存数据库数据
		ChapterReadRecordDao.getInstance().insertRecord(chapterId);
		if(mListener != null){
			// Success is reported with a null payload through the one-argument responseSuccess,
			// not the two-argument form the comment tasks use.
			mListener.responseSuccess(null);
		}	
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}


}
