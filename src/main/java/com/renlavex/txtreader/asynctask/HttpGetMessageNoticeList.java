/*
 * Requests one page of notice messages from the reader API and hands the parsed list to a
 * listener. runTask is the entry point: it fills the query parameters, attaches the listener and
 * starts the task. parseJson then turns the response's "value" string into a list of
 * ModelMessageSystem with Gson.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelMessageSystem;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMessageNoticeList extends HttpRequestBaseTask<List<ModelMessageSystem>> {
    /**
     * page and size are sent as decimal strings, so page 2 and size 20 become "2" and "20". openId
     * is added only when AccountManager holds a user; otherwise the request goes without it.
     */
    public static void runTask(int page, int size, final OnHttpRequestListener<List<ModelMessageSystem>> listener) {
        HttpGetMessageNoticeList task = new HttpGetMessageNoticeList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        if (AccountManager.getInstance().getUserInfo() != null)
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getMessageNoticeList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String str = "";
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ModelMessageSystem items instead of generic maps.
        Type t = new TypeToken<List<ModelMessageSystem>>() {
        }.getType();
        List<ModelMessageSystem> r = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // If "value" is missing or fails to parse, the error is passed on as a JSONException
            // and the listener gets no list. A JSON null value comes back from Gson
            // as null, not as an empty list.
            str = jsonObject.getString("value");
            r = gson.fromJson(str, t);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }

        if (mListener != null) {
            mListener.responseSuccess(r, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
