/*
 * Loads one page of praise entries for an audio comment and turns the "value" array into
 * ModelPlayer objects with Gson. page, size and commentId are sent as URL parameters. Parsing
 * happens before the listener check, so a malformed "value" throws even when no listener is set.
 * The class opts into retries.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取语音评论点赞列表
 */
public class HttpGetAudioCommentPraiseList extends HttpRequestBaseTask<List<ModelPlayer>> {

	public static void runTask(int page, int size, int commentId, OnHttpRequestListener<List<ModelPlayer>> l) {
		HttpGetAudioCommentPraiseList httpGetViPRechargeActivityList = new HttpGetAudioCommentPraiseList();
		httpGetViPRechargeActivityList.getUrlParameters().put("page", page + "");
		httpGetViPRechargeActivityList.getUrlParameters().put("size", size + "");
		httpGetViPRechargeActivityList.getUrlParameters().put("commentId", commentId + "");
		httpGetViPRechargeActivityList.setListener(l);
		httpGetViPRechargeActivityList.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioCommentPraiseList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String results = jo.getString("value");
		// The anonymous TypeToken subclass keeps the generic List<ModelPlayer> type at runtime, so
		// Gson builds ModelPlayer elements rather than plain maps.
		Type type = new TypeToken<List<ModelPlayer>>() {
		}.getType();
		List<ModelPlayer> list = new Gson().fromJson(results, type);
		if (mListener != null) {
			// Only the list is passed; the listener does not receive the task.
			mListener.responseSuccess(list);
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
}
