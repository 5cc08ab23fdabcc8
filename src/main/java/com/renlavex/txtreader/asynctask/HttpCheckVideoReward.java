/*
 * Asks the server about today's video reward with a POST whose form-encoded body holds the open
 * id, date, app tag and device id, sent without Cryptor encoding. runTask starts the task and
 * returns it, and parseJson passes the integer "value" to the listener along with the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日视频签到
 */
public class HttpCheckVideoReward extends HttpRequestBaseTask<Integer> {

	/**
	 * 检查视频奖励
	 * */
	public static HttpCheckVideoReward runTask(
			OnHttpRequestListener<Integer> listener) {
		HttpCheckVideoReward task = new HttpCheckVideoReward();
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/checkVideoReward.php";
	}

	@Override
	public String getStringEntryPostData() {
		// As in the check-in, the day is computed in the Asia/Shanghai zone, so both requests
		// agree on which date they send.
		SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Calendar calendar = Calendar.getInstance();
		String date = formatter.format(calendar.getTime());
		// No null check on getUserInfo(), so a signed-in user is required before runTask.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		// The body keeps a fixed field order, e.g.
		// openId=X&date=yyyy-MM-dd&app=txtreader&deviceId=Y.
		StringBuffer buffer = new StringBuffer();
		buffer.append("openId=");
		buffer.append(openId);
		buffer.append("&date=");
		buffer.append(date);
		buffer.append("&app=txtreader");
		buffer.append("&deviceId=");
		buffer.append(MethodsUtil.getDeviceID());
		return buffer.toString();
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			mListener.responseSuccess(jsonObject.getInt("value"),
					HttpCheckVideoReward.this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
