/*
 * Requests one page of topics for a book and delivers them through the listener. runTask sets the
 * query parameters, attaches the listener and starts the task. parseJson later turns the "value"
 * array into ModelTopic objects and stores an optional "topTopic" on the task. The task itself is
 * passed to responseSuccess, so the listener can read that extra topic through getTopTopic.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicList extends HttpRequestBaseTask<List<ModelTopic>> {

    /**
     * Filled by parseJson before the listener is called, and stays null when the response has no
     * parseable "topTopic".
     */
    private ModelTopic topTopic;

    public static void runTask(int userId, String openId, int page, int size, int bookId, OnHttpRequestListener<List<ModelTopic>> listener) {
        HttpGetTopicList task = new HttpGetTopicList();
        task.getUrlParameters().put("book", "" + bookId);
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // userId is sent only when it is positive and openId only when it is non-null, so an
        // anonymous call leaves out both.
        if (userId > 0) {
            task.getUrlParameters().put("userId", "" + userId);
        }
        if (openId != null) {
            task.getUrlParameters().put("openId", openId);
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getTopicList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // getString throws JSONException when "value" is absent, so parsing stops before the
        // listener is reached.
        String valueJson = json.getString("value");
        Type type = new TypeToken<List<ModelTopic>>() {
        }.getType();
        Gson gson = new Gson();
        // Read before the listener fires so that getTopTopic already holds it inside the callback;
        // any failure here is ignored and the list is still delivered.
        try {
            topTopic = gson.fromJson(json.getString("topTopic"), ModelTopic.class);
        } catch (Exception e) {

        }
        List<ModelTopic> list = gson.fromJson(valueJson, type);
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    public ModelTopic getTopTopic() {
        return topTopic;
    }

    public void setTopTopic(ModelTopic topTopic) {
        this.topTopic = topTopic;
    }
}
