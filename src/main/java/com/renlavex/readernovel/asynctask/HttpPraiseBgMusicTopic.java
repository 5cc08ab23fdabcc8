/*
 * Sends a praise for a background-music topic as a POST whose form body carries the topic id. The
 * id must be set before executeMyExecutor, because getStringEntryPostData reads it on the worker
 * thread.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPraiseBgMusicTopic extends HttpRequestBaseTask<String> {
    private int id;

    public static void runTask(int id,
                               OnHttpRequestListener<String> onHttpRequest) {
        HttpPraiseBgMusicTopic task = new HttpPraiseBgMusicTopic();
        task.setListener(onHttpRequest);
        task.setBackgroundRequest(true);
        task.setId(id);
        task.executeMyExecutor();
    }


    @Override
    public String getStringEntryPostData() {
        // Builds the form-encoded body that the base content type announces, e.g. id 42 gives
        // "id=42".
        return "id=" + id;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/TxtBook/praiseBgMusicTopic.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            // The server's value is ignored; success is reported with a null payload through the
            // single-argument callback.
            mListener.responseSuccess(null);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    protected boolean isPost() {
        return true;
    }


}
