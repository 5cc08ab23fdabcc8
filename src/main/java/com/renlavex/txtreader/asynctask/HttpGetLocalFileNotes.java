/*
 * Retrieves one page of the user's notes on local files as ModelLocalFileNote entries. runTask
 * adds openId only when both the user info and its openId are non-null, then sets the listener and
 * starts the request. parseJson passes the "value" string through BusinessUtil.decodeKeyForObject,
 * and Gson reads the decoded text rather than the raw field. This class alone among these tasks
 * overrides retryRequest, returning true.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelLocalFileNote;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetLocalFileNotes extends HttpRequestBaseTask<List<ModelLocalFileNote>>{

    public static void runTask(int page,int size, OnHttpRequestListener<List<ModelLocalFileNote>> onHttpResponseListener){

        HttpGetLocalFileNotes request = new HttpGetLocalFileNotes();
        request.getUrlParameters().put("page", "" + page);
        request.getUrlParameters().put("size", "" + size);
        // The extra null check on getOpenId keeps a null value out of the URL parameters.
        if (AccountManager.getInstance().getUserInfo()!=null && AccountManager.getInstance().getUserInfo().getOpenId() !=null){
            request.getUrlParameters().put("openId",
                    AccountManager.getInstance().getUserInfo().getOpenId());
        }
        request.setListener(onHttpResponseListener);
        request.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getLocalFileNotes.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // The field is decoded first and only then converted, so Gson never sees the raw "value"
        // text.
        String result = BusinessUtil.decodeKeyForObject(jsonObject.getString("value"));
        Type type = new TypeToken<List<ModelLocalFileNote>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelLocalFileNote> localFileNoteList = gson.fromJson(result, type);
        if (mListener != null) {
            mListener.responseSuccess(localFileNoteList, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
