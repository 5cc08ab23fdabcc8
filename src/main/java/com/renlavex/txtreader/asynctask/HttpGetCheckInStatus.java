/*
 * Fetches the check-in status as a background request and reports the integer in the response's
 * "value" field to the listener, while keeping the other response fields on the task itself.
 * parseJson first stores rule, checked and totalCoin, then the optional recommended channels, and
 * only after that calls responseSuccess with the task as the second argument. Because of that
 * order, a listener can read the stored fields through the getters. runTask sends a fixed app name
 * and adds openId only when signed in.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 获取签到状态
 */

public class HttpGetCheckInStatus extends HttpRequestBaseTask<Integer> {

    /**
     * Copied from the response's "rule" field; it stays null until parseJson has run.
     */
    private String rule;
    private int checked;
    private int totalCoin;
    /**
     * 推荐频道
     */
    private List<ModelRecommendChannel> recommendChannels;

    public static void runTask(OnHttpRequestListener<Integer> onHttpResponseListener){

        HttpGetCheckInStatus request = new HttpGetCheckInStatus();
        request.getUrlParameters().put("app", "txtreader");
        if (AccountManager.getInstance().getUserInfo()!=null){
            request.getUrlParameters().put("openId",
                    AccountManager.getInstance().getUserInfo().getOpenId());
        }
        request.setBackgroundRequest(true);
        request.setListener(onHttpResponseListener);
        request.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getCheckInStatus.php";
    }

    @Override
    protected void parseJson(JSONObject value) throws JSONException {
        // rule, checked and totalCoin are required. If any of them is missing, getString or getInt
        // throws a JSONException and the listener is never called.
        rule = value.getString("rule");
        checked = value.getInt("checked");
        totalCoin = value.getInt("totalCoin");
        Gson gson = new Gson();
        // The "books" field is optional. Any failure while parsing it is only logged, including a
        // null list from Gson that makes the loop throw. In that case recommendChannels may stay
        // null, or hold channels that were only partly marked, while the response still counts as
        // a success.
        if (value.has("books")){
            try {
                Type type = new TypeToken<List<ModelRecommendChannel>>() {
                }.getType();
                recommendChannels = gson.fromJson(value.getString("books"), type);
                for (ModelRecommendChannel modelRecommendChannel : recommendChannels) {
                    // Channels whose book list is null are skipped. Every other book is marked as
                    // not local.
                    if(modelRecommendChannel.getBooks()!=null){
                        for (ModelBook modelBook : modelRecommendChannel.getBooks()) {
                            modelBook.setLocalBook(false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mListener != null) {
            // "value" must be an int. Otherwise getInt throws after rule, checked, totalCoin and
            // the channels have already been stored on this task.
            mListener.responseSuccess(value.getInt("value"), this);
        }
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public List<ModelRecommendChannel> getRecommendChannels() {
        return recommendChannels;
    }

    public void setRecommendChannels(List<ModelRecommendChannel> recommendChannels) {
        this.recommendChannels = recommendChannels;
    }
}
