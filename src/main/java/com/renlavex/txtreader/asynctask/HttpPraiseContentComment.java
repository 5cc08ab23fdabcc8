/*
 * Sends a like for a chapter comment by putting its id in the URL parameters. Success is reported
 * to the listener with null data, because the reply body is not read.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞章评
 */
public class HttpPraiseContentComment extends HttpRequestBaseTask<String> {


    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/praiseComment.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if(mListener!=null){
            // Uses the single-argument responseSuccess, so unlike the other tasks here the task
            // itself is not passed back.
            mListener.responseSuccess(null);
        }
    }
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    public static void runTask(int commentId , OnHttpRequestListener<String> listener) {
        HttpPraiseContentComment task =new HttpPraiseContentComment();
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.getUrlParameters().put("commentId",""+commentId);
        task.executeMyExecutor();
    }
}
