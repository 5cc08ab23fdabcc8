/*
 * Sends a new topic to the reader server's addTopic endpoint as a form-style POST body. runTask
 * copies its arguments into fields and starts the task at once. getStringEntryPostData, getUrl and
 * isPost supply the body, address and method, and parseJson receives the response JSON. The body
 * carries the URL-encoded content, images, image size, device id and location, plus the type
 * number and the current user's openId. voteItems is added only when it is set, and the listener
 * gets no data back, only the fact that the call succeeded.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses String as the result type, but parseJson always reports null as the result.
 */
public class HttpAddTopic extends HttpRequestBaseTask<String> {
    /**
     * Each entry is joined with ';' into one images parameter, and a null or empty list sends an
     * empty value.
     */
    private List<String> images;
    private String content;
    private int typeId;
    /**
     * Sent as imageSize, and it must not be null because URLEncoder.encode throws
     * NullPointerException on a null string.
     */
    private String size;
    /**
     * Optional: when null, the voteItems parameter is left out of the body entirely.
     */
    private String voteItems;

    /**
     * Sets every field before executeMyExecutor, so the body is built from these values; the
     * returned task has already been started.
     */
    public static HttpAddTopic runTask(String content,List<String> images,String size,int typeId,String voteItems,
                                           OnHttpRequestListener<String> listener) {
        HttpAddTopic request = new HttpAddTopic();
        request.setContent(content);
        request.setImages(images);
        request.setBackgroundRequest(true);
        request.setVoteItems(voteItems);
        request.setTypeId(typeId);
        request.setSize(size);
        request.setListener(listener);
        request.executeMyExecutor();
        return request;
    }

    @Override
    public String getStringEntryPostData() {
        try {
            // Encodes the field in place, so once the body is built, getContent returns the
            // encoded form rather than the text that was passed in.
            content = URLEncoder.encode(content,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays empty when there are no images, which puts 'images=' with no value in the body.
        String imgStr = "";
        if(images != null && images.size()>0){
            for(String img : images){
                imgStr += ";"+img;
            }

            // Drops the leading ';' the loop adds: [a.jpg, b.jpg] becomes ';a.jpg;b.jpg' and then
            // 'a.jpg;b.jpg', which is encoded as one string, so the separators go out as %3B.
            imgStr = imgStr.substring(1);
            try {
                imgStr = URLEncoder.encode(imgStr,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            size = URLEncoder.encode(size,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String location = BusinessUtil.getLocation();
        try {
            location = URLEncoder.encode(location,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String deviceID = MethodsUtil.getDeviceID();
        try {
            deviceID = URLEncoder.encode(deviceID,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        String openId = AccountManager.getInstance().getUserInfo().getOpenId();
        // Fixed order: type, content, openId, images, imageSize, deviceId, city, then the optional
        // voteItems. openId is the only value here that is not URL-encoded.
        String entity="type="+typeId+"&content="+content+"&openId="+openId+"&images="+imgStr+"&imageSize="+size+
                "&deviceId="+deviceID+"&city="+location;
        if(voteItems!=null){
            try {
                voteItems = URLEncoder.encode(voteItems,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            entity+="&voteItems="+voteItems;
        }
        return entity;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER+"/api/topic/addTopic.php";
    }

    @Override
    protected void parseJson(JSONObject rootJson) throws JSONException {
        // The response body is not read; a parsed response only triggers the listener.
        if(mListener!=null){
            mListener.responseSuccess(null,this);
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

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVoteItems() {
        return voteItems;
    }

    public void setVoteItems(String voteItems) {
        this.voteItems = voteItems;
    }
}
