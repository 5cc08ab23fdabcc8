/*
 * Loads one page of ModelVideoRewardHistory records for the current account. runTask sends page
 * and size, plus the open id when an account is signed in, then starts the task. parseJson
 * converts "value" with Gson and delivers the list with the task. Any failure to read or convert
 * "value" is rethrown as JSONException, so the listener is called only after a successful parse.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelVideoRewardHistory;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetVideoRewardHistory extends HttpRequestBaseTask<List<ModelVideoRewardHistory>> {
    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelVideoRewardHistory>> onHttpRequestListener) {
        HttpGetVideoRewardHistory task = new HttpGetVideoRewardHistory();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // Without a signed-in account the request goes out with no openId at all.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(onHttpRequestListener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getVideoRewardHistory.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Type type = new TypeToken<List<ModelVideoRewardHistory>>() {
        }.getType();
        // If "value" is missing or malformed, the error is passed on as a JSONException.
        List<ModelVideoRewardHistory> list = new ArrayList<ModelVideoRewardHistory>();
        Gson gson = new Gson();
        try {
            // getString and fromJson share one try, so a missing "value" and a malformed one both
            // end as the same JSONException.
            list = gson.fromJson(json.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }
}
