/*
 * Posts a new audiobook comment to the server and returns the stored comment to the listener.
 * runTask fills the fields and starts the task on its executor. The base class then uses getUrl,
 * isPost and getStringEntryPostData to build the request, and parseJson to read the response. The
 * form body mixes the caller's values with the location and the device id, and adds account
 * details only when a user is logged in. The listener receives the comment that the server sends
 * back as JSON text in the response's "value" field.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加有声书评论
 */

public class HttpAddAudioBookComment extends HttpRequestBaseTask<ModelAudioBookComment> {

    private String bookid;
    private String comment;
    private int score;
    private String chapterId;

    /**
     * chapterId arrives as an int and is stored as text, so chapter 3 is sent as "3".
     */
    public static HttpAddAudioBookComment runTask(String bookid, int chapterId, String comment, int score, OnHttpRequestListener<ModelAudioBookComment> listener) {
        HttpAddAudioBookComment task = new HttpAddAudioBookComment();
        task.setBookid(bookid);
        task.setChapterId("" + chapterId);
        task.setBackgroundRequest(true);
        task.setComment(comment);
        task.setListener(listener);
        task.setScore(score);
        task.executeMyExecutor();
        return task;
    }


    @Override
    public String getStringEntryPostData() {
        // bookId and chapterId are concatenated without URL encoding. For example, bookid "12" and
        // chapterId "3" give "channel=txtreader&bookId=12&chapterId=3" before the other pairs are
        // appended.
        String paramsStr = "channel=txtreader&bookId=" + bookid + "&chapterId=" + chapterId;
        try {
            // The encoded text is written back into the comment field, so getComment returns the
            // percent-encoded form after the body is built. If encoding throws, the raw text is
            // sent.
            comment = URLEncoder.encode(comment, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsStr += "&comment=" + comment;

        // A score of zero or below leaves out the score pair, so a comment without a rating sends
        // no score key at all.
        if (score > 0) {
            paramsStr += "&score=" + score;
        }
        String city = BusinessUtil.getLocation();
        try {
            city = URLEncoder.encode(city, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsStr += "&city=" + city;

        String deviceId = MethodsUtil.getDeviceID();
        try {
            deviceId = URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsStr += "&deviceId=" + deviceId;

        // Account fields are added only for a logged-in user; for a logged-out user the body ends
        // with the deviceId pair.
        if (AccountManager.getInstance().getUserInfo() != null) {
            String nickName = AccountManager.getInstance().getUserInfo().getNickName();
            // A missing or empty nickname falls back to the device name plus a fixed suffix. The
            // result is sent under the key "device", not under a nickname key.
            if (nickName == null || nickName.length() <= 0) {
                nickName = MethodsUtil.getDeviceName() + "机型用户";
            }

            try {
                nickName = URLEncoder.encode(nickName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            paramsStr += "&device=" + nickName;
            String openId = AccountManager.getInstance().getUserInfo().getOpenId();
            try {
                openId = URLEncoder.encode(openId, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            paramsStr += "&openId=" + openId;
            String headerUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
            // userHead is appended only when the account has a header URL.
            if (headerUrl != null) {
                try {
                    headerUrl = URLEncoder.encode(headerUrl, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paramsStr += "&userHead=" + headerUrl;
            }

        }

        return paramsStr;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/addAudioBookComment.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when "value" is missing, and in that case the listener is
        // not called.
        String value = jsonObject.getString("value");
        Gson gson = new Gson();
        ModelAudioBookComment resultModel = gson.fromJson(value, ModelAudioBookComment.class);

        if (mListener != null) {
           mListener.responseSuccess(resultModel,this);
        }
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
