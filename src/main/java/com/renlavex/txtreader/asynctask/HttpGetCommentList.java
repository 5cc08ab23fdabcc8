/*
 * Requests one page of comments for a given contentId and hands them to the listener as a list of
 * ModelComment. runTask puts page, size and contentId in the URL parameters, with no openId, then
 * sets the listener and starts the request. parseJson reads the "value" string and converts it
 * with Gson.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelComment;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCommentList extends HttpRequestBaseTask<List<ModelComment>> {

    public static void runTask(int page, int size, int contentId, OnHttpRequestListener<List<ModelComment>> onHttpResponseListener){

        HttpGetCommentList request = new HttpGetCommentList();
        request.getUrlParameters().put("page", "" + page);
        request.getUrlParameters().put("size", "" + size);
        request.getUrlParameters().put("contentId", "" + contentId);
        request.setListener(onHttpResponseListener);
        request.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getCommentList.php";
    }

    @Override
    protected void parseJson(JSONObject value) throws JSONException {

        // There is no try block here. A missing "value" field ends parseJson with a JSONException
        // before the listener is reached.
        String valueString = value.getString("value");
        Type type = new TypeToken<List<ModelComment>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelComment> modelCommentList = gson.fromJson(valueString, type);
        if (mListener != null) {
            // The task itself is passed along with the list.
            mListener.responseSuccess(modelCommentList, this);
        }
    }
}
