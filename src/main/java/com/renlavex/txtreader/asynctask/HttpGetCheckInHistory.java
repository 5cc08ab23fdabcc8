/*
 * Requests one page of check-in records as a list of ModelCheckInHistory. runTask writes the page
 * number and page size into the URL parameters, adds openId only when user info exists, sets the
 * listener and starts the request. parseJson converts the JSON text in the response's "value"
 * field with Gson and delivers the list to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelCheckInHistory;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到任务记录列表
 */

public class HttpGetCheckInHistory extends HttpRequestBaseTask<List<ModelCheckInHistory>> {

    public static void runTask(int pageNo, int pageSize, OnHttpRequestListener<List<ModelCheckInHistory>> onHttpResponseListener){
        HttpGetCheckInHistory request = new HttpGetCheckInHistory();
        // The ints are sent as decimal strings, so pageNo 2 and pageSize 20 become "2" and "20".
        // The values are passed through unchanged, so any range rule is left to the server.
        request.getUrlParameters().put("page", pageNo+"");
        request.getUrlParameters().put("size", pageSize+"");
        if (AccountManager.getInstance().getUserInfo()!=null){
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
        return ConstantsUtil.URL_BASE_READER + "/api/getCheckInHistory.php";
    }

    @Override
    protected void parseJson(JSONObject value) throws JSONException {
        Type type = new TypeToken<List<ModelCheckInHistory>>() {
        }.getType();
        // If "value" is missing or malformed, the exception is logged and passed on as a
        // JSONException.
        List<ModelCheckInHistory> checkInHistories = new ArrayList<ModelCheckInHistory>();
        Gson gson = new Gson();
        try {
            checkInHistories = gson.fromJson(value.getString("value"),type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        // If no listener is set, the parsed records are dropped.
        if (mListener != null) {
            mListener.responseSuccess(checkInHistories);
        }
    }
}
