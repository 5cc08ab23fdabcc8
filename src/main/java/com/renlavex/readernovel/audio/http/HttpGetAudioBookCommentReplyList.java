/*
 * Loads one page of replies to an audiobook comment and, where the response includes it, the
 * comment itself. runTask sends the paging values, commentId and needDetail as URL parameters,
 * adds a sort parameter based on a saved preference, and starts the task. It returns void, so the
 * caller reaches the task through the second argument of responseSuccess. parseJson parses the
 * reply list from "value", then tries to parse "comment" and stores it in a field before notifying
 * the listener.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.readernovel.audio.model.ModelAudioBookCommentReply;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有声书评论回复列表
 */

public class HttpGetAudioBookCommentReplyList extends HttpRequestBaseTask<List<ModelAudioBookCommentReply>> {
    public static void runTask(int page, int size, int commentId,int needDetail, OnHttpRequestListener<List<ModelAudioBookCommentReply>> listener) {
        HttpGetAudioBookCommentReplyList task = new HttpGetAudioBookCommentReplyList();

        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // sort=1 is added only when the stored replySort preference is 0; any other value sends no
        // sort parameter.
        if(PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort") == 0){
            task.getUrlParameters().put("sort","1");
        }

        task.getUrlParameters().put("commentId",commentId+"");
        task.getUrlParameters().put("needDetail",needDetail+"");

        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookCommentReplyList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String value = jsonObject.getString("value");

        Type type = new TypeToken<List<ModelAudioBookCommentReply>>() {}.getType();
        Gson gson = new Gson();
        List<ModelAudioBookCommentReply> array = gson.fromJson(value, type);

        try{
            // A failure to read or map "comment" is swallowed, so the replies still reach the
            // listener and getComment returns whatever the field already held.
            comment = gson.fromJson(jsonObject.getString("comment"),ModelAudioBookComment.class);
        }catch (Exception e){}

        if (mListener != null) {
            mListener.responseSuccess(array,this);
        }
    }
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * Holds the parent comment from the response. It stays null when no response has supplied a
     * parseable "comment".
     */
    private ModelAudioBookComment comment;

    public ModelAudioBookComment getComment() {
        return comment;
    }

    public void setComment(ModelAudioBookComment comment) {
        this.comment = comment;
    }
}
