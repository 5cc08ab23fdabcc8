/*
 * Sends a reward as a POST whose body is the caller's string passed through Cryptor.encode. The
 * number in the response's value field is reported to the listener.
 */
package com.renlavex.readernovel.audio.http;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏
 */

public class HttpRewardAudioBook extends HttpRequestBaseTask<Double> {
    /**
     * Must be set before execution starts, since getStringEntryPostData reads it when the request
     * body is built.
     */
    private String body;

    public static void runTask(String body, OnHttpRequestListener<Double> listener) {
        HttpRewardAudioBook httpRewardAudioBook = new HttpRewardAudioBook();
        httpRewardAudioBook.setListener(listener);
        httpRewardAudioBook.setBody(body);
        httpRewardAudioBook.executeMyExecutor();
    }


    @Override
    public String getContentType() {
        return null;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        return Cryptor.encode(body);
    }


    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/rewardAudioBook.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(object.getDouble("value"));
        }
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
