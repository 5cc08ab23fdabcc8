/*
 * Loads one page of replies for a topic, optionally together with the topic and its vote data.
 * runTask reads the saved "replySort" preference and the signed-in account to decide which query
 * parameters to add, then starts the task. parseJson parses the reply list first, then tries
 * "topic", "voteItemId" and "voteItems" one at a time, each in its own try, so a missing field
 * only leaves its member unset. The task is passed to responseSuccess so that the listener can
 * read those members through the getters.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.model.ModelTopicVoteItem;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicReplyList extends HttpRequestBaseTask<List<ModelTopicReply>> {

    /**
     * Holds the parsed topic, and stays null when the response lacks a parseable "topic".
     */
    private ModelTopic topic;
    /**
     * Stays null when "voteItems" is missing or cannot be converted.
     */
    private List<ModelTopicVoteItem> voteItems;
    /**
     * Stays 0 when "voteItemId" is absent or not an int.
     */
    private int voteItemId;

    public static void runTask(int page, int size, int topicId, int needDetail, String topicType, OnHttpRequestListener<List<ModelTopicReply>> listener) {
        HttpGetTopicReplyList task = new HttpGetTopicReplyList();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // A stored replySort of 0 sends sort=1; any other stored value leaves the sort parameter
        // out.
        if (PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort") == 0) {
            task.getUrlParameters().put("sort", "" + 1);
        }
        task.getUrlParameters().put("topicId", "" + topicId);
        task.getUrlParameters().put("needDetail", "" + needDetail);
        if (topicType != null) {
            task.getUrlParameters().put("topicType", topicType);
        }
        // openId is added only when an account is signed in.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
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
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getTopicReplyList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        String valueJson = json.getString("value");
        Type type = new TypeToken<List<ModelTopicReply>>() {
        }.getType();
        Gson gson = new Gson();
        // The reply list is parsed outside any try, so a bad "value" ends parsing with an
        // exception before the optional fields are read.
        List<ModelTopicReply> list = gson.fromJson(valueJson, type);
        try {
            ModelTopic topic = gson.fromJson(json.getString("topic"), ModelTopic.class);
            this.topic = topic;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Separate try blocks keep one bad optional field from wiping out the others.
        try {
            voteItemId = json.getInt("voteItemId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Type voteItemsType = new TypeToken<List<ModelTopicVoteItem>>() {
            }.getType();
            voteItems = gson.fromJson(json.getString("voteItems"), voteItemsType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    public ModelTopic getTopic() {
        return topic;
    }

    public void setTopic(ModelTopic topic) {
        this.topic = topic;
    }

    public List<ModelTopicVoteItem> getVoteItems() {
        return voteItems;
    }

    public void setVoteItems(List<ModelTopicVoteItem> voteItems) {
        this.voteItems = voteItems;
    }

    public int getVoteItemId() {
        return voteItemId;
    }

    public void setVoteItemId(int voteItemId) {
        this.voteItemId = voteItemId;
    }

}
