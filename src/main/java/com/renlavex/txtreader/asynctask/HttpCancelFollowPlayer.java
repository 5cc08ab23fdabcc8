/*
 * Stops following another user, given by hisId. The id, and the openId and nickname when user info
 * exists, are added as URL parameters. parseJson reads "value" as an int and passes it to the
 * listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFollowPlayer extends HttpRequestBaseTask<Integer> {

    /**
     * Returns nothing, so callers cannot keep or inspect the started task.
     */
    public static void runTask(int hisId,OnHttpRequestListener<Integer> listener){
        HttpCancelFollowPlayer task = new HttpCancelFollowPlayer();
        task.getUrlParameters().put("hisId",hisId+"");
        if(AccountManager.getInstance().getUserInfo()!=null){
            task.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
            // Appending "" turns a null nickname into the text "null" instead of a missing value.
            task.getUrlParameters().put("myName",AccountManager.getInstance().getUserInfo().getNickName()+"");
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/cancelFollowPlayer.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        if(mListener!=null){
            // getInt throws JSONException when "value" is missing or not a number, and then the
            // listener is not called.
            mListener.responseSuccess(rootJson.getInt("value"));
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

}
