/*
 * Loads one page of comments for a book, plus a list of hot comments and an optional pinned
 * comment, all from one response. The page itself goes to the listener. The hot list and the
 * pinned comment are stored on the task, which is passed in the same callback so the caller can
 * read them through the getters. The class opts into retries.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBookComment;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBestNovelCommentList extends HttpRequestBaseTask<List<ModelBookComment>> {
	private List<ModelBookComment> hotComments; //热点书评列表
	private ModelBookComment topComment; //置顶的评论
	
	public static void runTask(int page, int size, int bookId, OnHttpRequestListener<List<ModelBookComment>> l) {
		HttpGetBestNovelCommentList httpGetBestNovelCommentList = new HttpGetBestNovelCommentList();
		httpGetBestNovelCommentList.getUrlParameters().put("page", page + "");
		httpGetBestNovelCommentList.getUrlParameters().put("size", size + "");
		httpGetBestNovelCommentList.getUrlParameters().put("bookId", bookId + "");
		httpGetBestNovelCommentList.setListener(l);
		httpGetBestNovelCommentList.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v2/getNovelCommentList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String results = jo.getString("value");
		Type type = new TypeToken<List<ModelBookComment>>() {
        }.getType();
		Gson gson = new Gson();
		List<ModelBookComment> data = gson.fromJson(results, type);
		
		// "ext" is required: if it is missing, getString throws JSONException here, before the
		// listener is called.
		hotComments = gson.fromJson(jo.getString("ext"), type);
		// "topComment" is optional: any failure, including a missing key, is swallowed and leaves
		// topComment unchanged, which is null on a new task.
		try {
			topComment = gson.fromJson(jo.getString("topComment"), ModelBookComment.class);
		} catch (Exception e) {
		}
		
		if (mListener != null) {
			// Both fields are set above this call, so the caller can read getHotComments and
			// getTopComment from the task it receives.
			mListener.responseSuccess(data, this);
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

	public List<ModelBookComment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(List<ModelBookComment> hotComments) {
		this.hotComments = hotComments;
	}

	public ModelBookComment getTopComment() {
		return topComment;
	}

	public void setTopComment(ModelBookComment topComment) {
		this.topComment = topComment;
	}
	
}
