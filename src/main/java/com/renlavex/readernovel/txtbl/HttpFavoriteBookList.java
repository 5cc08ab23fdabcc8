/*
 * Sends a request to the favorite-booklist endpoint for one book list and passes the response's
 * "value" string to the listener. runTask builds the task, fills its URL parameters, attaches the
 * listener and starts it on the task executor. parseJson runs later with the server's JSON object.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收藏书单
 */
public class HttpFavoriteBookList extends HttpRequestBaseTask<String> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/favoriteBooklist.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if (mListener != null) {
            // getString throws JSONException when "value" is absent, so the listener gets no
            // success call in that case.
            mListener.responseSuccess(object.getString("value"), this);
        }
    }

    /**
     * blId is sent as decimal text, so 15 becomes "15". openId is added only when a user is signed
     * in; otherwise the request goes without it.
     */
    public static void runTask(int blId, OnHttpRequestListener<String> listener) {
        HttpFavoriteBookList httpFavoriteBookList = new HttpFavoriteBookList();
        httpFavoriteBookList.getUrlParameters().put("blId", "" + blId);
        if (AccountManager.getInstance().getUserInfo() != null) {
            httpFavoriteBookList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        httpFavoriteBookList.setListener(listener);
        httpFavoriteBookList.executeMyExecutor();
    }
}
