/*
 * Binds a phone number to the current account using a verification code. runTask stores the phone
 * and code and starts the task. getStringEntryPostData puts the openId (empty when there is no
 * user info), the phone, the device id, the code and the fixed app name into a JSON object. It
 * returns that object after it passes through Cryptor.encode. getContentType returns null, and
 * parseJson hands the response's "value" string to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBindPhoneViaCode extends HttpRequestBaseTask<String> {
    private String phone;
    private String code;

    /**
     * Sets the phone and code before executeMyExecutor, since the body is built from these fields.
     */
    public static HttpBindPhoneViaCode runTask(String phone,String code,OnHttpRequestListener<String> listener) {
        HttpBindPhoneViaCode task = new HttpBindPhoneViaCode();
        task.setListener(listener);
        task.setPhone(phone);
        task.setCode(code);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        // Fallback value. If building the JSON fails, an empty string is returned. If only
        // Cryptor.encode throws, the plain JSON text is returned instead of the encoded one.
        String result = "";
        try{
            // Sends an empty openId instead of leaving the key out, so the object always has all
            // five keys.
            String openId = AccountManager.getInstance().getUserInfo()==null?"":
                    AccountManager.getInstance().getUserInfo().getOpenId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openId",openId);
            jsonObject.put("phone",phone);
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("code",code);
            jsonObject.put("app","txtreader");
            result = jsonObject.toString();
            // Returning here skips the fallback below on the normal path.
            return Cryptor.encode(result);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/bindPhoneViaCode.php";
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
