/*
 * Loads the VIP purchase history as a list of ModelRechargeHistory. runTask sends the device ID as
 * clientId on every call, and it adds openId only for a signed-in user. It then sets the listener
 * and starts the request. parseJson reads the JSON text in "value", converts it with Gson, and
 * hands the list to the listener when one is attached.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelRechargeHistory;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBuyVipHistory extends HttpRequestBaseTask<List<ModelRechargeHistory>> {

    public static void runTask(OnHttpRequestListener<List<ModelRechargeHistory>> onHttpResponseListener){
        HttpGetBuyVipHistory request = new HttpGetBuyVipHistory();
        request.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());
        // The paging is hard-coded: page 0 and size 1000 cover at most 1000 records in one
        // response, and callers cannot ask for more or fewer.
        request.getUrlParameters().put("page", "0");
        request.getUrlParameters().put("size", "1000");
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
        return ConstantsUtil.URL_BASE_READER + "/api/getBuyVipHistory.php";
    }

    @Override
    protected void parseJson(JSONObject value) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelRechargeHistory>>() {
        }.getType();
        // If "value" is missing or fails to parse, the error is logged and passed on as a
        // JSONException.
        List<ModelRechargeHistory> modelRechargeHistories = new ArrayList<ModelRechargeHistory>();
        try {
            modelRechargeHistories = gson.fromJson(value.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        // Only the list is passed on; the listener does not get this task as a second argument.
        if (mListener != null) {
            mListener.responseSuccess(modelRechargeHistories);
        }
    }
}
