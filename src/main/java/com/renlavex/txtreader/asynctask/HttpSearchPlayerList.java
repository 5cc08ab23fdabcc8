/*
 * Searches players by nickname, one page at a time, with a GET to the reader server, and delivers
 * the result as a list of ModelPlayer.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSearchPlayerList extends
		HttpRequestBaseTask<List<ModelPlayer>> {
	public static HttpSearchPlayerList runTask(int page,int size,String nickName,OnHttpRequestListener<List<ModelPlayer>> listener){
		HttpSearchPlayerList task = new HttpSearchPlayerList();
		task.getUrlParameters().put("page", ""+page);
		task.getUrlParameters().put("size",""+size);
		task.getUrlParameters().put("nickName",nickName);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER+"/api/searchPlayerList.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		String value = response.getString("value");
		// The value field holds a JSON array as text. The anonymous TypeToken subclass keeps the
		// generic element type that erasure would otherwise drop, so Gson builds ModelPlayer
		// objects rather than plain maps.
		Type type = new TypeToken<List<ModelPlayer>>(){}.getType();
		List<ModelPlayer> list = new Gson().fromJson(value, type);
		if(mListener != null){
			mListener.responseSuccess(list, this);
		}
	}
	
}
