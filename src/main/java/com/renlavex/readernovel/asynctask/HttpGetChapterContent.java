/*
 * Downloads one chapter's text, caches it on disk and reports it to a listener, while allowing
 * only one request per chapter id in flight. runTask claims the chapter id in the shared static
 * list, picks the purchase flags from one-shot preferences or the book's auto-buy setting, fills
 * the URL parameters and starts the task. onPostExecute releases the id, decodes the Base64
 * "value", prefixes the chapter title, writes the text to the chapter cache path and calls
 * responseSuccess; a "FAILED" status instead fills mError and calls responseFailed.
 * setAbortRequest also releases the id so an aborted chapter can be requested again.
 */
package com.renlavex.readernovel.asynctask;

import android.util.Base64;

import com.google.gson.Gson;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelChapterContentError;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetChapterContent extends HttpRequestBaseTask<String> {

    private int bookId;
    private int sort;
    private String chapterTitle;
    private long updateTime;
    private ModelBook mBook;
    private int mChapterIndex;
    private String mChapterId;
    /**
     * Set only when the server answers "FAILED"; after responseFailed a listener reads it through
     * getError.
     */
    private ModelChapterContentError mError;

    /**
     * Chapter ids with a request in flight, shared by every instance; each access locks on
     * HttpGetChapterContent.class so the check-and-add in runTask cannot interleave with a
     * removal.
     */
    private static List<String> mChapterIdArray = new ArrayList<>();

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getChapterContent2.php";
    }

    /**
     * Empty because onPostExecute parses the raw response itself.
     */
    @Override
    protected void parseJson(JSONObject js) throws JSONException {
    }

    @Override
    protected void onPostExecute(Object result) {
        // The id is released before the abort check, so an aborted or failed request never blocks
        // a later runTask for the same chapter.
        if (mChapterId != null && mChapterId.length() > 0) {
            synchronized (HttpGetChapterContent.class) {
                mChapterIdArray.remove(mChapterId);
            }
        }
        if(abortRequest)return;
        if(result instanceof Exception){
            if (mListener != null) {
                mListener.responseException((Exception)result, this);
                // The toast is shown only for foreground requests, and only when a listener is
                // set, since it sits inside the null check.
                if(!isBackgroundRequest)MethodsUtil.showToast(((Exception)result).getMessage());
            }
        }else{
            try {
                JSONObject js = new JSONObject((String) result);
                String status = null;
                try {
                    status = js.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                // Only the exact text "FAILED" counts as failure; a missing status (null) or any
                // other value, such as "OK" or lowercase "failed", takes the success path.
                if (status == null || !status.equals("FAILED")) {
                    String value = js.getString("value");
                    // Flag 0 is Base64.DEFAULT; the decoded bytes are read as UTF-8 text.
                    String content=new String(Base64.decode(value, 0), "utf-8");
                    String path = BusinessUtil.getChapterCachePath(bookId,sort,updateTime);
                    File file = new File(path);
                    // Example: title "Chapter 1" and content "Text" give "Chapter 1\n\nText",
                    // which is both what is cached and what the listener receives.
                    String data = chapterTitle + "\n\n" + content;
                    // The cache directory is created before writing; a failed write is only
                    // logged, and the listener still gets the data.
                    file.getParentFile().mkdirs();
                    try {
                        FileUtil.writeToFile(path, data, false, "GBK");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mListener != null) {
                        mListener.responseSuccess(data, this);
                    }
                } else {
                    mError = new ModelChapterContentError();
                    try {
                        // throws when "value" is a plain message instead of an object
                        js.getJSONObject("value");
                        mError = gson.fromJson(js.getString("value"), ModelChapterContentError.class);
                    } catch (Exception e) {
                        // If "value" is absent as well, this getString throws and the outer catch
                        // reports responseException instead of responseFailed.
                        mError.setPrompt(js.getString("value"));
                    }
                    if (mListener != null) {
                        // The result argument is null; the failure detail is in mError, read
                        // through getError.
                        mListener.responseFailed(null, this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    // Any JSON, decode or cast failure above ends here and is reported the same
                    // way as a transport exception.
                    mListener.responseException(e, this);
                    if(!isBackgroundRequest)MethodsUtil.showToast(e.getMessage());
                }
            }
        }
    }

    public static HttpGetChapterContent runTask(ModelBook book, int chapterIndex, int bookId, String path, String chapterId, int sort, long updateTime, String chapterTitle, boolean isBgRequest, OnHttpRequestListener<String> listener) {
        HttpGetChapterContent task = new HttpGetChapterContent();

        task.setChapterId(chapterId);
        synchronized (HttpGetChapterContent.class) {
            // A second call for a chapter already in flight returns null and starts nothing, so
            // callers must handle a null task.
            if (mChapterIdArray.contains(chapterId)) {
                return null;
            }
            mChapterIdArray.add(chapterId);
        }
        // Purchase mode order: a pending whole-book buy wins, then a one-off chapter buy, then the
        // book's auto-buy setting, else no auto-buy. Each one-shot flag is cleared as soon as it
        // is used, so it affects just this request. Example: with buyWholeBookOnce true the
        // request carries autoBay "0" and bayWholeBook "1", and the next call falls back to the
        // other checks.
        if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("buyWholeBookOnce")) {
            task.getUrlParameters().put("autoBay", "0");
            task.getUrlParameters().put("bayWholeBook", "1");
            PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyWholeBookOnce", false);
        } else if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("buyChapterOnce")) {
            task.getUrlParameters().put("autoBay", "1");
            PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyChapterOnce", false);
        } else if (BusinessUtil.isAutoBuy(bookId)) {
            task.getUrlParameters().put("autoBay", "1");
        } else {
            task.getUrlParameters().put("autoBay", "0");
        }
        task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
        task.getUrlParameters().put("app", "txtreader");
        task.getUrlParameters().put("chapterId", chapterId);
        ModelUserInfo user = AccountManager.getInstance().getUserInfo();
        if(user!=null){
            // openId is sent only for a logged-in user.
            task.getUrlParameters().put("openId", user.getOpenId());
        }

        task.setChapterTitle(chapterTitle);
        task.setUpdateTime(updateTime);
        task.setBookId(bookId);
        task.setSort(sort);
        task.setBook(book);
        task.setChapterIndex(chapterIndex);
        task.setListener(listener);
        task.setBackgroundRequest(isBgRequest);
        // Every field is set before executeMyExecutor, so onPostExecute finds bookId, sort,
        // updateTime and chapterTitle when it builds the cache path.
        task.executeMyExecutor();
        return task;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ModelBook getBook() {
        return mBook;
    }

    public void setBook(ModelBook book) {
        mBook = book;
    }

    public int getChapterIndex() {
        return mChapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        mChapterIndex = chapterIndex;
    }

    public String getChapterId() {
        return mChapterId;
    }

    public void setChapterId(String chapterId) {
        mChapterId = chapterId;
    }

    @Override
    public void setAbortRequest(boolean abort) {
        super.setAbortRequest(abort);
        // Only passing true releases the chapter id; passing false leaves the in-flight list
        // unchanged.
        if (abort) {
            if (mChapterId != null && mChapterId.length() > 0) {
                synchronized (HttpGetChapterContent.class) {
                    try {
                        mChapterIdArray.remove(mChapterId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public ModelChapterContentError getError() {
        return mError;
    }

    public void setError(ModelChapterContentError error) {
        mError = error;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
