/*
 * Buys one or more audio chapters of a book, returns the resulting chapter list and refreshes the
 * account's coin balance. runTask stores the chapter id string and the book id and starts a
 * background request. The body carries both values plus the openId when a user is logged in.
 * parseJson reads the chapters from "value" and the remaining balance from "leftCoin". It writes
 * the balance into the logged-in user's info before notifying the listener, so the listener
 * already sees the new balance.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买章节
 */

public class HttpBuyAudioChapters extends HttpRequestBaseTask<List<ModelAudioChapter>> {


    /**
     * The chapter ids are passed as one preformatted string, and it is sent without URL encoding,
     * so its separator format is set by the caller.
     */
    private String chapterIds;
    private int bookId;
    /**
     * Holds the balance the server reports after the purchase; it stays null until a response has
     * been parsed.
     */
    private Double leftCoin;

    public static HttpBuyAudioChapters runTask(String chapterIds, int bookId, OnHttpRequestListener<List<ModelAudioChapter>> listener) {
        HttpBuyAudioChapters task = new HttpBuyAudioChapters();
        task.setChapterIds(chapterIds);
        task.setBookId(bookId);
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        // For example, bookId 8 and chapterIds "1,2" give "chapterIds=1,2&bookId=8". "&openId=..."
        // is appended only for a logged-in user.
        String paramsStr = "chapterIds=" + chapterIds + "&bookId=" + bookId;

        if (AccountManager.getInstance().getUserInfo() != null) {
            paramsStr += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return paramsStr;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/buyChapters.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String value = jsonObject.getString("value");
        Type type = new TypeToken<List<ModelAudioChapter>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelAudioChapter> array = gson.fromJson(value, type);
        // getDouble throws JSONException when leftCoin is missing or not numeric. In that case
        // neither the stored balance nor the listener is updated, even though the chapters parsed.
        leftCoin = jsonObject.getDouble("leftCoin");

        if (AccountManager.getInstance().getUserInfo() != null) {
            AccountManager.getInstance().getUserInfo().setCoin(leftCoin);
        }

        if (mListener != null) {
            mListener.responseSuccess(array,this);
        }
    }

    public String getChapterIds() {
        return chapterIds;
    }

    public void setChapterIds(String chapterIds) {
        this.chapterIds = chapterIds;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public Double getLeftCoin() {
        return leftCoin;
    }

    public void setLeftCoin(Double leftCoin) {
        this.leftCoin = leftCoin;
    }
}
