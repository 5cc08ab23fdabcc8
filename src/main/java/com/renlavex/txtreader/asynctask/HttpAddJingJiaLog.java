/*
 * Reports bid results to addJingJiaLog.php as a POST. Each runTask overload puts the ad type, the
 * winning ad union and the two prices into URL parameters, then starts a background task. One
 * overload sets a list of ModelSort entries and the other a single name string.
 * getStringEntryPostData turns whichever was set into one URL-encoded form field named log.
 * parseJson passes the integer under value to the listener together with the task.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加上报竞价日志
 *
 */
public class HttpAddJingJiaLog extends HttpRequestBaseTask<Integer> {
	private List<ModelSort> log;
	private String msg;

	@Override
	public String getStringEntryPostData() {
		String jsonStr = "";
		if(log!=null) {
			Gson gson=new Gson();
			jsonStr=gson.toJson(log);
		}
		// msg is checked after log, so when both are set the message text replaces the Gson JSON.
		if(msg!=null){
			jsonStr=msg;
		}
		try {
			// Encoding keeps characters such as & and = in the JSON from being read as form
			// separators; for example {"a":1} becomes %7B%22a%22%3A1%7D.
			jsonStr = URLEncoder.encode(jsonStr,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "log="+jsonStr;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/addJingJiaLog.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener!=null){
			// getInt throws JSONException if value is missing or not numeric, which skips the
			// success call.
			mListener.responseSuccess(json.getInt("value"),this);
		}
	}

	public static void runTask(String adType,int winAdUnion, int fPrice, int sPrice, List<ModelSort> adJingJiaInfoList, OnHttpRequestListener<Integer> mListener) {
		HttpAddJingJiaLog task = new HttpAddJingJiaLog();
		task.setBackgroundRequest(true);
		task.setLog(adJingJiaInfoList);
		task.setListener(mListener);
		task.getUrlParameters().put("adType",adType);
		task.getUrlParameters().put("winAdUnion", winAdUnion+"");
		task.getUrlParameters().put("fPrice", fPrice+"");
		task.getUrlParameters().put("sPrice", sPrice+"");
		task.executeMyExecutor();
	}

	/**
	 * fAdUnionName travels in the POST body as msg, not as a URL parameter.
	 */
	public static void runTask(String adType,int winAdUnion, int fPrice, int sPrice, String fAdUnionName,  OnHttpRequestListener<Integer> mListener) {
		HttpAddJingJiaLog task = new HttpAddJingJiaLog();
		task.setBackgroundRequest(true);
		task.setMsg(fAdUnionName);
		task.setListener(mListener);
		task.getUrlParameters().put("adType",adType);
		task.getUrlParameters().put("winAdUnion", winAdUnion+"");
		task.getUrlParameters().put("fPrice", fPrice+"");
		task.getUrlParameters().put("sPrice", sPrice+"");
		task.executeMyExecutor();
	}

	public List<ModelSort> getLog() {
		return log;
	}

	public void setLog(List<ModelSort> log) {
		this.log = log;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}
