/*
 * Requests one page of audio books ordered by a given sort key and hands the decoded list to the
 * listener. runTask puts page, size, sort and app into the query and starts the task without
 * keeping a reference. parseJson decodes the value field with Gson.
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
 * 按排序方式获取有声书籍列表
 */

public class HttpGetAudioBookList extends HttpRequestBaseTask<List<ModelAudioBook>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type listType = new TypeToken<List<ModelAudioBook>>() {
        }.getType();

        List<ModelAudioBook> list = new ArrayList<>();

        Gson gson = new Gson();
        // Any failure while reading or decoding value is only logged, so the listener still gets
        // success, with the empty list created above.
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
     * Returns no task and sets no background flag, so the request runs with the base class default
     * and callers cannot read the task back.
     */
    public static void runTask(String sort, int page, int size, OnHttpRequestListener<List<ModelAudioBook>> listener) {
        HttpGetAudioBookList httpGetReadNovelList = new HttpGetAudioBookList();
        httpGetReadNovelList.getUrlParameters().put("page", page + "");
        httpGetReadNovelList.getUrlParameters().put("size", size + "");
        httpGetReadNovelList.getUrlParameters().put("sort", sort);
        httpGetReadNovelList.getUrlParameters().put("app", "txtreader1");

        httpGetReadNovelList.setListener(listener);
        httpGetReadNovelList.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
