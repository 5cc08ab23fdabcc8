/*
 * Asks the reader API for the relationship between the current user and the user hisId, returned
 * as an integer in "value". The task runs as a background request, and parseJson hands the int to
 * the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRelationShip extends HttpRequestBaseTask<Integer> {
    public static void runTask(int hisId, final OnHttpRequestListener<Integer> listener) {
        HttpGetRelationShip task = new HttpGetRelationShip();
        task.getUrlParameters().put("hisId", hisId + "");
        // Requires a stored user, because getOpenId is called directly on the result of
        // getUserInfo.
        task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getRelationShip.php";
    }

    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getInt("value"));
        }
    }

}
