/*
 * Fetches one chapter's text from the getChapterContentByA endpoint, sending ad identifiers, and
 * caches it the same way as the plain chapter request. runTask stores the book, chapter and ad
 * fields and starts a background task; getStringEntryPostData builds the POST body as a JSON
 * object passed through Cryptor.encode. onPostExecute decodes the Base64 "value", prefixes the
 * title, writes the text to the chapter cache path and calls responseSuccess, or on a "FAILED"
 * status fills mError and calls responseFailed. It keeps no in-flight list, so the same chapter
 * can be requested twice at once.
 */
package com.renlavex.readernovel.asynctask;

import android.util.Base64;

import com.google.gson.Gson;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelChapterContentError;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetChapterContentByA extends HttpRequestBaseTask<String> {

    private int sort;
    private String chapterTitle;
    private long updateTime;
    private ModelBook mBook;
    private String chapterId;
    private ModelChapterContentError mError;
    /**
     * Ad identifiers, sent only inside the POST body.
     */
    private String adUnion, adId;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/vv/getChapterContentByA.php";
    }

    /**
     * Left empty; onPostExecute reads the raw response.
     */
    @Override
    protected void parseJson(JSONObject js) throws JSONException {
    }

    @Override
    protected void onPostExecute(Object result) {
        if(abortRequest)return;
        if(result instanceof Exception){
            if (mListener != null) {
                mListener.responseException((Exception)result, this);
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
                // Same rule as the plain chapter request: only the exact text "FAILED" is a
                // failure, and a missing status counts as success.
                if (status == null || !status.equals("FAILED")) {
                    String value = js.getString("value");
                    String content=new String(Base64.decode(value, 0), "utf-8");
                    // mBook must be set; a null book throws here, and the outer catch turns that
                    // into responseException.
                    String path = BusinessUtil.getChapterCachePath(mBook.getBookId(),sort,updateTime);
                    File file = new File(path);
                    // Title, a blank line, then the chapter text, matching the layout of the plain
                    // chapter request's cache files.
                    String data = chapterTitle + "\n\n" + content;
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
                        // If "value" is missing entirely, this throws and the outer catch reports
                        // an exception instead of responseFailed.
                        mError.setPrompt(js.getString("value"));
                    }
                    if (mListener != null) {
                        mListener.responseFailed(null, this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.responseException(e, this);
                    if(!isBackgroundRequest)MethodsUtil.showToast(e.getMessage());
                }
            }
        }
    }

    public static HttpGetChapterContentByA runTask(ModelBook book, String chapterId, String adUnion, String adId, int sort, long updateTime, String chapterTitle, OnHttpRequestListener<String> listener) {
        HttpGetChapterContentByA task = new HttpGetChapterContentByA();
        task.setListener(listener);
        // Always a background request, so tasks started here never show the failure toasts in
        // onPostExecute.
        task.setBackgroundRequest(true);
        task.setChapterId(chapterId);
        task.setBook(book);
        task.setSort(sort);
        task.setUpdateTime(updateTime);
        task.setChapterTitle(chapterTitle);
        task.setAdId(adId);
        task.setAdUnion(adUnion);
        task.executeMyExecutor();
        return task;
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

    @Override
    public void setAbortRequest(boolean abortRequest) {
        // Only delegates; with no in-flight list there is nothing to release.
        super.setAbortRequest(abortRequest);
    }

    public ModelChapterContentError getError() {
        return mError;
    }

    public void setError(ModelChapterContentError error) {
        mError = error;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getAdUnion() {
        return adUnion;
    }

    public void setAdUnion(String adUnion) {
        this.adUnion = adUnion;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        // Body example:
        // {"chapterId":"12","adUnion":"u","adId":"a","app":"txtreader","deviceId":...}; org.json
        // drops a key whose value is null, so a null adId is simply absent.
        JSONObject js = new JSONObject();
        try {
            js.put("chapterId", chapterId);
            js.put("adUnion", adUnion);
            js.put("adId", adId);
            js.put("app", "txtreader");
            js.put("deviceId", MethodsUtil.getDeviceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encoded string is the whole POST body, and getContentType returns null rather than
        // naming a content type.
        return Cryptor.encode(js.toString());
    }

    public ModelBook getBook() {
        return mBook;
    }

    public void setBook(ModelBook book) {
        mBook = book;
    }

    @Override
    public String getContentType() {
        return null;
    }
}
