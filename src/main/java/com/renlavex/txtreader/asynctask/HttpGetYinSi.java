/*
 * Downloads the privacy policy text page and passes the response body to the listener as a plain
 * string, with no JSON parsing at all.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取隐私政策
 */
public class HttpGetYinSi extends HttpRequestBaseTask<String> {
    @Override
    protected String getUrl() {
        return "http://m.readerapp.example/pages/Html/yinsi/yinsiTxt.html";
    }

    /**
     * Left empty because onPostExecute below consumes the body directly.
     */
    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    protected void onPostExecute(Object result) {
        // When the result is an Exception, neither a success nor an exception callback is made, so
        // the listener is not called at all.
        if(!(result instanceof Exception)){
            String ret = (String) result;
            if(mListener!=null){
                mListener.responseSuccess(ret,this);
            }
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    public static void runTask(OnHttpRequestListener<String> listener) {
        HttpGetYinSi task =new HttpGetYinSi();
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
    }

}
