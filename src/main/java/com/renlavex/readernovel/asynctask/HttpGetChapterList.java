/*
 * Loads a book's online chapter list from getChapterList and passes it to a listener as
 * ModelOnlineChapter objects. runTask sends the book id and, for a logged-in user, the openId as
 * URL parameters, records the book id on the task, starts it and returns the task to the caller.
 * parseJson reads the "value" field with Gson.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetChapterList extends HttpRequestBaseTask<List<ModelOnlineChapter>> {

    /**
     * Stored so a listener can tell which book a result belongs to, through getBookId.
     */
    private int bookId;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getChapterList.php";
    }

    public static HttpGetChapterList runTask(int bookId, boolean isBgRequest, OnHttpRequestListener<List<ModelOnlineChapter>> listener) {
        HttpGetChapterList task = new HttpGetChapterList();
        // The int id is sent as decimal text, so 42 becomes "42".
        task.getUrlParameters().put("bookId", bookId + "");
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setBookId(bookId);
        task.setListener(listener);
        task.setBackgroundRequest(isBgRequest);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected void parseJson(JSONObject js) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelOnlineChapter>>() {
        }.getType();
        // A missing or malformed "value" is logged and rethrown, so the listener gets an
        // exception instead of an empty list that would replace the stored chapters.
        List<ModelOnlineChapter> chapters = new ArrayList<>();
        try {
            chapters = gson.fromJson(js.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
            // The original error text is kept in the new exception's message.
            throw new JSONException(e.toString());
        }
        if (mListener != null) {
            mListener.responseSuccess(chapters, this);
        }
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getStringEntryPostData() {
        // No body is sent; the request uses only URL parameters.
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
