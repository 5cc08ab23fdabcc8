/*
 * Logs in using a phone login token by posting a JSON object of the token, device id and app name,
 * encoded with Cryptor.encode. The reply follows the same path as the phone-code login. It saves
 * the decoded user to preferences and AccountManager, requests the topic blacklist, and stores or
 * clears "aliTtsBuyInfo" before notifying the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class HttpLoginByPhoneToken extends HttpRequestBaseTask<ModelUserInfo> {
    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        JSONObject jsonData = new JSONObject();
        // Returned empty if the JSON cannot be built. If Cryptor.encode throws, the plain JSON
        // text is returned instead.
        String result = "";
        try {
            // A null token is dropped from the object by JSONObject.put rather than sent as a null
            // value.
            jsonData.put("token", token);
            jsonData.put("deviceId", deviceId);
            jsonData.put("app", "txtreader");
            result = jsonData.toString();
            result = Cryptor.encode(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/loginByPhoneToken.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        ModelUserInfo userInfo;
        Gson gson = new Gson();
        // Throws JSONException if "value" is missing, leaving saved state untouched and the
        // listener uncalled.
        userInfo = gson.fromJson(jsonObject.getString("value"), ModelUserInfo.class);

        saveUserInfo(userInfo);
        AccountManager.getInstance().setUserInfo(userInfo);
        BusinessUtil.requestTopicBlackList();
        // Reached after the account is saved, so a missing "ext" object throws here and the
        // listener is not told of success.
        JSONObject ext = jsonObject.getJSONObject("ext");
        if (ext.has("aliTtsBuyInfo")) {
            String aliTtsBuyInfo = ext.getString("aliTtsBuyInfo");
            PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", aliTtsBuyInfo);
        } else {
            PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", "");
        }

        if (null != mListener) {
            mListener.responseSuccess(userInfo, this);
        }
    }

    /**
     * Unlike HttpLoginByPhone.runTask, this does not call setBackgroundRequest, so the base task's
     * own setting applies. The started task is returned to the caller.
     */
    public static HttpLoginByPhoneToken runTask(String token, OnHttpRequestListener<ModelUserInfo> listener) {
        HttpLoginByPhoneToken task = new HttpLoginByPhoneToken();
        task.setListener(listener);
        task.setToken(token);
        task.executeMyExecutor();
        return task;
    }

    /**
     * Set only through runTask or setToken, since there is no getter.
     */
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 保存用户信息到配置文件
     */
    private void saveUserInfo(ModelUserInfo userInfo) {
        // Writes the same keys as the other login tasks: ids and openId are overwritten every
        // time, and the optional text fields only when non-null.
        PreferencesUtil.getInstance(MyApp.mInstance).putString("qqId", userInfo.getQqId());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("weiXinId", userInfo.getWeiXinId());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("sinaId", userInfo.getSinaId());
        if (null != userInfo.getNickName()) {
            PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", userInfo.getNickName());
        }
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("nBPhone", userInfo.getNBPhone());
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", userInfo.getSex());
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("reportRight", userInfo.getReportRight());
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", userInfo.getId());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", userInfo.getOpenId());
        if (null != userInfo.getHeaderUrl()) {
            PreferencesUtil.getInstance(MyApp.mInstance).putString("headUrl", userInfo.getHeaderUrl());
        }
        if (null != userInfo.getSignature()) {
            PreferencesUtil.getInstance(MyApp.mInstance).putString("signature", userInfo.getSignature());
        }
    }
}
