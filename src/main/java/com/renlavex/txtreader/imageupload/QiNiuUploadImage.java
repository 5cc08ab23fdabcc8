/*
 * Uploads a list of local images one at a time. uploadNextImage scales the image at curIndex with
 * SnsImageUtil and puts the scaled copy with UploadManager. On success it records the remote URL
 * and recurses for the next index. Each image's width and height accumulate in size alongside
 * remotePaths. Past the end, uploadSuccess receives both if at least one image succeeded. Any
 * upload failure calls uploadFailed and stops the chain. curIndex and both lists are never reset,
 * so each instance supports a single run of startUpload.
 */
package com.renlavex.txtreader.imageupload;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpGetQiniuUploadToken;
import com.renlavex.txtreader.util.BitmapUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QiNiuUploadImage {
    private final List<String> images;
    private final List<String> remotePaths;
    private final UploadPictureListener mListener;
    /**
     * Index into images of the next image to upload; it advances on success or when an image is
     * skipped.
     */
    private int curIndex;
    /**
     * Holds width,height pairs joined by semicolons; images of 720x1280 and 360x640 give
     * "720,1280;360,640".
     */
    private String size = "";

    public QiNiuUploadImage(List<String> images, ActivityFrame activityFrame, UploadPictureListener listener) {
        this.images = images;
        mListener = listener;
        remotePaths = new ArrayList<String>();
    }

    private void uploadNextImage(){
        // Also covers an empty list: nothing is uploaded, and uploadSuccess is not called because
        // remotePaths is empty.
        if (curIndex >= images.size()){
            if (mListener != null && remotePaths.size() > 0)
                mListener.uploadSuccess(remotePaths, size);
            return;
        }
        String token = BusinessUtil.encodeKey(PreferencesUtil.getInstance(MyApp.mInstance).getString("qiniuUploadNtImageToken"), 10);
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
            }
        }, null);

        UploadManager uploadManager = new UploadManager();
        String imagePath;
        String key = "snsImage/";
        String type = ".jpg";
        ModelScaledImage tempImage;
        imagePath = images.get(curIndex);
        String imageType = BitmapUtil.getPicType(imagePath);
        // A PNG gets the .png extension and a png/ subfolder in the key; any other type is scaled
        // and named as a JPEG.
        if (imageType.equals("png")){
            type = ".png";
            tempImage = SnsImageUtil.getScaledImagePng(imagePath);//压缩图片png
            key += "png/";
        }else{
            tempImage = SnsImageUtil.getScaledImageJpg(imagePath); //压缩图片jpg
        }
        // An image that cannot be scaled is skipped, with no size or remote path recorded for it.
        if (tempImage == null){
            curIndex ++;
            uploadNextImage();
            return;
        }
        if (size.length() == 0)
            size += String.valueOf(tempImage.getImgWidth()) + "," + String.valueOf(tempImage.getImgHeight());
        else
            size += ";" + String.valueOf(tempImage.getImgWidth()) + "," + String.valueOf(tempImage.getImgHeight());
        // For a PNG the key becomes snsImage/png/ followed by the device id, the current
        // milliseconds and .png.
        key += MethodsUtil.getDeviceID() + System.currentTimeMillis() + type;
        final ModelScaledImage imageInfo = tempImage;
        uploadManager.put(tempImage.getImgPath(), key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The scaled temporary copy is deleted after every attempt, whatever the
                        // result.
                        FileUtil.deleteFile(imageInfo.getImgPath());
                        if (key == null || info == null || info.error != null || mListener == null){
                            if (info != null && info.error != null)
                                MethodsUtil.showToast(info.error + ",请检查网络或稍后再试");
                            else
                                MethodsUtil.showToast("上传失败,请检查网络或稍后再试");
                            HttpGetQiniuUploadToken.runTask(true, true, null);
                            // curIndex is not advanced on failure and no further image is
                            // uploaded.
                            if (mListener != null)
                                mListener.uploadFailed();
                        }else{
                            // The stored URL carries a fixed processing query after the key.
                            remotePaths.add("http://cdn2.example/" + key + "?imageView2/2/w/360/h/640/q/75");
                            curIndex ++;
                            // Recursing from the completion handler starts the next upload only
                            // after the previous one finishes, so remotePaths follows the order of
                            // images, minus any skipped ones.
                            uploadNextImage();
                        }
                    }
                }, uploadOptions);
        // Sent right after put is called, before it completes, with a 1-based position; at
        // curIndex 0 of 3 images it reports image 1 of 3.
        if (mListener != null)
            mListener.uploadProgress("正在上传第" + (curIndex + 1) + "张,共" + images.size() + "张");
    }

    public void startUpload(){
        uploadNextImage();
    }

    public interface UploadPictureListener{
        public void uploadProgress(String progressStr);
        public void uploadSuccess(List<String> remotePaths, String size);
        public void uploadFailed();
    }
}
