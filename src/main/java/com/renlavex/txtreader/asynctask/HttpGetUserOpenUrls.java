/*
 * Loads one page of URL entries for the user given by userId, whatever account is signed in.
 * runTask sends page, size and userId and starts the task. parseJson converts the "value" array
 * into ModelFaviriteUrl objects and hands them, with the task, to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserOpenUrls extends HttpRequestBaseTask<List<ModelFaviriteUrl>> {

    public static void runTask(int userId, int page, int size, OnHttpRequestListener<List<ModelFaviriteUrl>> onHttpRequestListener) {
        HttpGetUserOpenUrls task = new HttpGetUserOpenUrls();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // No openId is sent; the user is chosen only by the numeric userId argument.
        task.getUrlParameters().put("userId", "" + userId);
        task.setListener(onHttpRequestListener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getUserOpenUrls.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelFaviriteUrl>>() {
        }.getType();
        // A missing or malformed "value" is passed on as a JSONException.
        List<ModelFaviriteUrl> list = new ArrayList<ModelFaviriteUrl>();
        try {
            // A failed read or conversion of "value" is rethrown as JSONException, so the listener
            // is reached only after a parse that succeeded.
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
