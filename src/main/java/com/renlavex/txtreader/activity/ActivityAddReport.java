/*
 * Lets the user write a report and attach up to nine images, then submits it. The images list
 * backs the grid adapter, and it keeps a trailing null as the add-image cell whenever fewer than
 * nine images are chosen. Tapping that cell asks for storage permission and opens a picker;
 * onActivityResult and deleteImage then rebuild the list and the count label. On submit, text
 * shorter than five characters is refused, and after a confirmation checkImage uploads any images
 * through QiNiuUploadImage and passes the uploaded list and key to doPublish, which sends
 * HttpAddReport. The mUploadSerial counter and the stored mAddTopicTask reference let callbacks
 * from cancelled or superseded work be ignored.
 */
package com.renlavex.txtreader.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterSnsAddImageList;
import com.renlavex.txtreader.asynctask.HttpAddReport;
import com.renlavex.txtreader.asynctask.HttpGetQiniuUploadToken;
import com.renlavex.txtreader.imageselect.ActivityLocalSmallImageList;
import com.renlavex.txtreader.imageupload.QiNiuUploadImage;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class ActivityAddReport extends ActivityFrame {

    /**
     * Request code for the in-app multi-image picker, whose result replaces the whole list;
     * REQUEST_SELECT_PHOTO is for the system picker, which returns one image to append.
     */
    public static final int REQUEST_CODE_ADD_IMAGE = 0x111;
    private EditText etContent;
    private MyGridView imageGridView;
    private AdapterSnsAddImageList imageAdapter;
    private TextView tvImageCount;
    /**
     * Local file paths shown by the grid and shared with imageAdapter; a null entry at the end is
     * the add-image cell, not an image.
     */
    private List<String> images;
    public static final int REQUEST_SELECT_PHOTO = 0x112;
    /**
     * Passed to BusinessUtil.showPermissionPromptDialog and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_PERMISSION_SELECT_PHOTO = 0x115;
    /**
     * The report request in flight; response callbacks compare their task against it, so setting
     * it to null on cancel makes any later response be ignored.
     */
    private HttpAddReport mAddTopicTask;
    /**
     * Incremented for each upload, and again when its progress dialog is cancelled; an upload
     * callback acts only if the serial it captured still matches. Example: an upload starts with
     * serial 1, the user cancels and the field becomes 2, so the later uploadSuccess for serial 1
     * returns without publishing.
     */
    private int mUploadSerial;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_add_report);
    }

    @Override
    protected void initValues() {
        images = new ArrayList<>();
        // Starts with only the placeholder, so the grid shows a single add cell and checkImage
        // finds no images.
        images.add(null);
        imageAdapter = new AdapterSnsAddImageList(images, mActivityFrame);
    }

    @Override
    protected void initViews() {
        etContent = findViewById(R.id.etContent);
        tvImageCount = findViewById(R.id.tvImageCount);
        imageGridView = findViewById(R.id.imageGridView);
    }

    @Override
    protected void setValuesForViews() {
        etContent.requestFocus();
    }

    @Override
    protected void setListeners() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length counts every character, whitespace included, so a four-character text is
                // stopped here before the confirmation dialog appears.
                if (etContent.getText().toString().length() < 5) {
                    MethodsUtil.showToast("举报内容不能少于5个字哦");
                    return;
                }
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n检查好了吗?确定要提交吗?\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button continues to the network check and upload; the
                        // cancel button has no listener.
                        checkImage();
                    }
                }, "取消", null, true);
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the null placeholder cell opens a picker; taps on chosen images do nothing
                // here.
                if (images.get(position) == null) {
                    //先请求存储权限,再选择图片
                    List<ModelPermission> list = new ArrayList<>();
                    ModelPermission permission = new ModelPermission();
                    permission.setTitle("存储权限");
                    permission.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permission.setPrompt("读取图片需要此权限");
                    list.add(permission);
                    // When this returns true the picker opens at once; otherwise picking resumes,
                    // if at all, in onRequestPermissionsResult under RC_PERMISSION_SELECT_PHOTO.
                    if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, list, RC_PERMISSION_SELECT_PHOTO))
                        selectPicFromLocal();
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        imageGridView.setAdapter(imageAdapter);
    }

    @Override
    protected void initOver() {
//        加载七牛token
        HttpGetQiniuUploadToken.runTask(false, true, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again directly rather than read from grantResults; if it is
        // still denied, the dialog offers to open this app's system settings page.
        if (requestCode == RC_PERMISSION_SELECT_PHOTO) {
            //申请权限后的回调
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                selectPicFromLocal();
            } else {
                final String msg = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: scheme points the settings intent at this app's own details
                        // page.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }

    /**
     * 从本地选择图片
     */
    private void selectPicFromLocal() {
//        android 10使用系统的
        if (BusinessUtil.getSdkInt() == 29) {
            // On API 29 the system picker returns one content URI; ACTION_GET_CONTENT is tried
            // first, and ACTION_PICK on the media store is the fallback when starting it throws.
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );
                    startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                } catch (Exception e2) {
                    e.printStackTrace();
                    // Reached only when neither system picker could be started.
                    MethodsUtil.showToast("没有找到选择图片的程序");
                }
            }
        } else {
            // Other API levels use the in-app picker. It gets the current images without the
            // placeholder, so they show as already selected, and a limit of nine.
            Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
            List<String> list = new ArrayList<>();
            for (String image : images) {
                if (image != null)
                    list.add(image);
            }
            intent.putExtra("selectedImages", (Serializable) list);
            intent.putExtra("limit", 9);
            startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The in-app picker returns the complete selection, so the list is cleared and rebuilt
        // from it rather than appended to.
        if (requestCode == REQUEST_CODE_ADD_IMAGE && resultCode == RESULT_OK) {
            images.clear();
            List<String> list = (List<String>) data.getSerializableExtra("selectedImages");
            images.addAll(list);
            // The placeholder is re-added only below nine images; with nine the grid has no add
            // cell.
            if (images.size() < 9)
                images.add(null);
            imageAdapter.notifyDataSetChanged();
            // list excludes the placeholder, so its size is the image count.
            tvImageCount.setText(list.size() + "/9");
        } else if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                MethodsUtil.showToast("读取图片失败");
                return;
            }
//            生成本地路径
            String cacheFile = ConstantsUtil.IMAGE_CACHE_DIR + "deleteAfterUpload" + System.currentTimeMillis() + ".jpg";
//            复制图片到私有文件目录
            FileUtil.writeUriToPrivateFile(uri, cacheFile);
            // Success of the copy is judged by whether the file exists; if it does not, the list
            // is left unchanged.
            if (!FileUtil.isFileExist(cacheFile)) {
                MethodsUtil.showToast("读取图片失败");
                return;
            }
//            设置显示
            images.add(cacheFile);
            // remove(Object) drops the first null, which moves the placeholder to the end.
            // Example: [a, null] plus b gives [a, null, b], then [a, b], and since 2 < 9 a null is
            // appended: [a, b, null].
            images.remove(null);
            if (images.size() < 9)
                images.add(null);
            imageAdapter.notifyDataSetChanged();
            // 末尾的添加按钮占位不计入图片数
            int count = images.get(images.size() - 1) == null ? images.size() - 1 : images.size();
            tvImageCount.setText(count + "/9");
        }
    }

    /**
     * Removes one image by path, keeps one trailing placeholder and refreshes the count label and
     * grid; it is public, so code outside this class can call it.
     */
    public void deleteImage(String image) {
        images.remove(image);
        int size = images.size();
        // Example: with nine images and no placeholder, removing one leaves eight that end in an
        // image, so a null is appended and the label reads 8/9.
        if (size == 0) {
            images.add(null);
        } else {
            if (images.get(size - 1) != null) {
                images.add(null);
            }
        }

        int size2 = images.size();
        // The trailing null is not an image, so it is left out of the count.
        if (images.get(size2 - 1) == null) {
            tvImageCount.setText((size2 - 1) + "/9");
        } else {
            tvImageCount.setText(size2 + "/9");
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 检查网络, 有图片先上传图片, 否则直接提交
     */
    private void checkImage() {
        // Checked before any upload, so no upload or request starts while offline.
        if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
            MethodsUtil.showToast("请检查网络");
            return;
        }
        List<String> list = new ArrayList<>();
        for (String image : images) {
            if (image != null)
                list.add(image);
        }
        // With no images the report is sent with a null list and an empty key.
        if (list.size() > 0) {
            uploadImage(list);
        } else {
            doPublish(null, "");
        }
    }

    /**
     * 上传图片
     *
     * @param list 传入的本地文件列表
     */
    private void uploadImage(List<String> list) {
        // Pre-increment gives this upload its own serial, which the callbacks below capture.
        final int serial = ++mUploadSerial;
        showProgressDialog("正在上传图片...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling only bumps the counter, so callbacks from this upload no longer match
                // and are ignored.
                mUploadSerial++;
            }
        });
        new QiNiuUploadImage(list, mActivityFrame, new QiNiuUploadImage.UploadPictureListener() {
            @Override
            public void uploadSuccess(List<String> uploadedList, String key) {
                // Ignored when the activity is finishing, or when a cancel or a newer upload has
                // changed the counter.
                if (isFinishing() || serial != mUploadSerial)
                    return;
                dismissProgressDialog();
                doPublish(uploadedList, key);
            }

            @Override
            public void uploadFailed() {
                if (isFinishing() || serial != mUploadSerial)
                    return;
                // On failure only the dialog closes; the chosen images stay, so the user can
                // submit again.
                dismissProgressDialog();
            }

            @Override
            public void uploadProgress(String str) {
                // Progress text goes to whichever progress dialog exists, without the serial
                // check.
                if (mProgressDialog != null)
                    mProgressDialog.setMessage(str);
            }
        }).startUpload();
    }

    /**
     * 上传数据
     *
     * @param list 图片列表
     * @param key  图片key
     */
    private void doPublish(List<String> list, String key) {
        // Cancelling only clears mAddTopicTask, which turns every later response for this request
        // into a no-op.
        showProgressDialog("正在提交数据,请稍候...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAddTopicTask=null;
            }
        });
        // The text is read at send time, after any upload, so it is whatever the field holds then.
        mAddTopicTask = HttpAddReport.runTask(
                etContent.getText().toString(),
                list,
                key,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String str, HttpRequestBaseTask<String> task) {
                        // Identity check against the stored task drops responses from a cancelled
                        // request.
                        if (isFinishing() || mAddTopicTask != task)
                            return;
                        MethodsUtil.hideKeybord(mActivityFrame);
                        dismissProgressDialog();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", str, "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing the success dialog closes the screen; the dialog
                                // itself cannot be cancelled.
                                finish();
                            }
                        }, false);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object task) {
                        if (isFinishing() || mAddTopicTask != task)
                            return;
                        dismissProgressDialog();
                        // A failure dialog appears only when the server message is non-empty;
                        // otherwise the progress dialog just closes.
                        if (modelHttpFailed != null && modelHttpFailed.getValue() != null && modelHttpFailed.getValue().length() > 0)
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", modelHttpFailed.getValue(), "知道了", null, true);
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        if (isFinishing() || mAddTopicTask != task)
                            return;
                        dismissProgressDialog();
                        // The dialog shows only the exception's class, not its message.
                        if (e != null)
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "提交失败," + e.getClass(), "知道了", null, true);
                    }

                    // Left empty; this listener works through the overloads that also receive the
                    // task.
                    @Override
                    public void responseSuccess(String str) {
                    }
                });
    }
}
