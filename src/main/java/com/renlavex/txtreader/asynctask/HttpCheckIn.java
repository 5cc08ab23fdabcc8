/*
 * Sends the daily check-in as a POST whose body is a JSON string holding the app tag, device id,
 * open id and today's date, encoded with Cryptor before it is sent. runTask builds, configures and
 * starts the task and returns it. parseJson stores the streak day count and the coin total on the
 * task, then passes the "value" number to the listener together with the task, so the caller can
 * read those two fields there.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到
 */
public class HttpCheckIn extends HttpRequestBaseTask<Double> {

	/**
	 * Filled from the response's "days" field by parseJson; it stays zero until a response has
	 * been parsed.
	 */
	private int days;
	private int totalCoin;

	/**
	 * 运行签到任务
	 * */
	public static HttpCheckIn runTask(
			OnHttpRequestListener<Double> listener) {
		HttpCheckIn task = new HttpCheckIn();
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/checkIn.php";
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public String getStringEntryPostData() {
		// The date is taken in the Asia/Shanghai zone (UTC+8), not the device zone, so from 16:00
		// UTC onward the date sent is already the next calendar day.
		SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Calendar calendar = Calendar.getInstance();
		String date = formatter.format(calendar.getTime());
		// getUserInfo() is dereferenced without a null check here, so a user must be signed in
		// before runTask is called.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		String entry = "{\"app\":\"txtreader\",\"deviceId\":\"" + MethodsUtil.getDeviceID() + "\",\"openId\":\"" + openId +
				"\",\"date\":\"" + date + "\"}";

		String encodeEntry = Cryptor.encode(entry);
		return encodeEntry;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// Both ints are read before the listener runs, so getDays and getTotalCoin are already set
		// inside responseSuccess; if either field is missing, JSONException is thrown and the
		// listener is not called.
		days = jsonObject.getInt("days");
		totalCoin = jsonObject.getInt("totalCoin");
		if(mListener != null) {
			mListener.responseSuccess(jsonObject.getDouble("value"),
					HttpCheckIn.this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(int totalCoin) {
		this.totalCoin = totalCoin;
	}
}
