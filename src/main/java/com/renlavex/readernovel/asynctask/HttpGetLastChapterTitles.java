/*
 * Posts the given book IDs, the device ID and, for a signed-in user, the openId. It then refreshes
 * local data from the reply: each returned book's new chapter count is stored, and its latest
 * chapter name is updated. Parsing runs on a new thread because it writes preferences and database
 * rows, and a Handler built with the task reports back on the thread that created it. The listener
 * receives a flag that is true when any entries came back, together with the task, from which the
 * optional recommended book and title can be read.
 */
package com.renlavex.readernovel.asynctask;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.PreferencesUtilNewChapterCount;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetLastChapterTitles extends HttpRequestBaseTask<Boolean> {

	public static void runTask(String bookIds,
			OnHttpRequestListener<Boolean> listener) {
		HttpGetLastChapterTitles httpTask = new HttpGetLastChapterTitles();
		httpTask.setBookIds(bookIds);
		httpTask.setBackgroundRequest(true);
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		String postData = "bookIds=" + bookIds + "&clientId="
				+ MethodsUtil.getDeviceID();
		// openId is appended only when AccountManager holds user info; otherwise the post carries
		// just bookIds and clientId.
		if (AccountManager.getInstance().getUserInfo() != null) {
			postData += ("&openId=" + AccountManager.getInstance().getUserInfo()
					.getOpenId());
		}
		return postData;
	}

	private String bookIds;
	/**
	 * Written by the worker thread in parseJson and read by the Handler after the message is sent.
	 */
	private boolean result;
	private ModelBook mRecommendBook;
	private String mRecommendTitle;

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/v21/getLastChapterTitles.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the task. runTask must therefore be called on a thread with a Looper, and the
	 * listener runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (mListener != null) {
				mListener.responseSuccess(result, HttpGetLastChapterTitles.this);
			}
		}
	};

	@Override
	protected void parseJson(final JSONObject jo) throws JSONException {

		// The parse and the writes run here rather than on the calling thread, and the result goes
		// back through mHandler.
		new Thread() {
			public void run() {
				try {
					// 推荐书籍
					if (jo.has("recommendBook")) {
						Gson gson = new Gson();
						String bookJson = jo.getString("recommendBook");
						mRecommendBook = gson
								.fromJson(bookJson, ModelBook.class);
						mRecommendBook.setLocalBook(false);
						mRecommendTitle = jo.getString("recommendTitle");
					}
					JSONArray arr = jo.getJSONArray("value");
					// result only says whether anything came back. For example, an empty "value"
					// array gives false even though the request itself succeeded.
					if (arr.length() > 0) {
						result = true;
					} else {
						result = false;
					}
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						int bookId = obj.getInt("bookId");
						String lastChapterName = null;
						// lastChapterName is optional per entry. Any failure while reading it
						// leaves the name null, so only the chapter count is stored for that book.
						try {
							lastChapterName = obj.getString("lastChapterName");
						} catch (Exception e) {

						}
						int newCount = obj.getInt("chapterCount");
						// Stored under the book ID as a string key; for example, bookId 42 with
						// chapterCount 310 stores "42" -> 310. This happens for every entry,
						// whether or not the book is in the local database.
						PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).putInt(bookId + "", newCount);

						if (lastChapterName != null
								&& lastChapterName.length() != 0) {
							// Only books already in BookDao are updated; IDs with no local row are
							// skipped.
							ModelBook book = BookDao.getInstance().getBook(
									bookId);
							if (book != null) {
								book.setLastChapterName(lastChapterName);
								BookDao.getInstance().update(book);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after the try block, so the listener is called even if parsing failed
				// partway. In that case result holds whatever was last set: false if the array was
				// never read.
				mHandler.sendEmptyMessage(0x111);
			};
		}.start();
	}

	public Handler getHandler() {
		return mHandler;
	}

	
	public String getBookIds() {
		return bookIds;
	}

	public void setBookIds(String bookIds) {
		this.bookIds = bookIds;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public ModelBook getRecommendBook() {
		return mRecommendBook;
	}

	public void setRecommendBook(ModelBook recommendBook) {
		this.mRecommendBook = recommendBook;
	}

	public String getRecommendTitle() {
		return mRecommendTitle;
	}

	public void setRecommendTitle(String mRecommendTitle) {
		this.mRecommendTitle = mRecommendTitle;
	}
}
