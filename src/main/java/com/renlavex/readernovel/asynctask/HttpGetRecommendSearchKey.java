/*
 * Fetches the recommended search keywords as a raw string. runTask marks the request as
 * background, adds the app parameter and runs the task. parseJson forwards the "value" string
 * without parsing it, through the single-argument responseSuccess that does not pass the task.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	获得搜索热词
 * */
public class HttpGetRecommendSearchKey extends HttpRequestBaseTask<String>{

	public static void runTask(OnHttpRequestListener<String> listener) {
		HttpGetRecommendSearchKey task =  new HttpGetRecommendSearchKey();
		task.setListener(listener);
        task.setBackgroundRequest(true);
        task.getUrlParameters().put("app", "txtreader1");
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		
		return ConstantsUtil.URL_BASE+"/BestNovel/v2/getRecommendSearchKey.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		// The "value" key is read only when a listener is set.
		if(mListener != null){
			String value = result.getString("value");
			mListener.responseSuccess(value);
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
