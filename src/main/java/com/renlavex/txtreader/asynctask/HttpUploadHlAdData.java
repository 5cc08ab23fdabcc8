/*
 * Uploads a list of ModelKpAdData records to the admin uploadHlAdData2 endpoint as a background
 * POST. The list is turned into JSON with Gson, URL-encoded as UTF-8 and sent as the single form
 * field data, while kp goes as a URL parameter. The single-record runTask wraps its argument in a
 * one-item list and delegates, so both paths send a JSON array. The reply's value string goes to
 * the listener together with the task.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelKpAdData;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadHlAdData extends HttpRequestBaseTask<String>{

	private List<ModelKpAdData> array;
	
	public static void runTask(List<ModelKpAdData> array, int kp, OnHttpRequestListener<String> listener){
		HttpUploadHlAdData task = new HttpUploadHlAdData();
		task.getUrlParameters().put("kp", kp + "");
	 	task.setArray(array);
	 	task.setListener(listener);
	 	task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}
	
	public static void runTask(ModelKpAdData array, int kp, OnHttpRequestListener<String> listener){
		List<ModelKpAdData> list = new ArrayList<ModelKpAdData>();
		list.add(array);
		runTask(list, kp, listener);
	}
	
	@Override
	public String getStringEntryPostData() {
		Gson gson = new Gson();
		String json = gson.toJson(array);
		try {
			// Encoding lets the JSON's quotes, braces and ampersands survive inside a form field;
			// if it threw, the raw JSON would be sent unencoded.
			json = URLEncoder.encode(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String data = "data=" + json;
		return data;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/admin/api/uploadHlAdData2.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(obj.getString("value"), this);
		}
	}

	public List<ModelKpAdData> getArray() {
		return array;
	}

	public void setArray(List<ModelKpAdData> array) {
		this.array = array;
	}

}
