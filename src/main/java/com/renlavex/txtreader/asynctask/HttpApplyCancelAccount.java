/*
 * Asks the server to cancel the current account. The body is a JSON object holding the openId
 * (only when user info exists), the fixed app name and the raw device id. That object is passed
 * through Cryptor.encode and sent as one string. getContentType is overridden to return null for
 * this request. After a parsed response, the listener gets the "value" string, and then the
 * private, system and notice message flags in GlobalManager are all set to 0.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpApplyCancelAccount extends HttpRequestBaseTask<String> {

    public static HttpApplyCancelAccount runTask(OnHttpRequestListener<String> listener){
        HttpApplyCancelAccount task = new HttpApplyCancelAccount();
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        JSONObject rootJson = new JSONObject();
        try {
            if(AccountManager.getInstance().getUserInfo()!=null){
                rootJson.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
            }
            rootJson.put("app","txtreader");
            rootJson.put("deviceId", MethodsUtil.getDeviceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the exception is only printed, and the partly filled object is still
        // encoded and sent.
        return Cryptor.encode(rootJson.toString());
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/applyCancelAccount.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        // The listener runs before the flags are reset, so anything it reads from GlobalManager
        // still shows the old values.
        if(mListener!=null){
            mListener.responseSuccess(rootJson.getString("value"),this);
        }
        // Skipped when getString throws, because the exception leaves the method before this
        // point.
        GlobalManager.getInstance().setHasNewPrivateMessage(0);
        GlobalManager.getInstance().setHasNewSystemMessage(0);
        GlobalManager.getInstance().setHasNewNoticeMessage(0);
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getContentType() {
        return null;
    }
}
