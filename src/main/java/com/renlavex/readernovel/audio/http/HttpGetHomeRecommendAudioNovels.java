/*
 * Loads a page of home-screen audio recommendation channels and, on page 0, also the marquee
 * books. runTask sends a type1 value chosen from the reader's preference, plus the page and app.
 * It records the page on the task because parseJson handles page 0 differently. On page 0, the
 * first element of value carries the marquee books, which are kept in mPaoMaDengs, while the rest
 * become the channel list. Other pages decode value straight as channels, and the listener reads
 * the marquee list from the task via getPaoMaDengs.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioPaoMaDeng;
import com.renlavex.readernovel.audio.model.ModelAudioRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐：第一页的首项为跑马灯书籍，其余为频道
 */

public class HttpGetHomeRecommendAudioNovels extends HttpRequestBaseTask<List<ModelAudioRecommendChannel>> {
    /**
     * Set only when page 0 is parsed, and null for other pages.
     */
    private List<ModelAudioPaoMaDeng> mPaoMaDengs;

    private int page;

    public static HttpGetHomeRecommendAudioNovels runTask(int page, OnHttpRequestListener<List<ModelAudioRecommendChannel>> listener) {
        HttpGetHomeRecommendAudioNovels httpGetHomeAudioRecommendList = new HttpGetHomeRecommendAudioNovels();

        // type1 is 2 when BusinessUtil.likeFemale is true and 1 otherwise.
        String type = "1";
        if (BusinessUtil.likeFemale()) {
            type = "2";
        }
        httpGetHomeAudioRecommendList.getUrlParameters().put("type1", type);
        httpGetHomeAudioRecommendList.getUrlParameters().put("page", page + "");
        httpGetHomeAudioRecommendList.getUrlParameters().put("app", "txtreader1");

        httpGetHomeAudioRecommendList.setListener(listener);
        httpGetHomeAudioRecommendList.setPage(page);

        httpGetHomeAudioRecommendList.executeMyExecutor();
        return httpGetHomeAudioRecommendList;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/getHomeRecommendAudioNovels.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Gson gson = new Gson();

        String strings = "";

        // Example: a page 0 value of four elements gives the marquee books from element 0 and a
        // three-channel list from elements 1 to 3. An empty value array leaves mPaoMaDengs null
        // and yields an empty channel list.
        if (page == 0) {
            JSONArray jsonArray = object.getJSONArray("value");
            JSONArray channelArray = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == 0) {
                    JSONObject firstObject = jsonArray.getJSONObject(i);
                    String books = firstObject.getString("books");
                    mPaoMaDengs = gson.fromJson(books, new TypeToken<List<ModelAudioPaoMaDeng>>() {
                    }.getType());
                } else {
                    channelArray.put(jsonArray.getJSONObject(i));
                }
            }
            strings = channelArray.toString();
        } else {
            strings = object.getString("value");
        }

        List<ModelAudioRecommendChannel> channels = gson.fromJson(strings, new TypeToken<List<ModelAudioRecommendChannel>>() {
        }.getType());

        if (mListener != null) {
            mListener.responseSuccess(channels, this);
        }
    }

    public List<ModelAudioPaoMaDeng> getPaoMaDengs() {
        return mPaoMaDengs;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
