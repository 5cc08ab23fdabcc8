/*
 * Posts a new comment on a piece of content to addComment.php. On success, the listener gets a
 * ModelComment built on the device rather than parsed from the server. runTask sends contentId,
 * the comment text, the device id and, for a logged-in user, openId as URL parameters. It also
 * stores contentId and the comment on the task so parseJson can reuse them. parseJson takes only
 * the numeric id from value; the publish time comes from the device clock, and the author fields
 * come from the current AccountManager user.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelComment;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddComment extends HttpRequestBaseTask<ModelComment> {
	private String comment;
	private String contentId;

	public static void runTask(String contentId, String comment, OnHttpRequestListener<ModelComment> listener) {
		HttpAddComment task = new HttpAddComment();
		task.getUrlParameters().put("contentId", contentId);
		task.getUrlParameters().put("comment", comment);
		task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		// Stored on the task because parseJson has only the response JSON and needs these to fill
		// in the model.
		task.setComment(comment);
		task.setContentId(contentId);

		task.setListener(listener);

		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/addComment.php";
	}
	
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		int id = json.getInt("value");
		
		ModelComment comment = new ModelComment();
		comment.setId(id);
		comment.setContentId(contentId);
		comment.setComment(this.comment);
		// Uses the device clock at parse time, not a server timestamp, in the pattern
		// year-month-day hour:minute:second.
		comment.setPublishTime(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
		// Author fields are read at parse time, so they reflect the user logged in when the
		// response arrives; with no user they stay unset.
		if (AccountManager.getInstance().getUserInfo() != null) {
			comment.setUserHead(AccountManager.getInstance().getUserInfo().getHeaderUrl());
			comment.setUserId(AccountManager.getInstance().getUserInfo().getId());
			comment.setUserName(AccountManager.getInstance().getUserInfo().getNickName());
			comment.setUserSex(AccountManager.getInstance().getUserInfo().getSex());
		}
		
		if (mListener!=null) {
			mListener.responseSuccess(comment);
		}
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
