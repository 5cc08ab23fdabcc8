/*
 * Sends a POST to the reader server's praiseUrl endpoint for one numeric id and passes the value
 * string from the reply to a listener. runTask stores the id and listener, marks the task as a
 * background request and starts it. The base task then calls getUrl, isPost and
 * getStringEntryPostData to build the request, and calls parseJson when a JSON reply arrives.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPraiseUrl extends HttpRequestBaseTask<String> {
	private int id;
	public static HttpPraiseUrl runTask(int id,OnHttpRequestListener<String> listener){
		HttpPraiseUrl task = new HttpPraiseUrl();
		task.setId(id);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/praiseUrl.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		StringBuilder sb = new StringBuilder();
		sb.append("id="+id);
		String deviceId = MethodsUtil.getDeviceID();
		try {
			// The device id is URL-encoded so that characters such as '&' or '=' cannot split the
			// form body. If the charset were rejected, the id would be sent unencoded.
			deviceId = URLEncoder.encode(deviceId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&deviceId="+deviceId);
		// openId is added only when a user is logged in, so an anonymous praise carries just id
		// and deviceId.
		if(AccountManager.getInstance().getUserInfo() != null){
			sb.append("&openId="+AccountManager.getInstance().getUserInfo().getOpenId());
		}
		return sb.toString();
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if(mListener != null){
			String value = response.getString("value");
			mListener.responseSuccess(value, this);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
