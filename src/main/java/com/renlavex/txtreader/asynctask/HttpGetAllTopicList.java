/*
 * Loads one page of forum topics, sending page, size, last id and type as URL parameters.
 * parseJson uses Gson to turn the "value" array into ModelTopic objects. As side results kept on
 * the task, it also reads the topic type list from "types" and, when the key is present, a book
 * list from "books". The topic list and the task go to the listener, so callers read getTypes and
 * getBooks from the task passed back.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicType;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帖子列表
 */
public class HttpGetAllTopicList extends HttpRequestBaseTask<List<ModelTopic>> {

	/**
	 * 获取帖子列表
	 * */
	public static void runTask(int page, int size,
			int lastId, int type, OnHttpRequestListener<List<ModelTopic>> listener) {
		HttpGetAllTopicList task = new HttpGetAllTopicList();
		task.getUrlParameters().put("page", "" + page);
		task.getUrlParameters().put("size", "" + size);
		task.getUrlParameters().put("lastId", "" + lastId);
		task.getUrlParameters().put("type", "" + type);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/topic/getAllTopicList.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// TypeToken keeps the generic element type, so Gson builds ModelTopic objects instead of
		// plain maps.
		Type type = new TypeToken<List<ModelTopic>>() {}.getType();
		// A parse failure of the topics is logged and passed on as a JSONException.
		List<ModelTopic> modelTopics = new ArrayList<ModelTopic>();
		Gson gson = new Gson();
		try {
			String gsonSring = jsonObject.getString("value");
			modelTopics = gson.fromJson(gsonSring, type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}

		// Types are optional: a parse failure is only printed, and types stays as it was, which is
		// null on a fresh task.
		Type typeTypes = new TypeToken<List<ModelTopicType>>() {}.getType();
		try {
			types = gson.fromJson(jsonObject.getString("types"), typeTypes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Books are parsed only when the key exists; otherwise books stays null and getBooks
		// returns null.
		if(jsonObject.has("books")) {
			try {
				Type booksType = new TypeToken<List<ModelBook>>() {}.getType();
				books = gson.fromJson(jsonObject.getString("books"), booksType);

				for(ModelBook modelBook: books) {
					// Every book from the server is marked as not local before the listener sees
					// the result.
					modelBook.setLocalBook(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		if(mListener != null) {
			mListener.responseSuccess(modelTopics, HttpGetAllTopicList.this);
		}
	}

	/**
	 * Both fields are filled by parseJson before responseSuccess, so they can already be read
	 * inside the callback.
	 */
	private List<ModelBook> books;
	private List<ModelTopicType> types;

	public List<ModelTopicType> getTypes() {
		return types;
	}

	public void setTypes(List<ModelTopicType> types) {
		this.types = types;
	}

	public List<ModelBook> getBooks() {
		return books;
	}

	public void setBooks(List<ModelBook> books) {
		this.books = books;
	}
}
