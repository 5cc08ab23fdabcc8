/*
 * Fetches the list of topic types with no query parameters and passes the parsed ModelTopicType
 * list, together with the task, to the listener. runTask only attaches the listener and starts the
 * task.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelTopicType;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicTypeList extends HttpRequestBaseTask<List<ModelTopicType>> {

    public static void runTask(OnHttpRequestListener<List<ModelTopicType>> listener) {
        HttpGetTopicTypeList task = new HttpGetTopicTypeList();
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getTopicTypeList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // A response without "value" throws JSONException here and the listener is skipped.
        String valueJson = json.getString("value");
        Type type = new TypeToken<List<ModelTopicType>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelTopicType> list = gson.fromJson(valueJson, type);
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }
}
