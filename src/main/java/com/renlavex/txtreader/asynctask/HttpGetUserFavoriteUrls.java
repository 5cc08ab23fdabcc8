/*
 * Loads one page of the signed-in user's favorite URLs for a tag and asks the server to include
 * their content. The "value" field arrives as Base64 text, which parseJson decodes to UTF-8 JSON.
 * Gson then turns that text into ModelFaviriteUrl objects, and the list and the task go to the
 * listener. Any conversion failure becomes a JSONException, so the listener is not called.
 */
package com.renlavex.txtreader.asynctask;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserFavoriteUrls extends HttpRequestBaseTask<List<ModelFaviriteUrl>> {
    public static void runTask(int page, int size, String tag, OnHttpRequestListener<List<ModelFaviriteUrl>> onHttpRequestListener) {
        HttpGetUserFavoriteUrls task = new HttpGetUserFavoriteUrls();
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // A single tag string is sent under the plural key "tags".
        task.getUrlParameters().put("tags", tag);
        // includeContent is always sent as "1" for this request.
        task.getUrlParameters().put("includeContent","1");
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
        return ConstantsUtil.URL_BASE_READER + "/api/getUserFavoriteUrlsV1.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        String str = json.getString("value");
        try {
            // Decoding comes before Gson because the decoded text, not "value" itself, is the JSON
            // array. Invalid Base64 raises IllegalArgumentException, which this catch does not
            // handle.
            str = new String(Base64.decode(str, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelFaviriteUrl>>() {
        }.getType();
        // If parsing fails, the error is passed on as a JSONException.
        List<ModelFaviriteUrl> list = new ArrayList<>();
        try {
            list = gson.fromJson(str, type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }
}
