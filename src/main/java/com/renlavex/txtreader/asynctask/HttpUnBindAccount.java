/*
 * Asks the reader server to unbind the current account, then clears the app's local membership and
 * unread-message state. runTask puts the device id into the GET parameters, along with openId when
 * a user is logged in. parseJson reports the value string, resets the GlobalManager flags and
 * refreshes the main tab's message indicator.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑账号
 */
public class HttpUnBindAccount extends HttpRequestBaseTask<String> {
	public static void runTask(OnHttpRequestListener<String> listener) {
		HttpUnBindAccount task = new HttpUnBindAccount();
		ModelUserInfo modelUserInfo = AccountManager.getInstance().getUserInfo();
		if(null != modelUserInfo){
			task.getUrlParameters().put("openId", modelUserInfo.getOpenId());
		}
		task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/unBindAccount.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(response.getString("value"));
		}
		// These resets run even when no listener is set. The three new-message counts go to 0, the
		// membership end date is cleared, and the account is marked as expired.
		GlobalManager.getInstance().setHasNewPrivateMessage(0);
		GlobalManager.getInstance().setHasNewSystemMessage(0);
		GlobalManager.getInstance().setHasNewNoticeMessage(0);
		
		GlobalManager.getInstance().setMemberEndDate(null);
		GlobalManager.getInstance().setExpired(true);
		
		// The main tab is refreshed only while its activity exists and is not finishing.
		if(ActivityMainTab.mInstance != null && !ActivityMainTab.mInstance.isFinishing()){
			ActivityMainTab.mInstance.updateHasNewMsg();
		}
	}

}
