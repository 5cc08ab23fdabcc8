/*
 * Fetches one page of the free end-book list and returns it to the listener, together with the
 * task. type1 is set to "2" or "1" by BusinessUtil.likeFemale(). A caller-supplied tag rides on
 * the task and is never sent to the server. The response's "value" string is decoded into a list
 * of ModelBook, each marked as not local.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetFreeEndBookList extends HttpRequestBaseTask<List<ModelBook>> {
    /**
     * This tag is never put into the URL parameters; it only travels with the task to the
     * listener, which can use it to tell concurrent requests apart.
     */
    private String requestTag;

    public static void runTask(String tag, int page, int size, OnHttpRequestListener<List<ModelBook>> listener) {
        HttpGetFreeEndBookList task = new HttpGetFreeEndBookList();
        task.setRequestTag(tag);
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.getUrlParameters().put("app", "txtreader1");
        // likeFemale() true sends type1 "2", otherwise "1".
        if (BusinessUtil.likeFemale()) {
            task.getUrlParameters().put("type1", "2");
        } else {
            task.getUrlParameters().put("type1", "1");
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v22/getFreeEndBookList.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        String value = response.getString("value");
        Type type = new TypeToken<List<ModelBook>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelBook> array = gson.fromJson(value, type);
        // Every book is flagged as not local before the listener sees the list.
        for (ModelBook modelBook : array) {
            modelBook.setLocalBook(false);
        }
        if (mListener != null) {
            // Passing the task lets the listener read getRequestTag.
            mListener.responseSuccess(array, this);
        }
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
