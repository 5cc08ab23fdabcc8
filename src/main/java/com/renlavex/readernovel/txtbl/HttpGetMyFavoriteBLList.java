/*
 * Fetches a page of the book lists the signed-in user has favorited, using the same flow as the
 * created-lists request but a different endpoint. runTask puts page, size and, when available,
 * openId into the URL parameters, attaches the listener, starts the task and returns it. parseJson
 * decodes "value" into ModelBL objects with Gson and hands them to the listener without marking
 * their books as not local.
 */
package com.renlavex.readernovel.txtbl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyFavoriteBLList extends HttpRequestBaseTask<List<ModelBL>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE +
                "/BestNovel/booklist/txtreader/getMyFavoriteBLList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type collectionType = new TypeToken<List<ModelBL>>() {
        }.getType();
        List<ModelBL> modelBLs = new ArrayList<ModelBL>();
        Gson gson = new Gson();
        try {
            // If "value" is missing or is not a valid JSON array of lists, the exception is caught
            // and the listener gets the empty list built above.
            modelBLs = gson.fromJson(object.getString("value"), collectionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(modelBLs, this);
        }
    }

    /**
     * Numbers are sent as decimal text, so page 1 with size 20 gives page="1" and size="20".
     */
    public static HttpGetMyFavoriteBLList runTask(int page, int size, OnHttpRequestListener<List<ModelBL>> listener) {
        HttpGetMyFavoriteBLList httpGetMyFavoriteBLList = new HttpGetMyFavoriteBLList();
        httpGetMyFavoriteBLList.getUrlParameters().put("page", "" + page);
        httpGetMyFavoriteBLList.getUrlParameters().put("size", "" + size);
        if (AccountManager.getInstance().getUserInfo() != null) {
            httpGetMyFavoriteBLList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        httpGetMyFavoriteBLList.setListener(listener);
        httpGetMyFavoriteBLList.executeMyExecutor();
        return httpGetMyFavoriteBLList;
    }

    /**
     * Answers true to the base task's retryRequest check.
     */
    @Override
    protected boolean retryRequest() {
        return true;
    }
}
