/*
 * Fetches one page of the replies to a comment and passes the decoded list to the listener. The
 * page, size and commentId go into URL parameters, and the response's "value" string is decoded
 * into a list of ModelCommentReply.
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

public class HttpGetCommentReplyList extends HttpRequestBaseTask<List<ModelCommentReply>> {
    public static void runTask(int page, int size, int commentId, OnHttpRequestListener<List<ModelCommentReply>> listener) {
        HttpGetCommentReplyList task = new HttpGetCommentReplyList();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // Unlike the conversation request, only commentId identifies what to load; no floor values
        // are sent.
        task.getUrlParameters().put("commentId", "" + commentId);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getCommentReplyList.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        // A missing "value" makes getString throw JSONException, so no result reaches the
        // listener.
        String value = response.getString("value");
        Type type = new TypeToken<List<ModelCommentReply>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelCommentReply> array = gson.fromJson(value, type);
        if (mListener != null) {
            // Only the list is passed; this task is not handed to the listener.
            mListener.responseSuccess(array);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
