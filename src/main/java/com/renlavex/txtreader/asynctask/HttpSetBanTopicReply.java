/*
 * Posts a reply setting for one topic, made of a type code and the topic id, to the reader server.
 * On success the listener receives a null result, because the reply body is never read.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏蔽二级帖子回复
 */
public class HttpSetBanTopicReply extends HttpRequestBaseTask<String>{
	public static HttpSetBanTopicReply runTask(int topicId,int type,OnHttpRequestListener<String> listener){
		HttpSetBanTopicReply task = new HttpSetBanTopicReply();
		task.setTopicId(topicId);
		task.setType(type);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	@Override
	public String getStringEntryPostData() {
		StringBuilder sb = new StringBuilder();
		sb.append("type="+type);
		sb.append("&topicId="+topicId);
		// The openId key is always written, and with no logged-in user its value stays empty.
		// Example: type 1, topic 42 and no user give 'type=1&topicId=42&openId='.
		sb.append("&openId=");
		if(AccountManager.getInstance().getUserInfo() != null){
			sb.append(AccountManager.getInstance().getUserInfo().getOpenId());
		}
		return sb.toString();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/topic/setBanTopicReply.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(null, this);
		}
	}
	private int type;
	private int topicId;
	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}
