/*
 * Requests a login verification code for a phone number through a POST to the reader API. runTask
 * stores the phone, marks the request as background work, starts it and returns the task. The body
 * is a JSON object of phone, deviceId and a fixed app name, passed through Cryptor.encode. The
 * response's "value" string goes to the listener as is.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPhoneCodeLogin extends HttpRequestBaseTask<String> {

    private String phone;

    public static HttpGetPhoneCodeLogin runTask(String phone, final OnHttpRequestListener<String> listener) {
        HttpGetPhoneCodeLogin task = new HttpGetPhoneCodeLogin();
        task.setListener(listener);
        task.setPhone(phone);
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
        return ConstantsUtil.URL_BASE_READER + "/api/getPhoneCodeLogin.php";
    }

    public String getContentType() {
        return null;
    }

    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        String s = "";
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("deviceId", deviceId);
            json.put("app", "txtreader");
            s = json.toString();
            s = Cryptor.encode(s);
        } catch (Exception e) {
            // Failures are only printed. The method then returns "" if the JSON step failed, or
            // the plain JSON text if encoding failed.
            e.printStackTrace();
        }

        return s;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // A missing "value" throws a JSONException here, and the listener is not called.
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
}
