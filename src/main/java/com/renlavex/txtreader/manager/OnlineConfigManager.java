/*
 * Fetches the app's online configuration at most about once a minute, and caches each key-value
 * pair in a preferences store that getConfigParams reads. updateOnlineConfig compares the current
 * time with the saved lastUpdateTime and runs the HTTP task. On success it clears the store, turns
 * the response into JSON, writes every field as a string, and finally saves the new time.
 */
package com.renlavex.txtreader.manager;

import android.content.Context;
import android.util.Base64;

import com.renlavex.readernovel.asynctask.HttpGetAppOnlineConfig;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.PreferencesOnlineConfigUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class OnlineConfigManager {

	private static OnlineConfigManager instance;
	
	public static OnlineConfigManager getInstance(){
		if(instance==null){
			synchronized (OnlineConfigManager.class) {
				instance=new OnlineConfigManager();
			}
		}
		return instance;
	}
	
	/**
	返回本地保存的在线参数值, 没有时返回空字符串
	*/
	public static String getConfigParams(Context context, String ConfigName) {
		return PreferencesOnlineConfigUtil.getInstance(context).getString(ConfigName, "");
	}
	
	public void updateOnlineConfig(){
		long lastUpdateTime=PreferencesOnlineConfigUtil.getInstance(
				MyApp.mInstance).getLong("lastUpdateTime");
		long elapsed=System.currentTimeMillis()-lastUpdateTime;
		// Example: last saved 30000 ms ago means no request; 60000 ms or more means a fetch. A
		// zero or negative difference, as when the clock moves back, also fetches.
		if(elapsed<=0 || elapsed>=60000){//对频繁进入APP的情形作处理
			HttpGetAppOnlineConfig.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
				
				@Override
				public void responseSuccess(String result,
						HttpRequestBaseTask<String> httpRequestBaseTask) {
				}

				@Override
				public void responseFailed(ModelHttpFailed failedModel,
						Object httpParam) {
					
				}

				// Only this single-argument success callback handles the result; the other
				// callbacks do nothing, so a failed request leaves the cache and its time
				// unchanged.
				@Override
				public void responseSuccess(String result) {

					// The store is cleared before parsing. If decoding or JSON parsing throws, the
					// catch leaves it empty, and lastUpdateTime below is still written.
					PreferencesOnlineConfigUtil.getInstance(MyApp.mInstance).clear();
					
					try {
						String key = BusinessUtil.encodeKey(result,10);
						// The response is transformed by encodeKey, Base64-decoded, and read as
						// UTF-8 JSON text.
						String data = new String(Base64.decode(key, Base64.DEFAULT),"utf-8");
						JSONObject config = new JSONObject(data);
						for (Iterator<String> names = config.keys(); names.hasNext();) {
							String name = names.next();
							String value = config.getString(name);
							// Every value is stored as a string, whatever its JSON type, so
							// readers must convert it themselves.
							PreferencesOnlineConfigUtil.getInstance(MyApp.mInstance).putString(name, "" + value);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					long now=System.currentTimeMillis();
					PreferencesOnlineConfigUtil.getInstance(MyApp.mInstance).putLong(
							"lastUpdateTime", now);
				}

				@Override
				public void responseException(Exception e, Object httpParam) {
				}


			});
		}
	}

}
