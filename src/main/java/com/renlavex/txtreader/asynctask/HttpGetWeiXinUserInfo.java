/*
 * Requests a WeChat user's profile with an access token and open id, and passes the raw JSON reply
 * to the listener. Both values must be set, as runTask does, before the request URL is built.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信用户信息
 */
public class HttpGetWeiXinUserInfo extends HttpRequestBaseTask<JSONObject> {

    @Override
    protected String getUrl() {
        // Token and openid are joined by plain string concatenation, so a field that was never set
        // appears in the URL as the text "null".
        return "https://api.weixin.qq.com/sns/userinfo" +
                "?access_token=" + token +
                "&openid=" + openid;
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
     * Parses the raw result itself, so a result that is not a String or not valid JSON is reported
     * through responseException with the caught exception.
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

    public static void runTask(String token, String openid,
                               OnHttpRequestListener<JSONObject>  listener) {
        HttpGetWeiXinUserInfo task = new HttpGetWeiXinUserInfo();
        task.setBackgroundRequest(true);
        task.setToken(token);
        task.setOpenid(openid);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    private String token;
    private String openid;

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
