/*
 * Fetches one page of players of a given type for a user, who is identified either by openId or by
 * userId. parseJson parses the "value" string into a list of ModelPlayer, stores it in the array
 * field and posts an empty message to mHandler. handleMessage then passes that field to the
 * listener.
 */
package com.renlavex.txtreader.asynctask;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPlayerList extends HttpRequestBaseTask<List<ModelPlayer>> {

    private List<ModelPlayer> array;
    /**
     * The Handler is created with the task, so it is bound to the Looper of the thread calling
     * runTask. handleMessage can skip the null check because parseJson sends a message only when
     * mListener is non-null.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mListener.responseSuccess(array);

        }
    };

    public static void runTask(int page, int size, int userId, String openId,  String type, final OnHttpRequestListener<List<ModelPlayer>> listener) {
        HttpGetPlayerList task = new HttpGetPlayerList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // openId takes precedence. With openId null and userId 42, the query carries userId=42;
        // with a non-null openId, userId is not sent.
        if(openId != null){
            task.getUrlParameters().put("openId", openId );

        }else{
            task.getUrlParameters().put("userId", userId + "");

        }
        task.getUrlParameters().put("type", type);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getPlayerList.php";
    }

    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(final JSONObject jsonObject) throws JSONException {
        final String str = jsonObject.getString("value");
        Type t = new TypeToken<List<ModelPlayer>>() {
        }.getType();
        array = new Gson().fromJson(str, t);
        if (mListener != null) {
            mHandler.sendEmptyMessage(0);
        }
    }
}
