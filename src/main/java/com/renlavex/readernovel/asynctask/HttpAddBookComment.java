/*
 * Posts a book comment as a URL-encoded form and passes the comment object the server returns to
 * the listener. The body carries fixed object and channel values, the book id, the encoded comment
 * and the device id. A logged-in user adds a nickname, openId and, if present, a head-image URL,
 * while an anonymous user gets only a device-model label.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.model.ModelBookComment;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加小说评论
 *
 */
public class HttpAddBookComment extends HttpRequestBaseTask<ModelBookComment>{
	private String bookid;
	private String comment;
	private int score;
	public static HttpAddBookComment runTask(String bookid, String commentStr, int score, OnHttpRequestListener<ModelBookComment> listener){
		HttpAddBookComment commentTask = new HttpAddBookComment();
		commentTask.setBookid(bookid);
		commentTask.setBackgroundRequest(true);
		commentTask.setComment(commentStr);
		commentTask.setListener(listener);
		commentTask.setScore(score);
		commentTask.executeMyExecutor();
		return commentTask;
	}
	@Override
	public String getStringEntryPostData() {
		String res = "object=" + 1 + "&channel=txtreader";
		res += "&bookId=" + bookid;
		try {
			// Overwrites the comment field with its encoded form, so getComment returns encoded
			// text once the body has been built.
			comment = URLEncoder.encode(comment, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		res += "&comment=" + comment;
		// Score 0 or below leaves the parameter out; score 4 appends "&score=4".
		if(score > 0){
			res += "&score=" + score;
		}
		String deviceId = MethodsUtil.getDeviceID();
		try {
			deviceId = URLEncoder.encode(deviceId, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		res += "&deviceId=" + deviceId;
		String strNickname;
		if(AccountManager.getInstance().getUserInfo() != null){
			strNickname = AccountManager.getInstance().getUserInfo().getNickName();
			// A missing or empty nickname falls back to the device name plus "机型用户", the same
			// label anonymous users get.
			if(strNickname == null || strNickname.length() <= 0){
				strNickname = MethodsUtil.getDeviceName() + "机型用户";
			}
			try {
				strNickname = URLEncoder.encode(strNickname, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			res += "&device=" + strNickname;
			
			// openId is not null-checked; a null makes encoding throw, which is caught, so the
			// body carries "openId=null".
			String openId = AccountManager.getInstance().getUserInfo().getOpenId();
			try {
				openId = URLEncoder.encode(openId, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			res += "&openId=" + openId;
			String headerUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
			if(headerUrl != null){
				try {
					headerUrl = URLEncoder.encode(headerUrl, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				res += "&userHead=" + headerUrl;
			}
		}else{
			strNickname = MethodsUtil.getDeviceName() + "机型用户";
			try {
				strNickname = URLEncoder.encode(strNickname, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			res += "&device=" + strNickname;
		}
		return res;
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/addNovelCommentV2.php";
	}
	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {
		// The "value" field is itself a JSON string, parsed by Gson into ModelBookComment before
		// the listener is checked, so a malformed value throws even when no listener is set.
		Gson gson = new Gson();
		ModelBookComment comment = gson.fromJson(rootJson.getString("value"), ModelBookComment.class);
		if(mListener != null){
			mListener.responseSuccess(comment, this);
		}
	}
	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	@Override
	protected boolean isPost() {
		return true;
	}

}
