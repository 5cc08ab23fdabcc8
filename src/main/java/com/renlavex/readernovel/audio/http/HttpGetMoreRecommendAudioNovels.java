/*
 * Fetches one page of recommended audio books for a single channel and passes the decoded list to
 * the listener. runTask fills page, size, app and channelId into the query and starts the task
 * without returning it.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取某频道下的推荐有声书籍
 */
public class HttpGetMoreRecommendAudioNovels extends HttpRequestBaseTask<List<ModelAudioBook>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/getMoreRecommendAudioNovels.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type listType = new TypeToken<List<ModelAudioBook>>() {
        }.getType();

        List<ModelAudioBook> list = new ArrayList<>();

        Gson gson = new Gson();
        // A missing or undecodable value is only logged, so the listener is still told of success,
        // with the empty list made above.
        try {
            String valueStr = object.getString("value");
            list = gson.fromJson(valueStr, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    /**
     * channelId is passed through as given, while page and size are turned into strings by
     * concatenation; for example, page 2 becomes "2".
     */
    public static void runTask(String channelId, int page, int size, OnHttpRequestListener<List<ModelAudioBook>> listener) {
        HttpGetMoreRecommendAudioNovels httpGetAllRecommendNovels = new HttpGetMoreRecommendAudioNovels();
        httpGetAllRecommendNovels.getUrlParameters().put("page", page + "");
        httpGetAllRecommendNovels.getUrlParameters().put("size", size + "");
        httpGetAllRecommendNovels.getUrlParameters().put("app", "txtreader1");
        httpGetAllRecommendNovels.getUrlParameters().put("channelId", channelId);
        httpGetAllRecommendNovels.setListener(listener);
        httpGetAllRecommendNovels.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
