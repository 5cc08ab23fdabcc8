/*
 * Sends a user profile to the reader server's updateUserInfo endpoint as a background POST.
 * runTask builds the task, stores the profile and starts it. getStringEntryPostData turns that
 * same profile into JSON with Gson and passes the text through Cryptor.encode to form the body.
 * parseJson caches the nickname in preferences and reports success with a null payload.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUpdateUserInfo extends HttpRequestBaseTask<String>{

	private ModelUserInfo userInfo;

	public static void runTask(ModelUserInfo userInfo, OnHttpRequestListener<String> listener){
		HttpUpdateUserInfo task = new HttpUpdateUserInfo();
	 	task.setListener(listener);
	 	task.setUserInfo(userInfo);
	 	task.setBackgroundRequest(true);
	 	task.executeMyExecutor();
	}
	
	@Override
	public String getStringEntryPostData() {
		Gson gson = new Gson();
		String json = gson.toJson(userInfo);
		String key = Cryptor.encode(json);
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
		return ConstantsUtil.URL_BASE_READER + "/api/updateUserInfo.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if(mListener != null){
			// The nickname is saved only when a listener is set, and it comes from the profile
			// that was sent, not from the reply.
			PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", userInfo.getNickName());
			mListener.responseSuccess(null);
		}
	}

	public ModelUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(ModelUserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
