/*
 * Requests the signed-in user's account data and coin count from the reader server, then spreads
 * the result across local state. runTask sends the device id, plus the openId of any user already
 * held by AccountManager, and starts the task. parseJson turns the "value" string into a
 * ModelUserInfo and treats an empty openId as no user. It mirrors that user into preferences
 * through saveUserInfo and hands it to AccountManager. From the "ext" object it stores the TTS
 * purchase info, membership end date, server date and expired flag in GlobalManager and
 * preferences, and only then notifies the listener with the user and the task.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新用户信息接口
 */
public class HttpGetCoinCount extends HttpRequestBaseTask<ModelUserInfo> {
    /**
     * 执行获取阅币接口请求
     */
    public static void runTask(boolean isFromBackground, OnHttpRequestListener<ModelUserInfo> listener) {
        HttpGetCoinCount task = new HttpGetCoinCount();
        task.getUrlParameters().put("app", "txtreader");
        task.getUrlParameters().put("floatCoin", "1");
        task.getUrlParameters().put("pVInfo", "1");
        task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());

        // The openId is sent only when a user is already cached; with no cached user the request
        // carries just the fixed flags and deviceId.
        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            task.getUrlParameters().put("openId", userInfo.getOpenId());
        }
        task.setBackgroundRequest(isFromBackground);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        // Unlike the other tasks in this package, which build on ConstantsUtil.URL_BASE, this one
        // builds on URL_BASE_READER.
        return ConstantsUtil.URL_BASE_READER + "/api/getCoinCountV1.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Gson gson = new Gson();
        ModelUserInfo userInfo = gson.fromJson(response.getString("value"), ModelUserInfo.class);
        // A user with an empty openId counts as logged out, so it becomes null; saveUserInfo then
        // resets every stored field and AccountManager receives null.
        if (userInfo != null && userInfo.getOpenId().length() == 0) {
            userInfo = null;
        }
        saveUserInfo(userInfo);
        AccountManager.getInstance().setUserInfo(userInfo);
        // getJSONObject throws JSONException if "ext" is absent; by then the user info has already
        // been saved, but the listener is not called.
        JSONObject ext = response.getJSONObject("ext");
        //解析阿里语音信息
        if(ext.has("aliTtsBuyInfo")) {
            String aliTtsBuyInfo = ext.getString("aliTtsBuyInfo");
            PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", aliTtsBuyInfo);
        }else {
            // A missing key is written as an empty string, so purchase info from an earlier
            // response does not linger.
            PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", "");
        }

        //检测到期时间
        String systemDate = ext.getString("systemDate");
        boolean expired = ext.getBoolean("expired");
        String endDate = ext.getString("endDate");
        GlobalManager.getInstance().setMemberEndDate(endDate);
        GlobalManager.getInstance().setSystemDate(systemDate);
        GlobalManager.getInstance().setExpired(expired);
        // The expired flag is kept both in memory through GlobalManager and in preferences under
        // "vipExpired".
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("vipExpired", expired);

        if (mListener != null) {
            // userInfo may be null here when the server returned no user or one with an empty
            // openId.
            mListener.responseSuccess(userInfo, this);
        }
    }

    /**
     * 保存用户信息
     * @param userInfo 用户信息
     */
    private void saveUserInfo(ModelUserInfo userInfo) {
        // This repeats parseJson's check, so a null user or one with an empty openId takes the
        // else branch and resets every key.
        if (userInfo != null && userInfo.getOpenId().length() != 0) {
            PreferencesUtil.getInstance(MyApp.mInstance).putString("qqId", userInfo.getQqId());
            PreferencesUtil.getInstance(MyApp.mInstance).putString("weiXinId", userInfo.getWeiXinId());
            PreferencesUtil.getInstance(MyApp.mInstance).putString("sinaId", userInfo.getSinaId());
            // A null nick name leaves the previously stored nick name in place rather than
            // overwriting it.
            if (userInfo.getNickName() != null) {
                PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", userInfo.getNickName());
            }
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("nBPhone", userInfo.getNBPhone());
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", userInfo.getSex());
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("reportRight", userInfo.getReportRight());
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", userInfo.getId());
            PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", userInfo.getOpenId());

        } else {
            PreferencesUtil.getInstance(MyApp.mInstance).putString("qqId", "");
            PreferencesUtil.getInstance(MyApp.mInstance).putString("weiXinId", "");
            PreferencesUtil.getInstance(MyApp.mInstance).putString("sinaId", "");
            // nickName is reset to null, while the three ids and openId are reset to empty
            // strings.
            PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", null);
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", 0);
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("nBPhone", 0);
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("reportRight", 0);
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", 0);
            PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", "");
        }
    }

    @Override
    public String getStringEntryPostData() {
        // Returns null, so this task supplies no POST body string; everything it sends is in the
        // URL parameters.
        return null;
    }
}
