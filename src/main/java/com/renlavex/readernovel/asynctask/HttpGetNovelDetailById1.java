/*
 * Fetches a book's detail together with related data: the author's other books, similar books, hot
 * comments, and the bookUserId and timeFree integers. runTask returns the started task so the
 * caller can keep it. parseJson fills every field before calling the listener with the book and
 * the task, so the extra data is readable from the task inside the callback. The book lists are
 * flagged as not local; comments are stored as decoded.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookComment;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelDetailById1 extends HttpRequestBaseTask<ModelBook> {

	/**
	 * noDetail is sent as given in the URL parameters alongside bookId.
	 */
	public static HttpGetNovelDetailById1 runTask(int bookId, int noDetail,
			boolean backgroundRequest, OnHttpRequestListener<ModelBook> listener) {
		HttpGetNovelDetailById1 httpTask = new HttpGetNovelDetailById1();
		httpTask.getUrlParameters().put("bookId", bookId + "");
		httpTask.getUrlParameters().put("noDetail", noDetail + "");
		httpTask.setBackgroundRequest(backgroundRequest);
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
		return httpTask;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/vv/getNovelByIdV1.php";
	}

	/**
	 * Each list field stays null until parseJson succeeds for the matching key.
	 */
	private List<ModelBook> similarBooks;
	private List<ModelBook> othersBooks;
	private List<ModelBookComment> hotComment;
	private int bookUserId;
	private int timeFree;

	@Override
	protected void parseJson(JSONObject json) throws JSONException {

		// bookUserId must be present and convertible to an int. Any JSONException raised before
		// the callback means the listener is never called and the fields keep partial values.
		bookUserId = json.getInt("bookUserId");

		String bookJson = json.getString("value");
		Gson gson = new Gson();

		ModelBook book = gson.fromJson(bookJson, ModelBook.class);
		book.setLocalBook(false);

		String otherBooksJson = json.getString("othersBooks");
		Type otherBooksListType = new TypeToken<List<ModelBook>>() {
		}.getType();
		// Other books and similar books are each decoded into a List<ModelBook> and every entry is
		// marked non-local.
		othersBooks = gson.fromJson(otherBooksJson, otherBooksListType);
		for (ModelBook b : othersBooks) {
			b.setLocalBook(false);
		}

		String similarBooksJson = json.getString("similarBooks");
		Type similarBooksListType = new TypeToken<List<ModelBook>>() {
		}.getType();
		similarBooks = gson.fromJson(similarBooksJson, similarBooksListType);
		for (ModelBook b : similarBooks) {
			b.setLocalBook(false);
		}

		String commentJson = json.getString("hotComment");
		Type CommentListType = new TypeToken<List<ModelBookComment>>() {
		}.getType();
		// Comments are kept as decoded, with no flags changed.
		hotComment = gson.fromJson(commentJson, CommentListType);

		// timeFree is read last, so a missing value still leaves the lists filled but skips the
		// callback.
		timeFree = json.getInt("timeFree");

		if (mListener != null) {
			mListener.responseSuccess(book, this);
		}
	}

	public List<ModelBookComment> getHotComment() {
		return hotComment;
	}

	public void setHotComment(List<ModelBookComment> hotComment) {
		this.hotComment = hotComment;
	}

	public List<ModelBook> getOthersBooks() {
		return othersBooks;
	}

	public void setOthersBooks(List<ModelBook> othersBooks) {
		this.othersBooks = othersBooks;
	}

	public List<ModelBook> getSimilarBooks() {
		return similarBooks;
	}

	public void setSimilarBooks(List<ModelBook> similarBooks) {
		this.similarBooks = similarBooks;
	}

	public int getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(int bookUserId) {
		this.bookUserId = bookUserId;
	}

	public int getTimeFree() {
		return timeFree;
	}

	public void setTimeFree(int timeFree) {
		this.timeFree = timeFree;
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
