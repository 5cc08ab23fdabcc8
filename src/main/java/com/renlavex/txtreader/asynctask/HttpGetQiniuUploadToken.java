/*
 * Keeps two upload tokens cached in preferences and refreshes them from the server. runTask
 * returns early when both cached values are non-empty and no refresh is forced; otherwise it
 * starts the request. parseJson writes "value" and "ntToken" into the two preference keys and then
 * signals the listener with a null result, so callers read the tokens from preferences.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetQiniuUploadToken extends HttpRequestBaseTask<String> {
    public static void runTask(boolean forceRequest, boolean backgroundRequest, final OnHttpRequestListener<String> listener) {
        String token = PreferencesUtil.getInstance(MyApp.mInstance).getString("qiniuUploadImageToken");
        String ntToken = PreferencesUtil.getInstance(MyApp.mInstance).getString("qiniuUploadNtImageToken");
        // Both tokens must be present to skip the request. If either is empty, or forceRequest is
        // true, a request is made. On the early return this call never invokes the listener.
        if (!forceRequest && token.length() > 0 && ntToken.length() > 0) {
            return;
        }

        HttpGetQiniuUploadToken task = new HttpGetQiniuUploadToken();
        task.setBackgroundRequest(backgroundRequest);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getQNUploadImageTokenV1.php";
    }

    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String value = jsonObject.getString("value");
        String ntToken = jsonObject.getString("ntToken");
        PreferencesUtil.getInstance(MyApp.mInstance).putString("qiniuUploadImageToken", value);
        PreferencesUtil.getInstance(MyApp.mInstance).putString("qiniuUploadNtImageToken", ntToken);
        if (mListener != null) {
            mListener.responseSuccess(null);
        }
    }

}
