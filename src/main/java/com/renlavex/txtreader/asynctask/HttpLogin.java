/*
 * Logs a user in through a form-encoded POST that carries whichever QQ, WeChat or Sina ids were
 * supplied, plus gender, nickname, avatar, location and device id. runTask copies its arguments
 * into fields, and getStringEntryPostData reads them when building the body. On success parseJson
 * decodes the user from "value", stores it in preferences and in AccountManager, and requests the
 * topic blacklist. It then records the "aliTtsBuyInfo" extra and only after that notifies the
 * listener.
 */
package com.renlavex.txtreader.asynctask;

import android.os.Build;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpLogin extends HttpRequestBaseTask<ModelUserInfo> {
    @Override
    protected boolean isPost() {
        return true;
    }
    @Override
    public String getStringEntryPostData() {
        String postData = "app=txtreader";
        // Each id is appended only when non-null, and it is appended as is, without the URL
        // encoding applied to the fields below.
        if (null != openId) {
            postData += "&qqId=" + openId;
        }

        if (null != weiXinId) {
            postData += "&weiXinId=" + weiXinId;
        }
        if (null != sinaId) {
            postData += "&sinaId=" + sinaId;
        }

        // Only the exact string "男" maps to sex=0. Null, empty or any other value, for example
        // "女", yields sex=1.
        if (null != gender && gender.equals("男")) {
            postData += "&sex=0";
        } else {
            postData += "&sex=1";
        }

        // A null or empty nickname falls back to the device model name from Build.MODEL.
        if (null != nickName && nickName.length() != 0) {
        } else {
            nickName = Build.MODEL;
        }
        try {
            // Overwrites the field with its encoded form, so getNickName returns the encoded text
            // once the body is built; for example "a b" becomes "a+b". UTF-8 is a standard
            // charset, so the catch is not reached in practice.
            nickName = URLEncoder.encode(nickName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        postData += "&nickName=" + nickName;

        try {
            // A null avatar is sent as an empty header parameter, and the field is likewise
            // replaced by its encoded value.
            header = URLEncoder.encode(null != header ? header : "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postData += "&header=" + header;
        String city = BusinessUtil.getLocation();
        try {
            city = URLEncoder.encode(city, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postData += "&city=" + city;
        String deviceID = MethodsUtil.getDeviceID();
        try {
            deviceID = URLEncoder.encode(deviceID, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postData += "&deviceId=" + deviceID;
        return postData;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/loginV1.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        ModelUserInfo userInfo;
        Gson gson = new Gson();
        // Throws JSONException when "value" is absent, before anything is saved or the listener is
        // called.
        userInfo = gson.fromJson(jsonObject.getString("value"), ModelUserInfo.class);

        saveUserInfo(userInfo);
        AccountManager.getInstance().setUserInfo(userInfo);
        BusinessUtil.requestTopicBlackList();
        // User info is already saved at this point. A reply without an "ext" object therefore
        // throws after the account is stored but before the listener is notified.
        JSONObject ext = jsonObject.getJSONObject("ext");
        if (ext.has("aliTtsBuyInfo")) {
            String aliTtsBuyInfo = ext.getString("aliTtsBuyInfo");
            PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", aliTtsBuyInfo);
        } else {
            // Clearing the key when the entry is absent stops a value from an earlier login from
            // surviving.
            PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", "");
        }

        if (null != mListener) {
            mListener.responseSuccess(userInfo, this);
        }
    }

    /**
     * 保存用户信息到配置文件
     */
    private void saveUserInfo(ModelUserInfo userInfo) {
        // The three ids and openId are always written, even when null. nickName, headUrl and
        // signature are written only when non-null, otherwise the older stored values remain.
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


    public String getWeiXinId() {
        return weiXinId;
    }

    public void setWeiXinId(String weiXinId) {
        this.weiXinId = weiXinId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSinaId() {
        return sinaId;
    }

    public void setSinaId(String sinaId) {
        this.sinaId = sinaId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * The qqId argument is stored in openId and posted as the qqId field. Unlike most sibling
     * tasks, this one does not call setBackgroundRequest.
     */
    public static void runTask(String weixinId , String qqId , String sinaId, String nickName , String gender , String header, OnHttpRequestListener<ModelUserInfo>  listener) {
        HttpLogin task = new HttpLogin();

        task.setOpenId(qqId);
        task.setWeiXinId(weixinId);
        task.setSinaId(sinaId);
        task.setGender(gender);
        task.setNickName(nickName);
        task.setHeader(header);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    private String weiXinId;
    private String openId;
    private String sinaId;
    private String nickName;
    private String gender;
    private String header;
}
