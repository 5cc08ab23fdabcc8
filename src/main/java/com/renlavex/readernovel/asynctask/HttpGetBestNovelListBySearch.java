/*
 * Searches online books by keyword and returns one page of results. runTask first saves the
 * keyword to local search history, then sets the useNovel1 flag from the channel and audit state,
 * fills the URL parameters and starts the request. parseJson marks every result as not local and
 * passes the list to the listener without the task. The class opts into retries.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.db.SearchHistoryDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索小说
 */
public class HttpGetBestNovelListBySearch extends HttpRequestBaseTask<List<ModelBook>> {
	private boolean useNovel1 = false;
	
	public static void runTask(String keyword, int page, int size, OnHttpRequestListener<List<ModelBook>> l) {
		// The keyword is saved before the request starts, so it stays in the history even if the
		// search fails.
		SearchHistoryDao.getInstance().insertKeyword(keyword);//保存搜索关键字到本地
		
		HttpGetBestNovelListBySearch httpGetBestNovelListBySearch = new HttpGetBestNovelListBySearch();
		// useNovel1 is true only when the channel id equals this one value and the app is also in
		// audit; every other case sets it to false.
		if (GlobalManager.getInstance().getChannelId().equals("k-baidu") && GlobalManager.getInstance().isAppAudit()) {
			httpGetBestNovelListBySearch.setUseNovel1(true);
		} else {
			httpGetBestNovelListBySearch.setUseNovel1(false);
		}
		httpGetBestNovelListBySearch.getUrlParameters().put("keyword", keyword);//关键字
		httpGetBestNovelListBySearch.getUrlParameters().put("page", page + "");
		httpGetBestNovelListBySearch.getUrlParameters().put("size", size + "");
		httpGetBestNovelListBySearch.getUrlParameters().put("app", "txtreader1");
		httpGetBestNovelListBySearch.setListener(l);
		httpGetBestNovelListBySearch.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/vv/searchNovelV1.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String results = jo.getString("value");
		Type type = new TypeToken<List<ModelBook>>() {
        }.getType();
		List<ModelBook> list = new Gson().fromJson(results, type);
		for (ModelBook book : list) {
			book.setLocalBook(false);
		}
		if (mListener != null) {
			// The listener gets only the list, so the caller cannot read useNovel1 through the
			// callback.
			mListener.responseSuccess(list);
		}
	}

	public boolean isUseNovel1() {
		return useNovel1;
	}

	public void setUseNovel1(boolean useNovel1) {
		this.useNovel1 = useNovel1;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	@Override
	protected boolean retryRequest() {
		return true;
	}
}
