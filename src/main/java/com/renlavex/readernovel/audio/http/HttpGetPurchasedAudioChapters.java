/*
 * Lists one page of the chapters the signed-in user has bought for a given audio book. runTask
 * sends page, size and bookId, adds openId only when a user is signed in, and starts the task.
 * parseJson decodes the value field into ModelPurchasedChapter items for the listener.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.model.ModelPurchasedChapter;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取已购买的列表
 */

public class HttpGetPurchasedAudioChapters extends HttpRequestBaseTask<List<ModelPurchasedChapter>> {

    public static void runTask(int page, int size, int bookId,
                               OnHttpRequestListener<List<ModelPurchasedChapter>> listener) {
        HttpGetPurchasedAudioChapters httpGetPurchasedChapters = new HttpGetPurchasedAudioChapters();
        httpGetPurchasedChapters.getUrlParameters().put("page", page + "");
        httpGetPurchasedChapters.getUrlParameters().put("size", size + "");
        httpGetPurchasedChapters.getUrlParameters().put("bookId", bookId + "");

        // When no user is signed in, the request carries no openId at all.
        if (AccountManager.getInstance().getUserInfo() != null) {
            httpGetPurchasedChapters.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }

        httpGetPurchasedChapters.setListener(listener);
        httpGetPurchasedChapters.executeMyExecutor();
    }


    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/getPurchasedAudioChapters.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        // Errors are not caught: a missing value throws JSONException and a malformed list makes
        // Gson throw, so no success is reported in either case.
        String valueStr = object.getString("value");

        Type listType = new TypeToken<List<ModelPurchasedChapter>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelPurchasedChapter> list = gson.fromJson(valueStr, listType);
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
