/*
 * Fetches ModelRechargeHistory records from the getBuyYVipHistory endpoint and passes them to a
 * listener as one list. runTask fills the URL parameters with the device id, the openId when a
 * user is logged in, and a fixed page and size, then starts the task. parseJson reads the
 * response's "value" field with Gson and reports the list through responseSuccess.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelRechargeHistory;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBuyYVipHistory extends HttpRequestBaseTask<List<ModelRechargeHistory>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/BestNovel/vv/getBuyYVipHistory.php";
    }

    @Override
    protected void parseJson(JSONObject js) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelRechargeHistory>>() {
        }.getType();
        // Empty by default, so when "value" is missing or does not parse the error is logged and
        // the listener receives an empty list as a success.
        List<ModelRechargeHistory> value = new ArrayList<>();
        try {
            value = gson.fromJson(js.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(value, this);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelRechargeHistory>> listener) {
        HttpGetBuyYVipHistory task = new HttpGetBuyYVipHistory();
        task.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());
        // Without user info no openId is sent, and the request identifies only the device.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        // Page and size are constants here: page "0" and size "1000" request one page of up to
        // 1000 rows.
        task.getUrlParameters().put("page", "0");
        task.getUrlParameters().put("size", "1000");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        // Returns null because nothing is sent as a body; the URL parameters carry the request.
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
