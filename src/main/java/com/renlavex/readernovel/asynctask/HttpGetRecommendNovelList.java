/*
 * Fetches one page of recommended novels, optionally narrowed by channel and sort order. runTask
 * records a caller-supplied tag on the task, fills the URL parameters and runs the task. parseJson
 * deserializes "value" into ModelBook objects and marks each as not local. It delivers the list
 * together with the task, so a listener that handles several of these requests can read
 * getRequestTag to tell the responses apart.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多推荐 请求后台
 */
public class HttpGetRecommendNovelList extends HttpRequestBaseTask<List<ModelBook>> {

    /**
     * Only runTask sets this tag, and it is not added to the URL parameters; it travels with the
     * task object to the listener.
     */
    private String requestTag ;

    public static void runTask(String requestTag, String sort, int page, int size, String channelId,
                               OnHttpRequestListener<List<ModelBook>> listener) {

        HttpGetRecommendNovelList task = new HttpGetRecommendNovelList();
        task.setRequestTag(requestTag);

        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("app", "txtreader1");
        // channelId and sort are optional: a null leaves that parameter out of the request
        // entirely.
        if(channelId!= null)
        task.getUrlParameters().put("channelId",channelId);

        if(sort!= null)
            task.getUrlParameters().put("sort",sort);

        task.setListener(listener);
        task.executeMyExecutor();

    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v2/getRecommendNovelList1.php";
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        String str = result.getString("value");
        Type type = new TypeToken<List<ModelBook>>() {
        }.getType();
        List<ModelBook> list = new Gson().fromJson(str, type);

        for (ModelBook model : list) {
            model.setLocalBook(false);
        }

        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }

    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }
}
