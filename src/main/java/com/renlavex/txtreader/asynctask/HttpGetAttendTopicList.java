/*
 * Requests one page of the topics the signed-in user takes part in and hands them to a listener as
 * a list of ModelTopic. runTask builds a new request, fills the page, size and optional openId URL
 * parameters, attaches the listener and then starts it with executeMyExecutor. The listener is set
 * before that call so that mListener is in place when parseJson runs. getStringEntryPostData
 * returns null, so no body is built. parseJson turns the JSON array text in the response's "value"
 * field into the list.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 获取用户参与的话题列表
 */

public class HttpGetAttendTopicList extends HttpRequestBaseTask<List<ModelTopic>> {

    public static void runTask(int page,int size,OnHttpRequestListener<List<ModelTopic>> onHttpResponseListener){
        HttpGetAttendTopicList request = new HttpGetAttendTopicList();
        request.getUrlParameters().put("page", "" + page);
        request.getUrlParameters().put("size", "" + size);
        // openId is added only when user info exists; otherwise only page and size are sent.
        if (AccountManager.getInstance().getUserInfo()!=null){
            request.getUrlParameters().put("openId",
                    AccountManager.getInstance().getUserInfo().getOpenId());
        }
        request.setListener(onHttpResponseListener);
        request.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getAttendTopicList.php";
    }

    @Override
    protected void parseJson(JSONObject value) throws JSONException {
        Type type = new TypeToken<List<ModelTopic>>() {
        }.getType();
        // This starts as an empty list. If "value" is missing or malformed, the error is logged
        // and passed on as a JSONException.
        List<ModelTopic> modelFeedbacks = new ArrayList<ModelTopic>();
        Gson gson = new Gson();
        try {
            modelFeedbacks = gson.fromJson(value.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        // With no listener attached, the parsed list is dropped.
        if (mListener != null) {
            mListener.responseSuccess(modelFeedbacks);
        }
    }
}
