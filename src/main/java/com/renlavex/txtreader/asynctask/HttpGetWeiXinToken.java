/*
 * Exchanges a WeChat authorization code for an access token by calling the OAuth access_token
 * endpoint, with the code set through runTask placed in the query string. The raw JSON reply goes
 * to the listener without any of its fields being read.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信Token
 */
public class HttpGetWeiXinToken extends HttpRequestBaseTask<JSONObject> {

    @Override
    protected String getUrl() {
        return "https://api.weixin.qq.com/sns/oauth2/access_token" +
                "?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (null != mListener) {
            mListener.responseSuccess(jsonObject, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * Replaces the inherited completion handling by casting the result to a String and parsing it
     * here. A result that is not a String, or a body that is not JSON, ends in responseException
     * instead of responseSuccess.
     */
    @Override
    protected void onPostExecute(Object result) {
        try {
            JSONObject jsonObject = new JSONObject((String) result);
            parseJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();

            if (null != mListener) {
                mListener.responseException(e, this);
            }
        }

    }

    public static void runTask(String code, OnHttpRequestListener<JSONObject>  listener) {
        HttpGetWeiXinToken task = new HttpGetWeiXinToken();
        task.setBackgroundRequest(true);
        task.setCode(code);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
