/*
 * Binds a phone number to the current account using a token instead of a code. The body is a JSON
 * object with the openId (empty when there is no user info), the token, the device id and the app
 * name, passed through Cryptor.encode. parseJson gives the response's "value" string to the
 * listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBindPhoneViaToken extends HttpRequestBaseTask<String> {
    private String token;

    /**
     * Unlike the code-based variant, this does not call setBackgroundRequest, so the base task's
     * own setting applies.
     */
    public static HttpBindPhoneViaToken runTask(String token,OnHttpRequestListener<String> listener){
        HttpBindPhoneViaToken task = new HttpBindPhoneViaToken();
        task.setListener(listener);
        task.setToken(token);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        // Fallback value: an empty string if the JSON step fails, or the unencoded JSON text if
        // only Cryptor.encode throws.
        String result = "";
        try{
            // Sends an empty openId instead of leaving the key out, so the object always has all
            // four keys.
            String openId = AccountManager.getInstance().getUserInfo()==null?"":
                    AccountManager.getInstance().getUserInfo().getOpenId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openId",openId);
            jsonObject.put("token",token);
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("app","txtreader");
            result = jsonObject.toString();
            return Cryptor.encode(result);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/bindPhoneViaToken.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(rootJson.getString("value"),this);
        }
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getContentType() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
