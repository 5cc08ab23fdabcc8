/*
 * Fetches one page of players linked to a topic's praise list and hands the parsed ModelPlayer
 * list to the listener. runTask puts page, size and topicId into the query parameters and starts
 * the task, and parseJson reads the "value" array with Gson.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicPraiseList extends HttpRequestBaseTask<List<ModelPlayer>> {
    public static void runTask(int page, int size, int id, OnHttpRequestListener<List<ModelPlayer>> listener) {
        HttpGetTopicPraiseList task = new HttpGetTopicPraiseList();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // The argument id is sent under the name "topicId".
        task.getUrlParameters().put("topicId", "" + id);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getTopicPraiseList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // A response without "value" throws JSONException here, so the listener is not called.
        String valueJson = json.getString("value");
        Type type = new TypeToken<List<ModelPlayer>>() {

        }.getType();
        Gson gson = new Gson();
        List<ModelPlayer> list = gson.fromJson(valueJson, type);
        if (mListener != null) {
            // Unlike most tasks here, only the list is passed, without the task itself.
            mListener.responseSuccess(list);
        }
    }
}
