/*
 * Loads one page of replies that form a conversation under a floor of a topic. runTask maps its
 * six int arguments onto query parameters and starts the task. parseJson converts the "value"
 * array into ModelTopicReply objects and passes them to the listener without the task.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicReplyConversation extends HttpRequestBaseTask<List<ModelTopicReply>> {
    public static void runTask(int page, int size, int topicId, int floor, int replyId, int replyFloor, OnHttpRequestListener<List<ModelTopicReply>> listener) {
        HttpGetTopicReplyConversation task = new HttpGetTopicReplyConversation();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.getUrlParameters().put("floor", "" + floor);
        // replyId goes out under the name "floorId", while replyFloor keeps its own name. All six
        // arguments are ints, so a swapped order still compiles and only shows up as a wrong
        // query.
        task.getUrlParameters().put("floorId", "" + replyId);
        task.getUrlParameters().put("replyFloor", "" + replyFloor);
        task.getUrlParameters().put("topicId", "" + topicId);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getTopicReplyConversation.php";

    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // An absent "value" throws JSONException here, before the listener.
        String valueJson = json.getString("value");
        Type type = new TypeToken<List<ModelTopicReply>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelTopicReply> list = gson.fromJson(valueJson, type);
        if (mListener != null) {
            mListener.responseSuccess(list);
        }
    }
}
