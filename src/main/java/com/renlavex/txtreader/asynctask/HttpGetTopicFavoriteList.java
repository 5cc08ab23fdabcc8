/*
 * Fetches one page of the favorite list for a topic as ModelPlayer entries. runTask sends page,
 * size and topicId as query parameters, with no openId, and starts the task. parseJson maps the
 * "value" string to a list with Gson and passes it to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicFavoriteList extends HttpRequestBaseTask<List<ModelPlayer>> {

    public static void runTask(int page, int size, int topicId, final OnHttpRequestListener<List<ModelPlayer>> listener) {
        HttpGetTopicFavoriteList task = new HttpGetTopicFavoriteList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // All three values are sent as decimal strings; for example, topicId 7 becomes "7". Any
        // int, including zero or a negative number, is sent as is.
        task.getUrlParameters().put("topicId", topicId + "");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getTopicFavoriteList.php";
    }

    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String str = "";
        Type t = new TypeToken<List<ModelPlayer>>() {
        }.getType();
        // This is only a default: Gson's result or a thrown JSONException always replaces it
        // before the listener is reached.
        List<ModelPlayer> r = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Parse errors are printed and passed on as a JSONException. A JSON null in "value"
            // gives null from Gson.
            str = jsonObject.getString("value");
            r = gson.fromJson(str, t);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }

        if (mListener != null) {
            mListener.responseSuccess(r);
        }
    }
}
