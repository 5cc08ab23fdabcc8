/*
 * Asks the server for a new set of books for one home-page recommendation channel, posting the
 * channel's id and type plus the ids of the books it already shows. runTask stores the channel,
 * which getStringEntryPostData reads when the body is built, and returns the started task.
 * parseJson maps the "value" array to ModelBook objects flagged as not local. It then passes them
 * with the task to the listener, so the caller can match the answer to its channel.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpChangeHomeRecommendNovelList extends HttpRequestBaseTask<List<ModelBook>> {
	private ModelRecommendChannel channel;
	
	public static HttpChangeHomeRecommendNovelList runTask(ModelRecommendChannel channel, OnHttpRequestListener<List<ModelBook>> l) {
		HttpChangeHomeRecommendNovelList httpChangeHomeRecommendNovelList = new HttpChangeHomeRecommendNovelList();
		httpChangeHomeRecommendNovelList.setChannel(channel);
		httpChangeHomeRecommendNovelList.setListener(l);
		httpChangeHomeRecommendNovelList.executeMyExecutor();
		return httpChangeHomeRecommendNovelList;
	}
	
	@Override
	public String getStringEntryPostData() {
		//channelId=1&channelType=2&existBookIds=
		String str = "channelId=" + channel.getId() + "&channelType=" + channel.getChannelType();
		List<ModelBook> list = channel.getBooks();
		// Example: books with ids 12 and 34 give "12,34," before encoding, trailing comma
		// included, and encoding turns each comma into %2C. A null or empty book list leaves the
		// string empty, so the body ends in "existBookIds=".
		String books = "";
		if (list != null) {
			for (ModelBook tmp : channel.getBooks()) {
				books += tmp.getBookId() + ",";
			}
		}
		// If the charset is rejected, the exception is printed and the unencoded comma list is
		// sent.
		try {
			books = URLEncoder.encode(books, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str + "&existBookIds=" + books;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/vv/changeHomeRecommendNovelList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			Type type = new TypeToken<List<ModelBook>>() {
            }.getType();
			Gson gson = new Gson();
			// Starts as an empty list so that a failed Gson parse, which is caught below, still
			// gives the loop and the listener a list to work with.
			List<ModelBook> novelList = new ArrayList<ModelBook>();
			try {
				novelList = gson.fromJson(jo.getString("value"), type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (ModelBook mb : novelList) {
				mb.setLocalBook(false);
			}
			// The task is passed along so the caller can read getChannel and tell which channel
			// this answer belongs to.
			mListener.responseSuccess(novelList, this);
		}
	}
	
	@Override
	protected boolean isPost() {
		// This task posts the body built in getStringEntryPostData instead of sending only URL
		// parameters.
		return true;
	}

	public ModelRecommendChannel getChannel() {
		return channel;
	}

	public void setChannel(ModelRecommendChannel channel) {
		this.channel = channel;
	}

}
