/*
 * Requests chapter content from the getChapterContentByFr endpoint and delivers it as a list of
 * ModelChapterContent. The POST body is a JSON object with the chapter id, app name and device id,
 * passed through Cryptor.encode. The response's "value" is Base64 text whose UTF-8 decoding is a
 * JSON array, which Gson turns into the list handed to responseSuccess.
 */
package com.renlavex.readernovel.asynctask;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelChapterContent;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetChapterContentByFr extends HttpRequestBaseTask<List<ModelChapterContent>> {

    private String chapterId;
    /**
     * Kept on the task so a listener can read it through getBookId; it is not part of the request
     * body.
     */
    private int bookId;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/vv/getChapterContentByFr.php";
    }

    @Override
    protected void parseJson(JSONObject js) throws JSONException {
        List<ModelChapterContent> chapters=new ArrayList<>();
        // Read outside the try, so a missing "value" throws JSONException out of parseJson, while
        // bad Base64 or JSON inside it only yields an empty list reported as success.
        String value = js.getString("value");
        try {
            String s = new String(Base64.decode(value, 0), "utf-8");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ModelChapterContent>>() {
            }.getType();
            chapters = gson.fromJson(s, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(chapters, this);
        }
    }

    public static void runTask(int bookId, String chapterId, OnHttpRequestListener<List<ModelChapterContent>> listener) {
        HttpGetChapterContentByFr task=new HttpGetChapterContentByFr();
        task.setChapterId(chapterId);
        task.setBookId(bookId);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public String getStringEntryPostData() {
        JSONObject js = new JSONObject();
        try {
            js.put("chapterId", chapterId);
            js.put("app", "txtreader");
            js.put("deviceId", MethodsUtil.getDeviceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only chapterId, app and deviceId are sent; a null chapterId leaves that key out of the
        // JSON.
        return Cryptor.encode(js.toString());
    }

    @Override
    public String getContentType() {
        return null;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
