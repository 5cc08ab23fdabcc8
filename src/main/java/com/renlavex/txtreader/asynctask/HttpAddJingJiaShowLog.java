/*
 * Reports a shown winning bid to addJingJiaShowLog.php as a POST. runTask puts the ad union number
 * and the bid-log id into URL parameters, while the body is a fixed log field with no value.
 * parseJson neither reads the response nor calls the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报竞价成功的日志
 *
 */
public class HttpAddJingJiaShowLog extends HttpRequestBaseTask<Integer> {

	@Override
	public String getStringEntryPostData() {
		return "log="+"";
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/addJingJiaShowLog.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
	}

	public static void runTask(int adUnionName, int jingJiaLogId, OnHttpRequestListener<Integer> mListener) {
		HttpAddJingJiaShowLog task = new HttpAddJingJiaShowLog();
		task.setBackgroundRequest(true);
		task.setListener(mListener);
		// The int argument is sent under the key adUnion, as decimal text.
		task.getUrlParameters().put("adUnion",adUnionName+"");
		task.getUrlParameters().put("jingJiaLogId",jingJiaLogId+"");
		task.executeMyExecutor();
	}


	@Override
	protected boolean isPost() {
		return true;
	}
}
