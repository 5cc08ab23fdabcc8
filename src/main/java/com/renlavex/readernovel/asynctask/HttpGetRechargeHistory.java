/*
 * Fetches the VIP purchase history for this device and, when a user is signed in, for that user's
 * openId. runTask asks for page 1 with a page size of 1000, so a single request covers up to 1000
 * records, then runs the task. parseJson falls back to an empty list when the response cannot be
 * parsed and reports success either way.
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

/**
 * 由服务器获得充值历史记录
 *
 */

public class HttpGetRechargeHistory extends
        HttpRequestBaseTask<List<ModelRechargeHistory>> {

    public static void runTask(OnHttpRequestListener<List<ModelRechargeHistory>> listener) {
        HttpGetRechargeHistory task = new HttpGetRechargeHistory();
        // Here the device id goes under the key clientId rather than deviceId.
        task.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());

        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance()
                    .getUserInfo().getOpenId());
        }
        task.getUrlParameters().put("pageIndex", "1");
        task.getUrlParameters().put("pageSize", "1000");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {

        return ConstantsUtil.URL_BASE_READER + "/api/getBuyVipHistory.php";

    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelRechargeHistory>>() {
        }.getType();
        // The list starts empty so that a missing "value" key or malformed JSON, both caught
        // below, still reach the listener as an empty result instead of an exception.
        List<ModelRechargeHistory> list = new ArrayList<ModelRechargeHistory>();
        try {
            list = gson.fromJson(result.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null)
            mListener.responseSuccess(list, this);

    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
