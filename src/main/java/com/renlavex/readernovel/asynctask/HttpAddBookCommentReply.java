/*
 * Posts a reply to a book comment as a URL-encoded form and passes the reply object the server
 * returns to the listener. runTask copies every argument into fields before starting the task.
 * getStringEntryPostData then builds the body from those fields plus the device id, the current
 * account's nickname or a device label, its openId and head-image URL, and a location string. The
 * quoted reply text is cut to 50 characters, and several fields are replaced by their encoded
 * forms while the body is built.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.model.ModelCommentReply;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加小说评论回复
 */

public class HttpAddBookCommentReply extends HttpRequestBaseTask<ModelCommentReply>{
	
	private String bookId;				//小说Id
	private String content;				//评论内容
	private int replyFloor;				//回复楼层
	private String commentId;			//评论Id
	private String replyUserName;		//被回复用户的名称
	private String replyContentSimple;	//被回复的简短评论内容
	private String replyUserId;			//被回复用户的Id
	
	/**
	 * 
	 * @param bookId			小说Id
	 * @param content			内容
	 * @param replyFloor		回复楼层
	 * @param commentId			评论Id
	 * @param replyUserId		被回复用户Id
	 * @param replyUserName		被回复用户昵称
	 * @param replyContentSimple		被回复的简短内容
	 * @param listener			回调
	 */
	public static HttpAddBookCommentReply runTask(String bookId, String content, int replyFloor, String commentId, String replyUserId, String replyUserName,String replyContentSimple, OnHttpRequestListener<ModelCommentReply> listener){
		HttpAddBookCommentReply reply = new HttpAddBookCommentReply();
		reply.setBookId(bookId);
		reply.setCommentId(commentId);
		reply.setReplyUserId(replyUserId);
		reply.setBackgroundRequest(true);
		reply.setReplyFloor(replyFloor);
		reply.setReplyContentSimple(replyContentSimple);
		reply.setReplyUserName(replyUserName);
		reply.setContent(content);
		reply.setListener(listener);
		reply.executeMyExecutor();
		return reply;
	}


	@Override
	public String getStringEntryPostData() {
		// Anonymous defaults are a device-model label as the name, an empty openId and no
		// userHead; a logged-in user's non-empty nickname replaces the label.
		String device = MethodsUtil.getDeviceName() + "机型用户";
		String openId = "";
		String headerUrl = null;
		if(AccountManager.getInstance().getUserInfo() != null){
			String strNickName = AccountManager.getInstance().getUserInfo().getNickName();
			if(strNickName != null && strNickName.length() > 0){
				device = strNickName;
			}
			// openId is appended as given, without URL encoding, and a null openId shows up as
			// "openId=null".
			openId = AccountManager.getInstance().getUserInfo().getOpenId();
			headerUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
		}
		
		
		String deviceId = MethodsUtil.getDeviceID();
		try {
			deviceId = URLEncoder.encode(deviceId, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String deviceStr = device;
		try {
			deviceStr = URLEncoder.encode(deviceStr, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Overwrites the content field, so getContent returns the encoded text afterwards.
			content = URLEncoder.encode(content, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// bookId and commentId are appended unencoded, exactly as passed to runTask.
		String res = "device=" + deviceStr + "&bookId=" + bookId 
				+ "&commentId=" + commentId + "&content=" + content
				+ "&channel=txtreader"
				+ "&deviceId=" + deviceId
				+ "&replyFloor=" + replyFloor
				+ "&openId=" + openId;
		if(headerUrl != null){
			try {
				headerUrl = URLEncoder.encode(headerUrl, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			res += "&userHead=" + headerUrl;
		}
		

		
		// Null becomes an empty string so the length check and encoding below do not fail; the
		// field keeps this change.
		if(replyContentSimple == null)replyContentSimple = "";

		// Truncation happens before encoding and counts UTF-16 chars, so an 80-character quote
		// keeps its first 50, which then grow longer once percent-encoded.
		if (replyContentSimple.length() > 50) {
			replyContentSimple = replyContentSimple.substring(0, 50);
		}
		try {
			replyContentSimple = URLEncoder.encode(replyContentSimple, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null user name likewise becomes empty, so "replyUserName=" is sent with no value.
		if(replyUserName == null)replyUserName = "";
		try {
			replyUserName = URLEncoder.encode(replyUserName, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The city comes from BusinessUtil.getLocation and is encoded like the other text fields.
		String city = BusinessUtil.getLocation();
		try {
			city = URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// replyUserId is appended as given, without encoding.
		res += "&replyContentSimple=" + replyContentSimple
				+ "&replyUserName=" + replyUserName
				+ "&replyUserId=" + replyUserId
				+ "&city=" + city;
		return res;
	}


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/addNovelCommentReply.php";
	}

	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {
		
		// The "value" field holds a JSON string that Gson maps to ModelCommentReply; parsing runs
		// even when there is no listener.
		Gson gson = new Gson();
		ModelCommentReply item = gson.fromJson(rootJson.getString("value"), ModelCommentReply.class);
		if(mListener != null){
			mListener.responseSuccess(item, this);
		}
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReplyFloor() {
		return replyFloor;
	}

	public void setReplyFloor(int replyFloor) {
		this.replyFloor = replyFloor;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyContentSimple() {
		return replyContentSimple;
	}

	public void setReplyContentSimple(String replyContentSimple) {
		this.replyContentSimple = replyContentSimple;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}
