/*
 * Reports a watched video ad to the reader server's videoReward endpoint and receives the user's
 * updated coin balance. runTask fills in the ad fields and starts a background POST.
 * getStringEntryPostData packs those fields into a JSON object with the device ID, the account's
 * openId, the current date and a millisecond timestamp, then passes its text through
 * Cryptor.encode as the body. parseJson stores rewardCoin and prompt in fields that callers can
 * read through the task handed back to the listener. It also writes the returned balance into the
 * cached user info and reports that balance as a Double.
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

public class HttpVideoReward extends HttpRequestBaseTask<Double>{

	private String videoSource;
	private int rewardCoin;
	private int adClicked;
	private String prompt;
	private String adId;
	
	public static HttpVideoReward runTask(String videoSource, int adClicked, String adId, OnHttpRequestListener<Double> listener){
		HttpVideoReward task = new HttpVideoReward();
		task.setBackgroundRequest(true);
		task.setAdClicked(adClicked);
		task.setVideoSource(videoSource);
		task.setAdId(adId);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	
	
	@Override
	public String getStringEntryPostData() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    // The date is formatted in Asia/Shanghai time, so near midnight it can differ from the
	    // device's local date.
	    format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	    Calendar calendar = Calendar.getInstance();
	    String datetime = format.format(calendar.getTime());
	    // This stays empty, not null, when no account is logged in, so the openId key is always
	    // present in the JSON.
	    String openId = "";
	    if(AccountManager.getInstance().getUserInfo() != null)
	    	openId = AccountManager.getInstance().getUserInfo().getOpenId();
		
		JSONObject json = new JSONObject();
		try {
			json.put("app", "txtreader");
			json.put("deviceId", MethodsUtil.getDeviceID());
			json.put("openId", openId);
			json.put("adId", adId);
			json.put("videoSource", videoSource);
			json.put("date", datetime);
			json.put("adClicked", adClicked);
			json.put("ts", System.currentTimeMillis() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String key = Cryptor.encode(json.toString());
		return key;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
	
	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/videoReward.php";
	}


	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		// These are read before the listener check, so the getters work even without a listener;
		// if any key is missing, JSONException is thrown and the listener is not called.
		rewardCoin = obj.getInt("rewardCoin");
		prompt = obj.getString("prompt");
		if (mListener != null) {
			double val = obj.getDouble("value");
			if(AccountManager.getInstance().getUserInfo() != null)
				AccountManager.getInstance().getUserInfo().setCoin(val);
			mListener.responseSuccess(val, this);
		}
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public int getRewardCoin() {
		return rewardCoin;
	}

	public void setRewardCoin(int rewardCoin) {
		this.rewardCoin = rewardCoin;
	}

	public int getAdClicked() {
		return adClicked;
	}

	public void setAdClicked(int adClicked) {
		this.adClicked = adClicked;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}


	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}
}
