/*
 * A dialog click listener that uploads a local photo as the user's header image. onClick shows a
 * horizontal progress dialog and then calls upload. upload passes the stored token through
 * BusinessUtil.encodeKey and puts the file with UploadManager under a key built from the user's
 * open id and the current time. On completion the dialog is dismissed. Success gives the listener
 * the public URL; failure requests a new token. The local file is deleted in both cases. pd is
 * only assigned in onClick, so upload depends on running after it.
 */
package com.renlavex.txtreader.imageupload;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpGetQiniuUploadToken;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONObject;

public class QiNiuUploadHeader implements DialogInterface.OnClickListener{
    private ProgressDialog pd;
    private final String mPhotoPath;
    private final ActivityFrame mActivityFrame;
    private final UploadPictureListener mListener;

    public QiNiuUploadHeader(ActivityFrame activityFrame, String photoPath, UploadPictureListener listener) {
        mActivityFrame = activityFrame;
        mListener = listener;
        mPhotoPath = photoPath;
    }

    private void upload(){
        String token = BusinessUtil.encodeKey(PreferencesUtil.getInstance(MyApp.mInstance).getString("qiniuUploadImageToken"), 10);
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                // Scales the 0–1 fraction to the dialog's 0–100 range; for example, 0.37 becomes
                // 37.
                pd.setProgress((int) (percent * 100));
            }
        }, null);

        UploadManager uploadManager = new UploadManager();
        String uid = AccountManager.getInstance().getUserInfo().getOpenId();
        // Keeps at most the first 10 characters of the id; a 14-character id is cut to 10.
        if (uid.length() > 10)
            uid = uid.substring(0, 10);
        // The millisecond timestamp gives each upload by the same user a distinct key.
        String key = "tr/header/" + uid + "_" + System.currentTimeMillis() + ".jpg";
        uploadManager.put(mPhotoPath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        pd.dismiss();
                        // A missing listener takes the failure path, even when the upload itself
                        // succeeded.
                        if (key == null || info == null || info.error != null || mListener == null){
                            if (info != null)
                                MethodsUtil.showToast("上传失败,请检查网络或稍后再试\n" + info.error);
                            else
                                MethodsUtil.showToast("上传失败,请检查网络或稍后再试");
                            HttpGetQiniuUploadToken.runTask(true, true, null);
                        }else{
                            mListener.uploadSuccess("http://cdn1.example/" + key);
                        }
                        // Runs after both success and failure, so the local photo is removed
                        // either way.
                        FileUtil.delFileByRuntime(mPhotoPath);
                    }
                }, uploadOptions);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pd = new ProgressDialog(mActivityFrame);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在上传封面...");
        pd.setCancelable(true);
        pd.show();
        upload();
    }

    public interface UploadPictureListener{
        public void uploadSuccess(String imageUrl);
    }
}
