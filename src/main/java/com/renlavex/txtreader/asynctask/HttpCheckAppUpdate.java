/*
 * Checks the server for a newer app build. runTask fills the URL parameters with the app name, the
 * channel id from GlobalManager and this build's version code. parseJson reads the response's
 * "value" string and turns it into a ModelAppUpdate with Gson for the listener.
 * getStringEntryPostData returns null.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelAppUpdate;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCheckAppUpdate extends HttpRequestBaseTask<ModelAppUpdate> {

    /**
     * isBackground is passed to setBackgroundRequest as given, so the caller decides this setting
     * for each check, while the other requests here fix it or leave it unset.
     */
    public static void runTask(boolean isBackground, OnHttpRequestListener<ModelAppUpdate> listener) {
        HttpCheckAppUpdate request = new HttpCheckAppUpdate();
        request.getUrlParameters().put("app", "txtreader");
        request.getUrlParameters().put("channel", GlobalManager.getInstance().getChannelId());
        // The version code is read from MyApp.mInstance and sent as decimal text.
        request.getUrlParameters().put("versionCode", PackageUtil.getVerCode(MyApp.mInstance) + "");
        request.setBackgroundRequest(isBackground);
        request.setListener(listener);
        request.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        // Built on URL_BASE, not the URL_BASE_READER used by the other requests, so it depends on
        // a different base address.
        return ConstantsUtil.URL_BASE + "/BestNovel/checkAppUpate.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        String valueStr = rootJson.getString("value");
        Gson gson = new Gson();
        // Gson maps the JSON field names in "value" onto ModelAppUpdate.
        ModelAppUpdate modelAppUpdate = gson.fromJson(valueStr,ModelAppUpdate.class);
        if (mListener != null) {
            mListener.responseSuccess(modelAppUpdate, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

}
