/*
 * Loads one page of recommendation channels and sends the result to the listener. runTask sends
 * type1 as "2" when BusinessUtil.likeFemale() is true and "1" otherwise. It returns the task so
 * the caller can read getPage and getPaoMaDengs. On page 0, element 0 of the "value" array is
 * split off and decoded into ModelPaoMaDeng items kept on the task, and the remaining elements
 * become the channel list. Other pages decode "value" directly. Every book in the result is marked
 * as not local.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetEndRecommendNovelList extends HttpRequestBaseTask<List<ModelRecommendChannel>> {
    /**
     * Filled only when page 0 is parsed; for any other page it stays null.
     */
    private List<ModelPaoMaDeng> mPaoMaDengs;

    private int page;

    public static HttpGetEndRecommendNovelList runTask(int page, OnHttpRequestListener<List<ModelRecommendChannel>> listener) {
        HttpGetEndRecommendNovelList task = new HttpGetEndRecommendNovelList();
        String type1 = "1";
        if (BusinessUtil.likeFemale()) {
            type1 = "2";
        }
        task.getUrlParameters().put("type1", type1);
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("app", "txtreader1");
        task.setListener(listener);
        // The page is stored on the task before it starts, because parseJson uses it to choose the
        // page-0 layout.
        task.setPage(page);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/end/getHomeRecommendNovelList.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Gson gson = new Gson();
        String newStr;
        // For example, a page-0 value of [A, B, C] puts A's books into mPaoMaDengs and leaves [B,
        // C] to be decoded as channels.
        if (page == 0) {
            JSONArray array = response.getJSONArray("value");
            JSONArray newValue = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                if (i == 0) {
                    JSONObject object = array.getJSONObject(i);
                    String books = object.getString("books");
                    // Element 0 must contain a "books" string; getString throws JSONException
                    // otherwise.
                    mPaoMaDengs = gson.fromJson(books, new TypeToken<List<ModelPaoMaDeng>>() {
                    }.getType());
                    for (ModelPaoMaDeng paoMaDeng : mPaoMaDengs) {
                        // Each ModelPaoMaDeng is expected to carry a book, which is flagged as not
                        // local like the channel books below.
                        paoMaDeng.getBook().setLocalBook(false);
                    }
                } else {
                    newValue.put(array.getJSONObject(i));
                }
            }
            newStr = newValue.toString();
        } else {
            newStr = response.getString("value");
        }

        List<ModelRecommendChannel> array = gson.fromJson(newStr, new TypeToken<List<ModelRecommendChannel>>() {
        }.getType());
        for (ModelRecommendChannel channel : array) {
            // Channels decoded without a books list are skipped rather than walked.
            if (channel.getBooks() != null) {
                for (ModelBook book : channel.getBooks())
                    book.setLocalBook(false);
            }
        }

        if (mListener != null) {
            // The task itself is passed along so the listener can call getPage and getPaoMaDengs
            // on it.
            mListener.responseSuccess(array, this);
        }
    }

    public List<ModelPaoMaDeng> getPaoMaDengs() {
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
