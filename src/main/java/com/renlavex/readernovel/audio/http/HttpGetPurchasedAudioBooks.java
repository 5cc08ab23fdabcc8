/*
 * Lists one page of audio books the signed-in user has bought. runTask sends page and size, plus
 * the user's openId when a user is signed in, and starts the task without returning it. parseJson
 * decodes the value field into a list of ModelAudioBook for the listener.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取已购买的有声书籍列表
 */

public class HttpGetPurchasedAudioBooks extends HttpRequestBaseTask<List<ModelAudioBook>> {

    public static void runTask( int page, int size,
                               OnHttpRequestListener<List<ModelAudioBook>> listener) {
        HttpGetPurchasedAudioBooks httpGetPurchasedAudioBooks = new HttpGetPurchasedAudioBooks();
        httpGetPurchasedAudioBooks.getUrlParameters().put("page", page + "");
        httpGetPurchasedAudioBooks.getUrlParameters().put("size", size + "");

        // Without a signed-in user no openId is added, and the request is still sent.
        if (AccountManager.getInstance().getUserInfo() != null) {
            httpGetPurchasedAudioBooks.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }

        httpGetPurchasedAudioBooks.setListener(listener);
        httpGetPurchasedAudioBooks.executeMyExecutor();
    }


    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/getPurchasedAudioBooks.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        // Nothing is caught here: a missing value key throws JSONException out of parseJson, and
        // the listener is not called with success.
        String valueStr = object.getString("value");

        Type listType = new TypeToken<List<ModelAudioBook>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelAudioBook> list = gson.fromJson(valueStr, listType);
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
