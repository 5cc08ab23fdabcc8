/*
 * Uploads a list of ModelRecommendData records as a form POST with one field, data, holding the
 * list as URL-encoded JSON. The list must be set before the task starts, because the body is built
 * on the worker thread. Success passes the server's value string and the task to the listener.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.renlavex.txtreader.model.ModelRecommendData;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadRecommendData extends HttpRequestBaseTask<String> {
    private List<ModelRecommendData> dataArray;


    @Override
    public String getStringEntryPostData() {
        // Gson turns the list into a JSON array, e.g. one record gives "[{...}]". A null list
        // gives "null".
        String json = new Gson().toJson(dataArray);
        try {
            // URL-encodes the JSON so that characters such as '&' and '=' inside it cannot split
            // the form field; '[' becomes "%5B".
            json = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the unencoded JSON is sent as is.
            e.printStackTrace();
        }
        LogUtil.writeLog("http ", "start reuqest data=" + json);
        return "data=" + json;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/admin/api/uploadRecommendData.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            // Uses the two-argument callback, so the listener also receives this task.
            mListener.responseSuccess(json.getString("value"), this);
        }
    }

    public static void runTask(List<ModelRecommendData> dataArray,
                               OnHttpRequestListener<String> mHttpRequest) {
        HttpUploadRecommendData task = new HttpUploadRecommendData();
        task.setDataArray(dataArray);
        task.setBackgroundRequest(true);
        task.setListener(mHttpRequest);
        task.executeMyExecutor();
    }

    public List<ModelRecommendData> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<ModelRecommendData> dataArray) {
        this.dataArray = dataArray;
    }


    @Override
    protected boolean isPost() {
        return true;
    }


}
