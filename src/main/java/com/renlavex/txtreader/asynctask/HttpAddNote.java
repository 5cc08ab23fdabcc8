/*
 * Uploads a reading note for a local file to addLocalFileNote.php as a POST. runTask stores the
 * book name, the selected content, the progress percent and the note text on a task and starts it.
 * getStringEntryPostData packs these into a JSON object, adding openId only for a logged-in user
 * with a non-null openId. It then encodes the whole JSON string with Cryptor.encode. On a parsed
 * response the listener gets null and the task, so success carries no data.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加笔记
 */
public class HttpAddNote extends HttpRequestBaseTask<String> {
	private String bookName;
	private String bookContent;
	private String bookPercent;
	private String bookNote;

	public static HttpAddNote runTask(String bookName,String bookContent,String bookPercent,String bookNote, OnHttpRequestListener<String> listener) {
		HttpAddNote task = new HttpAddNote();
		task.setBookContent(bookContent);
		task.setBookName(bookName);
		task.setBookPercent(bookPercent);
		task.setBookNote(bookNote);
		task.setListener(listener);
		// No background flag is set before this task starts.
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		JSONObject json=new JSONObject();
		try {
			json.put("bookName",bookName);
			json.put("bookContent",bookContent);
			json.put("bookPercent",bookPercent);
			json.put("bookNote",bookNote);
			// openId is added only when both the user and the id are present; otherwise the key is
			// simply absent from the JSON.
			if (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().getOpenId() != null) {
				json.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
		}catch (Exception e){
			// A failure while filling the JSON is only printed, and the partly filled object is
			// still encoded and sent.
			e.printStackTrace();
		}
		String data= Cryptor.encode(json.toString());
		return data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/addLocalFileNote.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener!=null){
			// The response content is not read; only reaching parseJson signals success.
			mListener.responseSuccess(null,this);
		}
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookContent() {
		return bookContent;
	}

	public void setBookContent(String bookContent) {
		this.bookContent = bookContent;
	}

	public String getBookPercent() {
		return bookPercent;
	}

	public void setBookPercent(String bookPercent) {
		this.bookPercent = bookPercent;
	}

	public String getBookNote() {
		return bookNote;
	}

	public void setBookNote(String bookNote) {
		this.bookNote = bookNote;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getContentType() {
		return null;
	}
}
