/*
 * Fetches one page of the topic blacklist and delivers it as a list of ModelTopicBlackList.
 * runTask adds openId only when BusinessUtil.isBindAccount() is true, then adds page and size,
 * sets the caller's background flag, attaches the listener and starts the task. parseJson reads
 * the "value" string and maps it with Gson, using a TypeToken for the list type.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelTopicBlackList;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicBlackList extends HttpRequestBaseTask<List<ModelTopicBlackList>> {

    public static void runTask(int page, int size, boolean backgroundRequest, final OnHttpRequestListener<List<ModelTopicBlackList>> listener) {
        HttpGetTopicBlackList task = new HttpGetTopicBlackList();
        if (BusinessUtil.isBindAccount())
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.setBackgroundRequest(backgroundRequest);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getTopicBlackList.php";
    }

    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String str = "";
        Type t = new TypeToken<List<ModelTopicBlackList>>() {
        }.getType();
        // The default list never reaches the listener: either Gson's result replaces it or the
        // block throws.
        List<ModelTopicBlackList> r = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // If "value" is missing or malformed, the exception is printed and passed on as a
            // JSONException. A JSON null value yields null.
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
