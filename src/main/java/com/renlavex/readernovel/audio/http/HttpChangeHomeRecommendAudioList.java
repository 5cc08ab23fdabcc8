/*
 * Asks the server for a fresh set of books for a home-page recommendation channel, passing along
 * the books already shown. runTask stores the channel, adds an "app" URL parameter and starts the
 * task. The body sends the channel id and a comma list of the channel's current book ids.
 * parseJson maps "value" to a list of books and hands it to the listener, passing an empty list if
 * parsing fails. Nothing is parsed when no listener is set.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioRecommendChannel;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换一批首页推荐channel
 */

public class HttpChangeHomeRecommendAudioList extends HttpRequestBaseTask<List<ModelAudioBook>> {

    private ModelAudioRecommendChannel channel;

    public static HttpChangeHomeRecommendAudioList runTask(ModelAudioRecommendChannel channel, OnHttpRequestListener<List<ModelAudioBook>> listener) {
        HttpChangeHomeRecommendAudioList task = new HttpChangeHomeRecommendAudioList();
        task.setChannel(channel);
        task.setListener(listener);
        task.getUrlParameters().put("app", "txtreader1");
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        // channel must be non-null here, because getId is read from it directly.
        String paramsStr = "channelId=" + channel.getId();

        // Every id gets a trailing comma, including the last one. For example, books 7 and 9 give
        // "7,9,", which is sent as "7%2C9%2C". A channel with no books sends an empty
        // existBookIds.
        String existBookIds = "";
        if (channel.getBooks() != null) {
            for (ModelAudioBook book : channel.getBooks()) {
                existBookIds += book.getId() + ",";
            }
        }
        try {
            existBookIds = URLEncoder.encode(existBookIds, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramsStr += "&existBookIds=" + existBookIds;
        return paramsStr;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/changeHomeRecommendAudioList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            Type listType = new TypeToken<List<ModelAudioBook>>() {
            }.getType();
            List<ModelAudioBook> book_array = new ArrayList<>();

            Gson gson = new Gson();
            // Any failure here, including a missing "value" key, is caught, so the listener
            // receives an empty list instead of an error.
            try {
                book_array = gson.fromJson(jsonObject.getString("value"), listType);
            } catch (Exception e) {
                e.printStackTrace();
            }


            mListener.responseSuccess(book_array,this);
        }
    }

    public ModelAudioRecommendChannel getChannel() {
        return channel;
    }

    public void setChannel(ModelAudioRecommendChannel channel) {
        this.channel = channel;
    }
}
