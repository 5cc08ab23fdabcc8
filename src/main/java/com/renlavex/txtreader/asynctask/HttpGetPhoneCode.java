/*
 * Asks the reader API to send a verification code to a phone number. runTask stores the phone and
 * the forceUnbind flag, marks the request as background work, starts it and returns the task to
 * the caller. The request is a POST whose body getStringEntryPostData builds as a JSON object
 * passed through Cryptor.encode. parseJson hands the server's "value" string to the listener
 * unchanged.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPhoneCode extends HttpRequestBaseTask<String> {

    private String phone;

    /**
     * forceUnbind is sent as is, as an int, in the body's "forceUnbind" field.
     */
    private int forceUnbind;

    public static HttpGetPhoneCode runTask(String phone, int forceUnbind, final OnHttpRequestListener<String> listener) {
        HttpGetPhoneCode task = new HttpGetPhoneCode();
        task.setListener(listener);
        task.setPhone(phone);
        task.setForceUnbind(forceUnbind);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();

        return task;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getPhoneCodeV1.php";
    }

    public String getContentType() {
        return null;
    }

    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        String openId = "";
        // openId stays an empty string when no user is stored, so the body always contains the
        // key.
        if (AccountManager.getInstance().getUserInfo() != null) {
            openId = AccountManager.getInstance().getUserInfo().getOpenId();
        }

        String s = "";
        try {
            JSONObject json = new JSONObject();
            json.put("openId", openId);
            json.put("phone", phone);
            json.put("deviceId", deviceId);
            json.put("forceUnbind", forceUnbind);
            json.put("app", "txtreader");
            s = json.toString();
            s = Cryptor.encode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String codeEncoded = jsonObject.getString("value");
        if (mListener != null) {
            mListener.responseSuccess(codeEncoded, this);
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getForceUnbind() {
        return forceUnbind;
    }

    public void setForceUnbind(int forceUnbind) {
        this.forceUnbind = forceUnbind;
    }

}
