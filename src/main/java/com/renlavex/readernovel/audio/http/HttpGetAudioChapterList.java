/*
 * Loads one page of a book's audio chapter list, stores it in the local chapter store for that
 * book, and then reports it to the listener. runTask also records the book id on the task, because
 * parseJson needs it to pick the chapter DAO. After a successful store, the id is added once to
 * the static mRequestBookIds list, which records for the process which books have had chapters
 * fetched. Unlike the other list tasks, a decode failure here is turned into a JSONException
 * rather than an empty success.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.AudioBookChapterManager;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据书籍获取章节列表
 */

public class HttpGetAudioChapterList extends HttpRequestBaseTask<List<ModelAudioChapter>> {
    private int mBookId;

    public static HttpGetAudioChapterList runTask(int page, int size, int bookId, int sort, boolean background,
                                                  OnHttpRequestListener<List<ModelAudioChapter>> listener) {
        HttpGetAudioChapterList httpGetAudioChapterList = new HttpGetAudioChapterList();
        httpGetAudioChapterList.getUrlParameters().put("page", page + "");
        httpGetAudioChapterList.getUrlParameters().put("size", size + "");
        httpGetAudioChapterList.getUrlParameters().put("bookId", bookId + "");
        httpGetAudioChapterList.getUrlParameters().put("sort", sort + "");


        // The openId is sent only when a user is signed in; otherwise the request goes out without
        // it.
        if (AccountManager.getInstance().getUserInfo() != null) {
            httpGetAudioChapterList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }

        // Must be set before execution starts, since parseJson reads mBookId when the response
        // arrives.
        httpGetAudioChapterList.setBookId(bookId);
        httpGetAudioChapterList.setBackgroundRequest(background);
        httpGetAudioChapterList.setListener(listener);
        httpGetAudioChapterList.executeMyExecutor();
        return httpGetAudioChapterList;
    }


    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/getAudioChapterList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type listType = new TypeToken<List<ModelAudioChapter>>() {
        }.getType();

        List<ModelAudioChapter> list = new ArrayList<>();

        Gson gson = new Gson();
        // A parse failure is logged and rethrown, so resetChapters below is not reached and
        // the stored chapters for this book are kept.
        try {
            String valueStr = object.getString("value");
            list = gson.fromJson(valueStr, listType);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }

        // Runs before the listener, so the callback can already read the new chapters from the
        // store.
        AudioBookChapterManager.getInstance().getBookChapterDao(mBookId).resetChapters(list);

        // Ids are kept as strings, and the contains check keeps each book id in the list at most
        // once.
        if (!mRequestBookIds.contains(mBookId + "")) {
            mRequestBookIds.add(mBookId + "");
        }

        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    /**
     * Static and shared by every instance; in this class, entries are only ever added.
     */
    public static List<String> mRequestBookIds = new ArrayList<>();

    public int getBookId() {
        return mBookId;
    }

    public void setBookId(int mBookId) {
        this.mBookId = mBookId;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
