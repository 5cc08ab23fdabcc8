/*
 * Sends the user's new sex value as a URL parameter, along with the openId when user info exists.
 * parseJson passes the response's "value" string to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpChangeSex extends HttpRequestBaseTask<String> {

    /**
     * Passes the sex number through as given, with no range check, as decimal text, so 2 is sent
     * as "2".
     */
    public static void runTask(int sex,OnHttpRequestListener<String> listener){
        HttpChangeSex task = new HttpChangeSex();
        task.getUrlParameters().put("sex",sex+"");
        // Without user info, the request is still sent, just without an openId.
        if(AccountManager.getInstance().getUserInfo()!=null){
            task.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/changeSex.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(rootJson.getString("value"));
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

}
