/*
 * Praises a comment with a GET request whose commentId travels in the query string. Success is
 * reported without a payload.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPraiseComment extends HttpRequestBaseTask<String> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/praiseComment.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(null);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    public static void runTask(int commentId,
                               OnHttpRequestListener<String> mListener) {
        HttpPraiseComment task = new HttpPraiseComment();
        task.setListener(mListener);
        task.setBackgroundRequest(true);
        // Goes into the shared URL parameter map, e.g. commentId=7 appears as "commentId=7" in the
        // query, but it is not part of the signature, which covers only the fixed base fields.
        task.getUrlParameters().put("commentId", commentId + "");
        task.executeMyExecutor();
    }


}
