/*
 * Fetches a page of marquee items from the novel backend for the listener. runTask fills the URL
 * parameters, attaches the listener, runs the task via executeMyExecutor and returns the task to
 * the caller. The base task takes its endpoint from getUrl. parseJson turns the "value" string
 * into ModelPaoMaDeng objects and marks each item's book as not local before delivering the list
 * together with the task.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑马灯列表 请求后台
 */
public class HttpGetPmdList extends HttpRequestBaseTask<List<ModelPaoMaDeng>> {

    public static HttpGetPmdList runTask(int page, int size, OnHttpRequestListener<List<ModelPaoMaDeng>>listener) {
        HttpGetPmdList task = new HttpGetPmdList();
        // Numbers go out as decimal text: page 3 and size 10 become "3" and "10".
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("app", "txtreader1");

        // type1 depends on BusinessUtil.likeFemale(): "2" when it returns true, "1" otherwise. The
        // same page and size can therefore return different items.
        if (BusinessUtil.likeFemale()) {
            task.getUrlParameters().put("type1", "2");
        } else {
            task.getUrlParameters().put("type1", "1");
        }
        task.setListener(listener);
        // Execution comes last so that every parameter and the listener are already in place when
        // the request runs.
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v22/getPmdList.php";
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        String str = result.getString("value");
        Type type =new TypeToken<List<ModelPaoMaDeng>>() {}.getType();
        List<ModelPaoMaDeng> list= new Gson().fromJson(str,type);

        for (ModelPaoMaDeng model : list) {
            model.getBook().setLocalBook(false);
        }
        if (mListener != null)
            mListener.responseSuccess(list, this);
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
