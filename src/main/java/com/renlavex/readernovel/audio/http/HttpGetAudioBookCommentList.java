/*
 * Loads one page of comments for an audiobook chapter, together with a separate list of hot
 * comments. runTask sends page, size, bookId and chapterId as URL parameters and starts the task.
 * It returns nothing, so the caller reaches the task only through the second argument of
 * responseSuccess. parseJson reads the page from "value" and the hot list from "ext" before
 * notifying the listener. This lets the listener call getHotComments on the task it receives.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有声书评论列表
 */

public class HttpGetAudioBookCommentList extends HttpRequestBaseTask<List<ModelAudioBookComment>> {


    public static void runTask(int page,int size, int bookId,int chapterId,OnHttpRequestListener<List<ModelAudioBookComment>> listener) {
        HttpGetAudioBookCommentList task = new HttpGetAudioBookCommentList();
        task.getUrlParameters().put("page",page+"");
        task.getUrlParameters().put("size",size+"");
        task.getUrlParameters().put("bookId",bookId+"");
        task.getUrlParameters().put("chapterId",chapterId+"");

        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookCommentList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String value = jsonObject.getString("value");

        Type type = new TypeToken<List<ModelAudioBookComment>>() {}.getType();
        Gson gson = new Gson();
        List<ModelAudioBookComment> array = gson.fromJson(value, type);


        // Both keys are required. getString throws JSONException when "ext" is absent, and the
        // listener is then not called even though the page itself parsed.
        hotComments = gson.fromJson(jsonObject.getString("ext"), type);

        if (mListener != null) {
            mListener.responseSuccess(array,this);
        }
    }

    /**
     * Holds the hot comments from the latest response; it stays null until parseJson has run.
     */
    private List<ModelAudioBookComment> hotComments;

    public List<ModelAudioBookComment> getHotComments() {
        return hotComments;
    }

    public void setHotComments(List<ModelAudioBookComment> hotComments) {
        this.hotComments = hotComments;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
