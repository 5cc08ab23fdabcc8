/*
 * Posts a reply to a topic and returns the stored reply. runTask stores the content, the floor,
 * the target id and the replied-to user, then starts the task. getStringEntryPostData builds a
 * URL-encoded form body. It names the poster from AccountManager, or falls back to a device-based
 * name when there is no user info or no nickname. parseJson reads the response's "value" string,
 * turns it into a ModelTopicReply with Gson, and passes that to the listener. The commentId
 * argument and its accessors read and write the topicId field, which is sent under the name
 * topicId.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddTopicReply extends HttpRequestBaseTask<ModelTopicReply> {
    private int replyFloor;
    /**
     * Written by setCommentId and read by getCommentId; it is sent as the topicId parameter.
     */
    private String topicId;
    private String content;
    private String replyUserName;
    /**
     * A short quote of the content being replied to; it is cut to 50 characters before it is sent.
     */
    private String replyContentSimple;
    private int replyUserId;

    /**
     * Stores all reply details before executeMyExecutor starts the task, because the body is built
     * from these fields.
     */
    public static HttpAddTopicReply runTask(String content,int floor,String commentId,int replyUserId,String replyUserName,
                                           String replyContentSimple,OnHttpRequestListener<ModelTopicReply> listener) {
        HttpAddTopicReply request = new HttpAddTopicReply();
        request.setCommentId(commentId);
        request.setBackgroundRequest(true);
        request.setReplyFloor(floor);
        request.setReplyUserId(replyUserId);
        request.setReplyContentSimple(replyContentSimple);
        request.setReplyUserName(replyUserName);
        request.setContent(content);
        request.setListener(listener);
        request.executeMyExecutor();
        return request;
    }

    @Override
    public String getStringEntryPostData() {
        // These defaults apply when there is no user info: userHead stays null so that parameter
        // is skipped, openId is sent empty, and the name is the device name plus a fixed suffix.
        String userHead = null;
        String openId = "";
        String userName = MethodsUtil.getDeviceName()+"机型用户";
        if(AccountManager.getInstance().getUserInfo()!=null){
            String nickName = AccountManager.getInstance().getUserInfo().getNickName();
            // A null or empty nickname keeps the device-based name.
            if(nickName!=null&&nickName.length()>0){
                userName = nickName;
            }
            openId = AccountManager.getInstance().getUserInfo().getOpenId();
            userHead = AccountManager.getInstance().getUserInfo().getHeaderUrl();
        }
        String deviceID = MethodsUtil.getDeviceID();
        try {
            deviceID = URLEncoder.encode(deviceID,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            userName = URLEncoder.encode(userName,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            content = URLEncoder.encode(content,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        // channel is fixed to txtreader. topicId and openId go into the body without URL encoding.
        String entity="userName="+userName+"&topicId="+topicId+"&content="+content+"&channel=txtreader&deviceId="+deviceID
                +"&replyFloor="+replyFloor+"&openId="+openId;
        // userHead is added only when user info exists and getHeaderUrl returned a value.
        if(userHead!=null){
            try {
                userHead = URLEncoder.encode(userHead,"utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
            entity+="&userHead="+userHead;
        }

        // Turning null into an empty string lets the length check and the encoding below run
        // without a null.
        if(replyContentSimple==null){
            replyContentSimple = "";
        }
        // Truncates before encoding, so the limit counts UTF-16 units of the raw text, not encoded
        // bytes. For example, an 80-character quote becomes its first 50 characters, which may
        // then encode to far more than 50 bytes.
        if(replyContentSimple.length()>50){
            replyContentSimple = replyContentSimple.substring(0,50);
        }
        try {
            replyContentSimple = URLEncoder.encode(replyContentSimple,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        // null becomes an empty value so the parameter is still sent, as 'replyUserName='.
        if(replyUserName==null){
            replyUserName = "";
        }
        try {
            replyUserName = URLEncoder.encode(replyUserName,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        String location = BusinessUtil.getLocation();
        try {
            location = URLEncoder.encode(location,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Added after the base fields and the optional userHead. replyUserId goes out as a plain
        // number, so an unset id sends 0.
        entity+="&replyContentSimple="+replyContentSimple+"&replyUserName="+replyUserName+"&replyUserId="+replyUserId
        +"&city="+location;
        return entity;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/topic/addTopicReply.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        // getString throws JSONException if "value" is missing, so the listener is not called in
        // that case.
        String valueStr = rootJson.getString("value");
        Gson gson = new Gson();
        ModelTopicReply reply = gson.fromJson(valueStr,ModelTopicReply.class);
        if(mListener!=null){
            mListener.responseSuccess(reply,this);
        }
    }

    @Override
    protected boolean isPost() {
        return true;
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
        return topicId;
    }

    public void setCommentId(String commentId) {
        this.topicId = commentId;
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

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }
}
