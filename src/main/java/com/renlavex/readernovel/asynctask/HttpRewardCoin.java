/*
 * Sends a coin reward as a POST whose body is the given text passed through Cryptor.encode, and
 * gives the listener the integer value from the response. No Content-Type header is sent.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRewardCoin extends HttpRequestBaseTask<Integer> {
    private String body;

    @Override
    public String getStringEntryPostData() {
        // Encoding happens when the request is sent on the worker thread, so setBody must be
        // called before executeMyExecutor.
        return Cryptor.encode(body);
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/rewardCoin.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            // getInt makes a non-integer value throw JSONException, which the base task reports
            // through responseException.
            mListener.responseSuccess(json.getInt("value"));
        }
    }

    public static void runTask(String body,
                               OnHttpRequestListener<Integer> mHttpRequest) {
        // Not a background request, so failures also show a toast.
        HttpRewardCoin task = new HttpRewardCoin();
        task.setListener(mHttpRequest);
        task.setBody(body);
        task.executeMyExecutor();
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String getContentType() {
        // Null makes executePost skip the Content-Type header.
        return null;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

}
