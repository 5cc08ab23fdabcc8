/*
 * Sends the logged-in user's city to the server with a GET, at most once every ten days for the
 * same user and city. runTask reads an 'openId_city;millis' record from preferences to decide
 * whether to skip the request. parseJson rewrites that record once a reply arrives.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户的城市信息
 */
public class HttpUpdateUserCity extends HttpRequestBaseTask<String> {
	public static void runTask(String city,OnHttpRequestListener<String> listener){
		// Nothing is sent when no user is logged in, or when the city is null or empty.
		if(AccountManager.getInstance().getUserInfo() == null){
			return;
		}
		if(city == null || city.length() == 0){
			return;
		}
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		String openIdCity = PreferencesUtil.getInstance(MyApp.mInstance).getString("lastUpdateCity");
		if(openIdCity != null && openIdCity.length() > 0){
			String[] openIds = openIdCity.split(";");
			if(openIds.length == 2){
				String oppCity = openIds[0];
				String time = openIds[1];
				if(oppCity.equals(openId+"_"+city)){
					try {
						long oldTime = Long.valueOf(time);
						long ms = System.currentTimeMillis()-oldTime;
						// Elapsed milliseconds are turned into whole hours, and below 240 hours
						// the call returns. Example: a record 5 days old gives 432,000,000 ms, or
						// 120 hours, so no request is sent. If the stored time cannot be parsed,
						// the exception is caught and the request goes ahead.
						long hour = ms/1000/3600;
						if(hour < 24*10){
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		HttpUpdateUserCity task = new HttpUpdateUserCity();
		task.getUrlParameters().put("city", city);
		task.setCity(city);
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("openId", openId);
		task.setOpenId(openId);
		task.setListener(listener);
		task.executeMyExecutor();
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/updateUserCity.php";
	}
	private String city;
	private String openId;

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		// The record is written before the listener check, so the ten-day window starts whenever a
		// reply is parsed.
		PreferencesUtil.getInstance(MyApp.mInstance).putString("lastUpdateCity", openId+"_"+city+";"+System.currentTimeMillis());
		if(mListener != null){
			mListener.responseSuccess(response.getString("value"));
		}
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
