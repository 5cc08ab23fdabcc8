package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加崩溃日志
 *
 */
public class HttpAddCrashLog extends HttpRequestBaseTask<String>{
	private String log;

	@Override
	public String getStringEntryPostData() {
		try {
			// The stored log is replaced by its URL-encoded form, so each further call encodes it
			// again.
			log = URLEncoder.encode(log, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The encoded text follows "log=", so '&', '+' or '%' in the log cannot split the form body.
		return "log="+log;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/addCrashLog.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		String value= json.getString("value");
		if(mListener!=null){
			mListener.responseSuccess(value,this);
		}
	}



	/**
	 * Always runs as a background request and returns the task to the caller.
	 */
	public static HttpAddCrashLog runTask(String log, OnHttpRequestListener<String> mListener) {
		HttpAddCrashLog task = new HttpAddCrashLog();
		task.setBackgroundRequest(true);
		task.setLog(log);
		task.setListener(mListener);
		task.executeMyExecutor();
		return task;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}
