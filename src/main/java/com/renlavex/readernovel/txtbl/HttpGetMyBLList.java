/*
 * Fetches a page of the book lists the signed-in user created. runTask puts page, size and the
 * user's openId into the URL parameters, attaches the listener and starts the task. It returns the
 * task so the caller keeps a handle on the running request. parseJson decodes the "value" string
 * into ModelBL objects with Gson and forwards them unchanged.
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

/**
 * 我创建的书单
 */
public class HttpGetMyBLList extends HttpRequestBaseTask<List<ModelBL>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/getMyBLList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type collectionType = new TypeToken<List<ModelBL>>() {
        }.getType();
        List<ModelBL> modelBLs = new ArrayList<ModelBL>();
        Gson gson = new Gson();
        // Decoding errors and a missing "value" are caught here; in that case the listener
        // receives the empty list from above.
        try {
            modelBLs = gson.fromJson(object.getString("value"), collectionType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.responseSuccess(modelBLs, this);
        }
    }

    public static HttpGetMyBLList runTask(int page, int size, OnHttpRequestListener<List<ModelBL>> listener) {
        HttpGetMyBLList httpGetMyBLList = new HttpGetMyBLList();
        httpGetMyBLList.getUrlParameters().put("page", "" + page);
        httpGetMyBLList.getUrlParameters().put("size", "" + size);
        // When no user is signed in, the request is sent without openId.
        if (AccountManager.getInstance().getUserInfo() != null) {
            httpGetMyBLList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        httpGetMyBLList.setListener(listener);
        httpGetMyBLList.executeMyExecutor();
        return httpGetMyBLList;
    }

    /**
     * Answers true to the base task's retryRequest check for this request.
     */
    @Override
    protected boolean retryRequest() {
        return true;
    }
}
