/*
 * Posts a click record to addMeiYaClick.php. runTask stores the device id, time and app id on a
 * new background task and returns it after starting. getStringEntryPostData joins the three into
 * one form body, and parseJson passes the string under value to the listener with the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加曝光点击量
 *
 */
public class HttpAddMeiYaClick extends HttpRequestBaseTask<String> {
	private String deviceId;
	private String time;
	private String wxAppId;

	public static HttpAddMeiYaClick runTask(String deviceId, String time, String wxAppId, OnHttpRequestListener<String> mListener) {
		HttpAddMeiYaClick task = new HttpAddMeiYaClick();
		task.setDeviceId(deviceId);
		task.setTime(time);
		task.setWxAppId(wxAppId);
		task.setBackgroundRequest(true);
		task.setListener(mListener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		// Values are joined as given, with no encoding step here. For example, deviceId d1, time
		// 10 and wxAppId w1 give deviceId=d1&time=10&wxAppId=w1. A null field appears as the text
		// null.
		return "deviceId="+deviceId+"&time="+time+"&wxAppId="+wxAppId;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/addMeiYaClick.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener!=null){
			mListener.responseSuccess(json.getString("value"),this);
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWxAppId() {
		return wxAppId;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}
