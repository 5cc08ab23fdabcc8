/*
 * Reports one read of the item with the given id to the addUrlReadCount endpoint. The form body
 * holds the id and the URL-encoded device id, plus the openId only when user info exists.
 * parseJson passes the response's "value" string to the listener.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddUrlReadCount extends HttpRequestBaseTask<String> {
    private int id;

    /**
     * Sets the id before starting the task, because getStringEntryPostData reads it when the body
     * is built.
     */
    public static HttpAddUrlReadCount runTask(int id,OnHttpRequestListener<String> listener){
        HttpAddUrlReadCount task = new HttpAddUrlReadCount();
        task.setId(id);
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        String entity="";
        // For example, id 42 gives 'id=42&deviceId=<encoded id>', with '&openId=...' appended for
        // a known user.
        entity+="id="+id;
        String deviceID = MethodsUtil.getDeviceID();
        try {
            deviceID = URLEncoder.encode(deviceID,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity+="&deviceId="+deviceID;
        // Without user info the openId parameter is left out rather than sent empty.
        if(AccountManager.getInstance().getUserInfo()!=null){
            entity += "&openId="+AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return entity;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/addUrlReadCount.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(rootJson.getString("value"),this);
        }
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
