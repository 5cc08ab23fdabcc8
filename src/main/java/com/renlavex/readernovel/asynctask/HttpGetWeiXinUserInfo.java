/*
 * Requests a user's profile from the WeChat userinfo API with an access token and an openid.
 * runTask stores both in fields and starts a background request, and getUrl places them in the
 * query string. The onPostExecute override parses the raw response itself and hands the whole JSON
 * object to parseJson. parseJson forwards that object, with the task, to the listener.
 */
package com.renlavex.readernovel.asynctask;

import org.json.JSONException;
import org.json.JSONObject;

//向微信请求用户数据
public class HttpGetWeiXinUserInfo extends HttpRequestBaseTask<JSONObject> {

    private String token;

    private String openid;

    public static void runTask(String token, String openid, OnHttpRequestListener<JSONObject> listener) {
        HttpGetWeiXinUserInfo task = new HttpGetWeiXinUserInfo();

        task.setBackgroundRequest(true);

        task.setToken(token);

        task.setOpenid(openid);

        task.setListener(listener);

        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        // The URL is built from the fields that runTask sets, so the setters must run before the
        // task executes.
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid="
                + openid ;
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {

        if (mListener != null) {
            mListener.responseSuccess(result, this);
        }

    }

    // 微信接口直接返回用户数据，整段响应即为结果
    @Override
    protected void onPostExecute(Object result) {

        try {
            // The response is cast to String and parsed here. Any exception in this block, whether
            // a non-String result, invalid JSON or an error thrown while the listener handles
            // success, goes to responseException.
            JSONObject json = new JSONObject((String) result);
            parseJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null)
                mListener.responseException(e, this);
        }

    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

}
