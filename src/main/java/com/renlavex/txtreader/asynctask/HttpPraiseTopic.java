/*
 * Likes a topic by sending its id as a URL parameter, and adds the bound account's openId when an
 * account is bound. The reply content is ignored and the listener receives null.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPraiseTopic extends HttpRequestBaseTask<String> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/topic/praiseTopic.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(null,this);
        }
    }
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    public static void runTask(int topicId , OnHttpRequestListener<String> listener) {
        HttpPraiseTopic task =new HttpPraiseTopic();
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.getUrlParameters().put("topicId",""+topicId);
        // openId is attached only when BusinessUtil.isBindAccount() is true, otherwise the request
        // carries just the topic id. In the bound case, AccountManager must already hold non-null
        // user info.
        if (BusinessUtil.isBindAccount()){
            ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
            task.getUrlParameters().put("openId",userInfo.getOpenId());
        }
        task.executeMyExecutor();
    }
}
