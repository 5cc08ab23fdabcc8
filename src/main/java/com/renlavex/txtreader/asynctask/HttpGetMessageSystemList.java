/*
 * Fetches one page of system messages and passes them to a listener as a list of
 * ModelMessageSystem. runTask builds the query from page, size and the stored user's openId when
 * there is one, then starts the task. parseJson reads the "value" string from the response and
 * maps it with Gson.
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

public class HttpGetMessageSystemList extends HttpRequestBaseTask<List<ModelMessageSystem>> {
    public static void runTask(int page, int size, final OnHttpRequestListener<List<ModelMessageSystem>> listener) {
        HttpGetMessageSystemList task = new HttpGetMessageSystemList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // Without a stored user, the request carries only page and size.
        if (AccountManager.getInstance().getUserInfo() != null)
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getMessageSystemList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String str = "";
        // An anonymous TypeToken carries List<ModelMessageSystem> past type erasure, so Gson knows
        // the element type.
        Type t = new TypeToken<List<ModelMessageSystem>>() {
        }.getType();
        List<ModelMessageSystem> r = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Parse failures are printed and rethrown as a JSONException. The listener
            // receives null if the server sends a JSON null.
            str = jsonObject.getString("value");
            r = gson.fromJson(str, t);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }

        // The task is passed along with the list, which gives the listener access to the request
        // that produced it.
        if (mListener != null) {
            mListener.responseSuccess(r, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
