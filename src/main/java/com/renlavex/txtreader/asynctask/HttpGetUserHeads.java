/*
 * Fetches the list of ModelUserHead entries for the signed-in account and passes it to the
 * listener without the task. runTask reads the open id straight from AccountManager, so a user
 * must be signed in before it is called.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserHead;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserHeads extends HttpRequestBaseTask<List<ModelUserHead>> {
	public static void runTask(OnHttpRequestListener<List<ModelUserHead>> onHttpRequestListener) {
		HttpGetUserHeads task = new HttpGetUserHeads();
		// getUserInfo() is used without a null check, so with no signed-in user this line throws
		// before any request is made.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		task.getUrlParameters().put("openId",openId);
		task.setListener(onHttpRequestListener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/getUserHeads.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelUserHead>>() {
		}.getType();
		// If parsing fails, the error is passed on as a JSONException.
		List<ModelUserHead> list = new ArrayList<ModelUserHead>();
		try {
			// Unlike the tasks that guard openId, this parse has no optional fields; any failure
			// to read or convert "value" stops delivery.
			list = gson.fromJson(json.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
		if (mListener != null) {
			mListener.responseSuccess(list);
		}
	}

}
