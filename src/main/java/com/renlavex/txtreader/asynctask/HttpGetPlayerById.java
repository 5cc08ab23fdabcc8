/*
 * Fetches one player's data, optionally scoped to a book, and reports it with a relationship
 * value. parseJson parses "value" into ModelPlayer and keeps the top-level "relationship" int in a
 * field. The listener can read that field through getRelationship on the task that is passed along
 * with the result.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPlayerById extends HttpRequestBaseTask<ModelPlayer> {

    private int relationship;

    public static void runTask(int id, int bookId, final OnHttpRequestListener<ModelPlayer> listener) {
        HttpGetPlayerById task = new HttpGetPlayerById();
        // Ids of zero or less are left out of the query. For example, runTask(5, 0, l) sends
        // playerId=5 and no bookId.
        if (id > 0)
            task.getUrlParameters().put("playerId", id + "");
        if (bookId > 0)
            task.getUrlParameters().put("bookId", bookId + "");
        if (AccountManager.getInstance().getUserInfo() != null)
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getPlayerById.php";
    }

    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        ModelPlayer r = new Gson().fromJson(jsonObject.getString("value"), ModelPlayer.class);
        // If "relationship" is absent, getInt throws a JSONException after the player has been
        // parsed, and the listener is not called.
        relationship = jsonObject.getInt("relationship");
        if (mListener != null) {
            mListener.responseSuccess(r, this);
        }
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }
}
