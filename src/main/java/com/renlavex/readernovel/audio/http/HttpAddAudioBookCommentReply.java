/*
 * Posts a reply to an audiobook comment and returns the stored reply to the listener. runTask
 * fills the fields, marks the request as background work and starts it. getStringEntryPostData
 * builds the body from the caller's values plus the account, device id and location. Unlike the
 * plain comment request, a "device" name is always sent: the account nickname when one is set,
 * otherwise a fallback based on the device name. The comment being answered is described by
 * replyFloor, replyUserId and replyUserName, plus a shortened copy of its text.
 */
package com.renlavex.readernovel.audio.http;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.model.ModelAudioBookCommentReply;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加有声书评论的回复
 */

public class HttpAddAudioBookCommentReply extends HttpRequestBaseTask<ModelAudioBookCommentReply> {

    private String bookId;
    private String content;
    private int replyFloor;
    private String commentId;

    /**
     * These fields describe the reply being answered. A null name or quoted text is sent as an
     * empty value rather than failing.
     */
    private String replyUserName;
    private String replyContentSimple;
    private String replyUserId;

    public static HttpAddAudioBookCommentReply runTask(String bookId, String content,
                                                       int replyFloor, String commentId,
                                                       String replyUserId,
                                                       String replyUserName,String replyContentSimple,
                                                       OnHttpRequestListener<ModelAudioBookCommentReply> listener) {
        HttpAddAudioBookCommentReply task = new HttpAddAudioBookCommentReply();
        task.setBookId(bookId);
        task.setCommentId(commentId);
        task.setReplyUserId(replyUserId);
        task.setBackgroundRequest(true);
        task.setReplyFloor(replyFloor);
        task.setReplyContentSimple(replyContentSimple);
        task.setReplyUserName(replyUserName);
        task.setContent(content);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }


    @Override
    public String getStringEntryPostData() {
        // user starts as the device-name fallback and is replaced only by a non-empty nickname.
        // openId defaults to an empty string, so a logged-out request still sends "&openId=" with
        // no value.
        String user = MethodsUtil.getDeviceName() + "机型用户";
        String openId = "";
        String headerUrl = null;

        if (AccountManager.getInstance().getUserInfo() != null) {
            String nickName = AccountManager.getInstance().getUserInfo().getNickName();
            if (nickName != null && nickName.length() > 0) {
                user = nickName;
            }
            openId = AccountManager.getInstance().getUserInfo().getOpenId();
            headerUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
        }

        String deviceId = MethodsUtil.getDeviceID();
        try {
            deviceId = URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            user = URLEncoder.encode(user, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // content is overwritten with its encoded form, so getContent returns percent-encoded
            // text after the body is built.
            content = URLEncoder.encode(content, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // bookId, commentId, replyFloor and openId are concatenated as they are, without URL
        // encoding.
        String paramsStr = "device=" + user + "&bookId=" + bookId + "&commentId=" + commentId
                + "&content=" + content + "&channel=txtreader&deviceId=" + deviceId + "&replyFloor=" + replyFloor
                +"&openId="+openId;
        if (headerUrl != null) {
            try {
                headerUrl = URLEncoder.encode(headerUrl, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            paramsStr += "&userHead=" + headerUrl;
        }

        // A null value becomes an empty string so that the length check and encoding below can
        // run.
        if(replyContentSimple == null){
            replyContentSimple = "";
        }

        // The quoted text is cut to its first 50 UTF-16 chars before encoding. A 120-char reply is
        // sent as its first 50 chars, which may grow longer once percent-encoded.
        if(replyContentSimple.length()> 50){
            replyContentSimple = replyContentSimple.substring(0,50);
        }
        try {
            replyContentSimple = URLEncoder.encode(replyContentSimple, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(replyUserName == null){
            replyUserName = "";
        }
        try {
            replyUserName = URLEncoder.encode(replyUserName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // replyUserId is appended as it is, without URL encoding.
        paramsStr += "&replyContentSimple="+replyContentSimple+"&replyUserName="+replyUserName+"&replyUserId="+replyUserId;

        // The city is encoded and appended last, after all reply fields.
        String location = BusinessUtil.getLocation();
        try {
            location = URLEncoder.encode(location, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramsStr+="&city="+location;

        return paramsStr;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/addAudioBookCommentReply.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // The reply arrives as JSON text inside "value". If the key is missing, getString throws
        // JSONException and the listener is not called.
        String value = jsonObject.getString("value");
        Gson gson = new Gson();
        ModelAudioBookCommentReply resultModel = gson.fromJson(value, ModelAudioBookCommentReply.class);

        if (mListener != null) {
            mListener.responseSuccess(resultModel,this);
        }
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(int replyFloor) {
        this.replyFloor = replyFloor;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyContentSimple() {
        return replyContentSimple;
    }

    public void setReplyContentSimple(String replyContentSimple) {
        this.replyContentSimple = replyContentSimple;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }
}
