/*
 * Sends a new head image URL and an 'add' value for the logged-in user to the reader server with a
 * GET. On reply it updates the cached user info and the headUrl preference.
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
 * 更新用户头像
 */
public class HttpUpdateUserHead extends HttpRequestBaseTask<String> {
	public static void runTask(int add,String imageUrl,OnHttpRequestListener<String> listener){
		HttpUpdateUserHead task = new HttpUpdateUserHead();
		task.getUrlParameters().put("imageUrl", imageUrl);
		// imageUrl is also kept on the task, because parseJson needs it after the reply arrives.
		task.setImageUrl(imageUrl);
		task.getUrlParameters().put("add", add+"");
		task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/updateUserHead.php";
	}

	private String imageUrl;
	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			// The local copy is updated only when a listener is set and a user is still logged in.
			// Whenever a listener exists, it is called either way.
			if(AccountManager.getInstance().getUserInfo() != null){
				AccountManager.getInstance().getUserInfo().setHeaderUrl(imageUrl);
				PreferencesUtil.getInstance(MyApp.mInstance).putString("headUrl", imageUrl);
			}
			mListener.responseSuccess(response.getString("value"));
		}
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
