/*
 * Fetches one audio book's details and its hot comments in a single request. runTask builds the
 * task with bookId and app query parameters, sets background mode and the listener, then starts it
 * on the base class executor. When the response arrives, parseJson decodes the value field into a
 * ModelAudioBook and the hotComments field into a comment list kept on this task. The listener
 * receives only the book, so it reads the comments back through getHotComment on the task passed
 * as the second argument.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取有声书籍详情信息和热门评论
 */

public class HttpGetAudioBookDetailById extends HttpRequestBaseTask<ModelAudioBook> {
    /**
     * Filled by parseJson before the listener is called, and null until a response has been
     * parsed.
     */
    private List<ModelAudioBookComment> hotComment;

    public static HttpGetAudioBookDetailById runTask(int bookId, boolean background, OnHttpRequestListener<ModelAudioBook> listener) {
        HttpGetAudioBookDetailById httpGetAudioBookDetailById = new HttpGetAudioBookDetailById();
        httpGetAudioBookDetailById.getUrlParameters().put("bookId", bookId + "");
        httpGetAudioBookDetailById.getUrlParameters().put("app", "txtreader1");

        httpGetAudioBookDetailById.setBackgroundRequest(background);
        httpGetAudioBookDetailById.setListener(listener);
        httpGetAudioBookDetailById.executeMyExecutor();
        return httpGetAudioBookDetailById;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookDetailById.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        String valueJson = object.getString("value");
        Gson gson = new Gson();
        ModelAudioBook audioBook = gson.fromJson(valueJson, ModelAudioBook.class);

        // Both keys must be present. A missing hotComments throws JSONException here, after the
        // book was already decoded, and the listener is not told of success.
        String hotCommentStr = object.getString("hotComments");
        hotComment = gson.fromJson(hotCommentStr, new TypeToken<List<ModelAudioBookComment>>() {
        }.getType());

        if (mListener != null) {
            mListener.responseSuccess(audioBook, this);
        }
    }

    public List<ModelAudioBookComment> getHotComment() {
        return hotComment;
    }

    public void setHotComment(List<ModelAudioBookComment> hotComment) {
        this.hotComment = hotComment;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
