/*
 * Fetches, as a background request, the list of ModelBanTopicReply entries for the signed-in user.
 * runTask adds openId only when user info exists, marks the request as background, sets the
 * listener and starts it. parseJson reads the "value" string and lets Gson turn it into the list,
 * which goes to the listener together with this task.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelBanTopicReply;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBanReplyTopicIds extends HttpRequestBaseTask<List<ModelBanTopicReply>> {

    public static void runTask(OnHttpRequestListener<List<ModelBanTopicReply>> onHttpResponseListener){
        HttpGetBanReplyTopicIds request = new HttpGetBanReplyTopicIds();
        if (AccountManager.getInstance().getUserInfo()!=null){
            request.getUrlParameters().put("openId",
                    AccountManager.getInstance().getUserInfo().getOpenId());
        }
        request.setListener(onHttpResponseListener);
        request.setBackgroundRequest(true);
        request.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/getBanReplyTopicIds.php";
    }

    @Override
    protected void parseJson(JSONObject value) throws JSONException {
        // There is no try block here. A missing "value" field ends parseJson with a JSONException,
        // and a Gson parse error is not caught either, so the listener is never reached in those
        // cases.
        String valueString = value.getString("value");
        Type type = new TypeToken<List<ModelBanTopicReply>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelBanTopicReply> modelBanTopicReplies = gson.fromJson(valueString, type);
        if (mListener != null) {
            mListener.responseSuccess(modelBanTopicReplies, this);
        }
    }
}
