/*
 * Fetches the home page's new-book channels. runTask sets type1 to "2" when
 * BusinessUtil.likeFemale() is true and "1" otherwise, with a fixed app value. parseJson decodes
 * "value" into ModelRecommendChannel items, flags each of their books as not local, and gives the
 * list and the task to the listener.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页新书列表
 *
 */
public class HttpGetHomeNewNovelList extends HttpRequestBaseTask<List<ModelRecommendChannel>> {
    public static void runTask(OnHttpRequestListener<List<ModelRecommendChannel>> listener) {
        HttpGetHomeNewNovelList task = new HttpGetHomeNewNovelList();
        // The default "1" is replaced only when likeFemale() returns true.
        String type1 = "1";
        if (BusinessUtil.likeFemale()) {
            type1 = "2";
        }
        task.getUrlParameters().put("type1", type1);
        task.getUrlParameters().put("app", "txtreader1");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        // The path differs from the ranking request only in the file name; the parameters are
        // built the same way.
        return ConstantsUtil.URL_BASE + "/BestNovel/v21/getHomeNewNovelList.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        String value = response.getString("value");
        Type type = new TypeToken<List<ModelRecommendChannel>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelRecommendChannel> array = gson.fromJson(value, type);
        for (ModelRecommendChannel channel : array) {
            // A channel with no books list is left untouched.
            if (channel.getBooks() != null) {
                for (ModelBook book : channel.getBooks()) {
                    book.setLocalBook(false);
                }
            }
        }
        if (mListener != null) {
            // The listener gets the task as well as the channel list.
            mListener.responseSuccess(array, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
