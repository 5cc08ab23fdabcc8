/*
 * Fetches the content of one saved favorite by its id and delivers it as decoded text. runTask
 * sends favoriteId and, when an account is signed in, its open id. parseJson Base64-decodes
 * "value" as UTF-8 and passes the text with the task to the listener.
 */
package com.renlavex.txtreader.asynctask;

import android.util.Base64;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

// The "value" field holds Base64-encoded UTF-8 text
public class HttpGetUserFavoriteContentById extends HttpRequestBaseTask<String> {
    public static void runTask(int favoriteId, OnHttpRequestListener<String> onHttpRequestListener) {
        HttpGetUserFavoriteContentById task = new HttpGetUserFavoriteContentById();
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.getUrlParameters().put("favoriteId", favoriteId + "");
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
        return ConstantsUtil.URL_BASE_READER + "/api/getUserFavoriteContentById.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // getString throws JSONException when "value" is missing, so the listener is skipped.
        String str = json.getString("value");
        try {
            // The String constructor that takes a charset name forces the
            // UnsupportedEncodingException catch, and UTF-8 is a standard Java charset. Invalid
            // Base64 raises IllegalArgumentException from Base64.decode, which this catch does not
            // handle.
            str = new String(Base64.decode(str, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(str, this);
        }
    }
}
