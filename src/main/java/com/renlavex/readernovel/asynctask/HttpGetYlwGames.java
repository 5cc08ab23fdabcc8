/*
 * Fetches a list of ModelYlwGame entries with a GET request and hands the decoded list to the
 * listener. runTask configures and starts the request, and the inherited base task handles the
 * status check and error reporting before parseJson runs.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.txtreader.model.ModelYlwGame;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetYlwGames extends HttpRequestBaseTask<List<ModelYlwGame>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getYlwGames.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // The "value" field holds JSON text for an array, so it is read as a string and decoded a
        // second time with Gson.
        String jsonStr = json.getString("value");
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build ModelYlwGame objects rather than generic maps.
        Type myObjectType = new TypeToken<List<ModelYlwGame>>() {
        }.getType();
        List<ModelYlwGame> value = new Gson().fromJson(jsonStr, myObjectType);
        if (mListener != null) {
            // Uses the two-argument callback, so the listener also gets this task.
            mListener.responseSuccess(value, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * Runs as a background request, so failures reach the listener without a toast; the task is
     * returned so the caller can later call setAbortRequest to drop the callbacks.
     */
    public static HttpGetYlwGames runTask(
            OnHttpRequestListener<List<ModelYlwGame>> mListener) {
        HttpGetYlwGames task = new HttpGetYlwGames();
        task.setBackgroundRequest(true);
        task.setListener(mListener);
        task.executeMyExecutor();
        return task;
    }

}
