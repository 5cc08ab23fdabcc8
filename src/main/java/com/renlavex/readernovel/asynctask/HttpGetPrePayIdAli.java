/*
 * Requests a prepay order from the reader payment server and hands the server's "value" string to
 * the listener. runTask stores type, userId and money in fields, marks the request as background
 * and runs it. Because isPost returns true, the request carries the body from
 * getStringEntryPostData. That body is a JSON object built from those fields plus the device id
 * and the account's openId, encoded with Cryptor. parseJson passes "value" on unchanged, together
 * with the task.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求支付宝统一下单
 @params type,userId,money,deviceId,openId（加密后以POST发送）
 */

public class HttpGetPrePayIdAli extends HttpRequestBaseTask<String> {

    /**
     * runTask fills these three fields, and getStringEntryPostData copies them into the JSON body.
     * money stays a String, so its text is sent exactly as the caller gave it.
     */
    private int type;
    private int userId;
    private String money;

    public static HttpGetPrePayIdAli runTask(int type, int userId, String money,
                                             OnHttpRequestListener<String> listener) {
        HttpGetPrePayIdAli task = new HttpGetPrePayIdAli();
        task.setMoney(money);
        task.setUserId(userId);
        task.setType(type);
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        JSONObject json = new JSONObject();
        try {
            json.put("app", "txtreader");
            json.put("type", type);
            json.put("money", money);
            json.put("deviceId", deviceId);
            json.put("userId", userId);
            // With no signed-in user, openId gets an empty string instead of an account value.
            json.put("openId", AccountManager.getInstance().getUserInfo() != null ? AccountManager.getInstance()
                    .getUserInfo().getOpenId() : "");
        } catch (Exception e) {
            // A failure while filling the JSON is only printed. Whatever was added before it is
            // still encoded and returned as the body.
            e.printStackTrace();
        }
        return Cryptor.encode(json.toString());
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/payLib/alipayUnifiedOrderV1.php";
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        // Without a listener the "value" key is never read, so a response that lacks it raises no
        // error here.
        if (mListener != null) {
            String value = result.getString("value");
            mListener.responseSuccess(value, this);
        }
    }


    @Override
    protected boolean isPost() {
        return true;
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

    @Override
    public String getContentType() {
        return null;
    }
}
