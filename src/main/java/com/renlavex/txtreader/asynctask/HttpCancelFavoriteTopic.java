/*
 * Removes a topic from the current user's favorites. The topic id, and the openId when user info
 * exists, go into the task's URL parameters. getStringEntryPostData returns null and isPost is not
 * overridden. parseJson passes the response's "value" string to the listener through the
 * one-argument responseSuccess.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFavoriteTopic extends HttpRequestBaseTask<String> {

    /**
     * Returns nothing, so callers cannot keep or inspect the started task.
     */
    public static void runTask(int topicId,OnHttpRequestListener<String> listener){
        HttpCancelFavoriteTopic task = new HttpCancelFavoriteTopic();
        // Appending "" turns the int into its decimal text, so 15 becomes "15".
        task.getUrlParameters().put("topicId",topicId+"");
        if(AccountManager.getInstance().getUserInfo()!=null){
            task.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/topic/cancelFavoriteTopic.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        if(mListener!=null){
            // Uses the one-argument responseSuccess, so the task itself is not passed along as it
            // is in the other requests.
            mListener.responseSuccess(rootJson.getString("value"));
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

}
