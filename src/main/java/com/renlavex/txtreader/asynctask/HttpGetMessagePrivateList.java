/*
 * Requests one page of private messages from the reader API and delivers them as a list of
 * ModelMessagePrivate. runTask sets page, size and, when a user is stored, openId as query
 * parameters, then attaches the listener and starts the task. parseJson decodes the "value" field
 * with Gson and passes the list, together with the task itself, to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelMessagePrivate;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMessagePrivateList extends HttpRequestBaseTask<List<ModelMessagePrivate>> {
    public static void runTask(int page, int size, final OnHttpRequestListener<List<ModelMessagePrivate>> listener) {
        HttpGetMessagePrivateList task = new HttpGetMessagePrivateList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        if (AccountManager.getInstance().getUserInfo() != null)
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getMessagePrivateList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String str = "";
        Type t = new TypeToken<List<ModelMessagePrivate>>() {
        }.getType();
        // This empty list is only a default. The try block either replaces it with Gson's result
        // or throws, so it never reaches the listener.
        List<ModelMessagePrivate> r = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // A missing or malformed "value" is passed on to the caller as a JSONException.
            // A JSON null value yields null from Gson.
            str = jsonObject.getString("value");
            r = gson.fromJson(str, t);
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf guards against a null exception message, which becomes the text
            // "null" instead of a null argument.
            throw new JSONException(String.valueOf(e.getMessage()));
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
