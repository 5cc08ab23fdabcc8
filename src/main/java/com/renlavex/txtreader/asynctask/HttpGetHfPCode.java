/*
 * Sends a POST request describing a payment amount, type, user and device, and passes the string
 * from the response's "value" field to the listener. runTask stores type, userId and money on a
 * new instance before starting it, so they are in place when getStringEntryPostData builds the
 * body. It also returns that instance to the caller. The body is a JSON object passed through
 * Cryptor.encode, and the URL is a fixed address instead of one built from ConstantsUtil.
 */
package com.renlavex.txtreader.asynctask;

import android.os.Build;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetHfPCode extends HttpRequestBaseTask<String> {

    private int type;
    private int userId;
    private String money;

    public static HttpGetHfPCode runTask(int type, int userId, String money, OnHttpRequestListener<String> onHttpResponseListener){

        HttpGetHfPCode request = new HttpGetHfPCode();
        request.setMoney(money);
        request.setUserId(userId);
        request.setType(type);
        request.setListener(onHttpResponseListener);
        request.setBackgroundRequest(true);
        request.executeMyExecutor();
        return request;
    }

    @Override
    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", "txtreader");
            jsonObject.put("type",type);
            jsonObject.put("money", money);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("userId", userId);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("product", Build.PRODUCT);
            jsonObject.put("hardware", Build.HARDWARE);
            jsonObject.put("board", Build.BOARD);
            jsonObject.put("device", Build.DEVICE);
            // Without a signed-in user, openId is sent as an empty string instead of being left
            // out, unlike the URL-parameter tasks.
            jsonObject.put("openId", AccountManager.getInstance().getUserInfo()!=null
                    ?AccountManager.getInstance().getUserInfo().getOpenId():""
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Cryptor.encode(jsonObject.toString());
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    protected String getUrl() {
        return "https://m.reader.example/api/xtfhy/txtreader/getHfPCode.php";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject value) throws JSONException {
        // The listener receives the raw "value" string and this task. A missing field throws a
        // JSONException before that call.
        if (mListener != null) {
            mListener.responseSuccess(value.getString("value"), this);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
