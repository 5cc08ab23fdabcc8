/*
 * Fetches one page of replies within a conversation under a comment and hands the decoded list to
 * the listener. runTask puts the page, size, commentId, floor, floorId and replyFloor into URL
 * parameters. parseJson decodes the "value" string into a list of ModelCommentReply.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelCommentReply;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCommentReplyConversation extends HttpRequestBaseTask<List<ModelCommentReply>> {
    public static void runTask(int page, int size, int commentId, int floor, int floorId, int replyFloor, OnHttpRequestListener<List<ModelCommentReply>> listener) {
        HttpGetCommentReplyConversation task = new HttpGetCommentReplyConversation();
        // Numbers are turned into strings by concatenation with "", so page 2 is sent as "2".
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.getUrlParameters().put("floor", "" + floor);
        task.getUrlParameters().put("floorId", "" + floorId);
        task.getUrlParameters().put("replyFloor", "" + replyFloor);
        task.getUrlParameters().put("commentId", "" + commentId);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected boolean retryRequest() {
        // Returns true for the base task's retryRequest hook, unlike HttpGetCoinCount, which
        // leaves it alone.
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getCommentReplyConversation.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        // "value" must be present; getString throws JSONException otherwise, and the listener is
        // not called.
        String value = response.getString("value");
        // The anonymous TypeToken subclass keeps the generic element type that Gson needs to build
        // ModelCommentReply items rather than untyped maps.
        Type type = new TypeToken<List<ModelCommentReply>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelCommentReply> array = gson.fromJson(value, type);
        if (mListener != null) {
            // Uses the one-argument responseSuccess, so the listener is not given this task.
            mListener.responseSuccess(array);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
