/*
 * Fetches the VIP rights list for this app from the server and hands it to the listener as a list
 * of strings. runTask adds the app parameter, configures the task and starts it. parseJson later
 * records the "ext" string as the price before decoding "value".
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取VIP特权
 */
public class HttpGetVipRights extends HttpRequestBaseTask<List<String>> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getVipRightsV2.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // This is read before the list is decoded, so a response without "ext" throws here and the
        // listener is never called.
        price = jsonObject.getString("ext");
        Type type = new TypeToken<List<String>>() {}.getType();
        List<String> list = new ArrayList<>();
        Gson gson = new Gson();
        // A malformed "value" is only logged, and the listener then receives the empty list
        // created above.
        try {
            list = gson.fromJson(jsonObject.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mListener) {
            mListener.responseSuccess(list, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
    public static HttpGetVipRights runTask(OnHttpRequestListener<List<String>>  listenerr) {
        HttpGetVipRights task = new HttpGetVipRights();
        task.getUrlParameters().put("app", "txtreader");
        task.setBackgroundRequest(true);
        task.setListener(listenerr);
        task.executeMyExecutor();
        return task;
    }
    /**
     * Holds the "ext" string of the last parsed response and stays null until parseJson runs.
     */
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
