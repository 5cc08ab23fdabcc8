/*
 * Fetches a caller-supplied URL and passes the raw result to the listener, either as a String or
 * as an exception. runTask sets the full URL, which getUrl returns unchanged, and then starts the
 * task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRawUrl extends HttpRequestBaseTask<String> {

    private String url;

    public static void runTask(String url, final OnHttpRequestListener<String> listener) {
        HttpGetRawUrl task = new HttpGetRawUrl();
        task.setUrl(url);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStringEntryPostData() {
        return null;
    }

    /**
     * Has no body: the result reaches the listener through onPostExecute below, not through
     * parsing.
     */
    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
    }

    /**
     * An exception result is delivered through responseException. Any other result is cast to
     * String.
     */
    @Override
    protected void onPostExecute(Object o) {
        if (o instanceof Exception) {
            mListener.responseException((Exception) o, this);
        } else
            mListener.responseSuccess((String) o);
    }


}
