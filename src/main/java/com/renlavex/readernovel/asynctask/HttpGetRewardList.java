/*
 * Fetches the reward entries for a book or an author. runTask adds bookId and authorId only when
 * each is non-null, so either or both filters can be omitted, then runs the task. parseJson
 * deserializes "value" into ModelRewardNovel objects and delivers them through the single-argument
 * responseSuccess.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelRewardNovel;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//对某本书打赏对象列表
/*
输入：bookId ，authorId
输出：value
*/
public class HttpGetRewardList extends HttpRequestBaseTask<List<ModelRewardNovel>>{
	
	public static void runTask(String bookId, String authorId, OnHttpRequestListener<List<ModelRewardNovel>> listener){
		HttpGetRewardList task = new HttpGetRewardList();
		if(bookId != null){
			task.getUrlParameters().put("bookId", bookId);
		}
		if(authorId != null){
			task.getUrlParameters().put("authorId", authorId);
		}
		task.setListener(listener);
		task.executeMyExecutor();
		
	}

	@Override
	protected String getUrl() {
		
		return ConstantsUtil.URL_BASE+"/Novel/getRewardList2.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		Type type = new TypeToken<List<ModelRewardNovel>>(){}.getType();
		Gson gson = new Gson();
		// A parsing failure, including a missing "value" key, is printed and leaves this empty
		// list as the result.
		List<ModelRewardNovel> list = new ArrayList<ModelRewardNovel>();
		try {
			list = gson.fromJson(result.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener != null)
		mListener.responseSuccess(list);
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
