/*
 * Fetches one audiobook by id and returns it to the listener. runTask puts bookId and an "app" tag
 * into the URL parameters, lets the caller choose whether the request runs in the background, and
 * starts it. No form body is built, because getStringEntryPostData returns null. parseJson maps
 * the JSON text in "value" onto ModelAudioBook.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据ID获取有声书
 */

public class HttpGetAudioBookById extends HttpRequestBaseTask<ModelAudioBook> {

    public static HttpGetAudioBookById runTask(String bookId, boolean isBackground, OnHttpRequestListener<ModelAudioBook> listener) {
        HttpGetAudioBookById task = new HttpGetAudioBookById();
        // bookId is placed into the URL parameters exactly as given, with no check for null or
        // empty.
        task.getUrlParameters().put("bookId", bookId);
        task.getUrlParameters().put("app", "txtreader1");
        task.setBackgroundRequest(isBackground);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookById.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when "value" is missing, so the listener is not called in
        // that case.
        String value = jsonObject.getString("value");

        Gson gson = new Gson();
        ModelAudioBook book = gson.fromJson(value, ModelAudioBook.class);

        if (mListener != null) {
            mListener.responseSuccess(book,this);
        }
    }


    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
