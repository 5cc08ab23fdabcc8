/*
 * Lets the user type or paste text, then have it read at once, add it to the reading queue, or
 * export it as a TXT file. Half a second after setup, the input box is filled from the last
 * clipboard item. Both read buttons go through onButtonClicked: http or https text, when URL
 * fetching is enabled, goes to urlCopy, which stores a type-1 record and loads the page; all other
 * text goes to preview, which stores a type-0 record and either queues it or writes it to a temp
 * file and starts the preview engine. Export asks for storage permission and runs doExport on a
 * worker thread, either at once or from onRequestPermissionsResult.
 */
package com.renlavex.txtreader.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityInput extends ActivityFrame {
    /**
     * Request code passed to the permission prompt; onRequestPermissionsResult matches it to know
     * the result belongs to an export.
     */
    public static final int RC_PERMISSION_EXPORT = 1027;
    private EditText etText;
    private Button btnClear, btnWait, btnExport;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_input);
    }

    @Override
    protected void initViews() {
        etText = findViewById(R.id.etText);
        btnClear = findViewById(R.id.btnClear);
        btnWait = findViewById(R.id.btnWait);
        btnExport = findViewById(R.id.btnExport);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("手动输入");
        btnRight.setText("朗读");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {
        // Read-now path: empty input stops with a toast, then the phone-binding check can also
        // stop it with a long toast before any record is made.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString();
                if (text.length() == 0) {
                    MethodsUtil.showToast("请输入朗读的内容");
                    return;
                }

                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    MethodsUtil.showLongToast("根据政策要求登录后绑定手机号进行实名认证才能朗读");
                    return;
                }


                onButtonClicked(text, false);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etText.setText("");
            }
        });
        // The queue button checks only for empty input before routing with isWait set to true.
        btnWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString();
                if (text.length() == 0) {
                    MethodsUtil.showToast("请输入朗读的内容");
                    return;
                }

                onButtonClicked(text, true);
            }
        });
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked when the dialog's confirm button is pressed, so it uses the
                // box content at that moment.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                        "将输入框的内容导出为TXT格式文件保存到手机上。", "立即导出",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String text = etText.getText().toString();
                        if (text.length() == 0){
                            MethodsUtil.showLongToast("输入框内容为空");
                            return;
                        }

                        List<ModelPermission> permissionList = new ArrayList<>();
                        ModelPermission modelPermission = new ModelPermission();
                        modelPermission.setTitle("存储权限");
                        modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        modelPermission.setPrompt("读取导出文件需要此权限");
                        permissionList.add(modelPermission);
                        // doExport runs here only on a true return; otherwise the export can
                        // resume from onRequestPermissionsResult under RC_PERMISSION_EXPORT.
                        if (BusinessUtil.showPermissionPromptDialog(
                                mActivityFrame, permissionList, RC_PERMISSION_EXPORT)){
                            doExport();
                        }
                    }
                }, "取消", null, true);
            }
        });
    }

    @Override
    protected void initOver() {
        // Clipboard reading is posted on mHandler to run 500 ms later instead of running inside
        // initOver itself.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initContent();
            }
        }, 500);
    }

    /**
     * Copies the text of the last clipboard item into the input box, replacing whatever is there;
     * a missing clip, no items or empty text leave the box unchanged, and any exception is logged
     * and ignored.
     */
    private void initContent() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            try {
                ClipData clipData = cm.getPrimaryClip();
                if (clipData != null) {
                    int len = clipData.getItemCount();
                    if (len > 0) {
                        //剪切版上的内容
                        CharSequence content = cm.getPrimaryClip().getItemAt(len - 1).getText();
                        if (content == null || content.length() == 0){
                            return;
                        }
                        etText.setText(content.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void onButtonClicked(String stringContent, boolean isWait) {

        if ((stringContent.startsWith("http://") || stringContent.toString().startsWith("https://"))
                && BusinessUtil.isGetUrlContent()) {
            urlCopy(stringContent, isWait);
        } else {
            preview(stringContent, isWait);
        }
    }

    /**
     * Builds a type-1 record holding the URL and the current time; the queued branch marks it
     * wait=1, stores it, notifies any queue listener, and hands it to loadWaitUrl.
     */
    private void urlCopy(String url, boolean isWait) {
        ModelReadRecord modelReadRecord = new ModelReadRecord();
        modelReadRecord.setUrl(url);
        modelReadRecord.setType(1);
        modelReadRecord.setTime(System.currentTimeMillis());
        if (isWait) {
            modelReadRecord.setWait(1);
            ReadRecordDao.getInstance().insertRecord(modelReadRecord);
            if (GlobalManager.getInstance().getReadWaitListener() != null) {
                GlobalManager.getInstance().getReadWaitListener().onChanged();
            }
            StateNotifyManager.getInstance().showNotifyDialog("已将复制的网址加入朗读队列");
            LoadUrlContentManager.getInstance().loadWaitUrl(modelReadRecord);
        } else {
            // Only the immediate branch checks the network, and it returns before inserting a
            // record, so an offline attempt leaves no history entry.
            if (!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
                StateNotifyManager.getInstance().showNotifyDialog(
                        "检测到当前没有网络,无法获取网页内容朗读!");
                return;
            }

            ReadRecordDao.getInstance().insertRecord(modelReadRecord);
            LoadUrlContentManager.getInstance().loadUrl(modelReadRecord);
        }
    }

    /**
     * Stores the trimmed text as a type-0 record, with a short form for lists: a 100-character
     * text becomes its first 80 characters plus "...", 83 in all, while an 80-character text is
     * kept unchanged.
     */
    private void preview(String stringContent, boolean isWait) {

        String content = stringContent.trim();
        ModelReadRecord modelReadRecord = new ModelReadRecord();
        modelReadRecord.setContent(content);
        modelReadRecord.setTime(System.currentTimeMillis());
        modelReadRecord.setShortContent(content.length() > 80 ?
                content.substring(0, 80) + "..." : content);
        modelReadRecord.setType(0);
        // Queued text is not written to a file; the full content stays in the record for later
        // reading.
        if (isWait) {
            modelReadRecord.setWait(1);
            ReadRecordDao.getInstance().insertRecord(modelReadRecord);
            if (GlobalManager.getInstance().getReadWaitListener() != null) {
                GlobalManager.getInstance().getReadWaitListener().onChanged();
            }
            StateNotifyManager.getInstance().showNotifyDialog("已将复制的文字加入朗读队列");
        } else {
            // The text is written to one fixed temp file, replaced on every immediate read, and
            // the book is read from that path. A failed write is logged and stops the steps below.
            File dir = MyApp.mInstance.getDir("readingChapterContent",
                    Context.MODE_PRIVATE);
            String path = dir.getAbsolutePath() + File.separator
                    + "novelPreviewTemp.txt";
            try {
                FileUtil.writeToFile(path, content, false, "GBK");
            } catch (Exception e) {
                e.printStackTrace();
                MethodsUtil.showToast("写入朗读内容失败，请检查存储空间");
                return;
            }
            ModelTxtBook modelTxtBook = new ModelTxtBook();
            modelTxtBook.setBookName("文字朗读神器");
            modelTxtBook.setDownloadPath(path);
            // The manual-stop flag is cleared before startReadBook is called on the temp file with
            // position argument 0.
            NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
            NovelPreviewMananger.getInstance().startReadBook(
                    modelTxtBook, 0, false);
            // The record is stored only after the file was written and reading started, so a
            // failed write leaves no record.
            ReadRecordDao.getInstance().insertRecord(modelReadRecord);
            StateNotifyManager.getInstance().showNotifyDialog(
                    MethodsUtil.getStartSpeakPromptStr());
        }
    }

    /**
     * Content is read on the UI thread before the worker starts, and the progress dialog stays up
     * until one of the runOnUiThread blocks dismisses it.
     */
    private void doExport() {
        final String content = etText.getText().toString();
        showProgressDialog("正在导出,请稍后...", null);
        new Thread(){
            @Override
            public void run() {
                // The name carries only the time of day: an export at 14:05:09 gives
                // "导出文本(14_05_09).txt" under CACHE_BOOK_DIR.
                final String pathName =
                        ConstantsUtil.CACHE_BOOK_DIR + "导出文本" +
                        MethodsUtil.formatTime(Calendar.getInstance().getTime(),
                                "(HH_mm_ss)") + ".txt";
                File file = new File(pathName);
                // An existing file of the same name, such as one from an export in the same
                // second, is removed first, and the parent directories are created if needed.
                if (file.exists()){
                    file.delete();
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try {
                    FileUtil.writeToFile(pathName, content, false, "gbk");
                    // Writes the GBK copy to the cache path first; writeTxtToPublicDir then
                    // returns the public location shown to the user and shared.
                    final String  savePath = FileUtil.writeTxtToPublicDir(pathName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            String message = "导出成功，已保存到" + savePath;
                            // Three choices: "加入书架" adds the cache copy as a book, "分享文件" deletes
                            // the cache copy and shares the public file, "取消" only closes.
                            DialogUtil.showThreeButtonDialog(mActivityFrame,
                                    "提示", message, "加入书架", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            File file =new File(pathName);
                                            ModelBook modelBook = new ModelBook();
                                            // The book id is the path's hashCode, so adding the
                                            // same path again gives the same id.
                                            modelBook.setBookId(pathName.hashCode());
                                            modelBook.setDownloadPath(pathName);
                                            // The shelf name is the file name with a ".txt" or
                                            // ".TXT" suffix removed, e.g. "导出文本(14_05_09)".
                                            modelBook.setBookName(file.getName()
                                                    .replace(".txt", "").replace(".TXT", ""));
                                            modelBook.setPercent("0.00%");
                                            modelBook.setLastReadTime(System.currentTimeMillis());
                                            BookDao.getInstance().addBook(modelBook);
                                        }
                                    },"分享文件", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FileUtil.deleteFile(pathName);
                                            MethodsUtil.shareTxtFile(mActivityFrame, savePath);
                                        }
                                    }, "取消", null, true);

                        }
                    });
                } catch (Exception e) {
                    // Any failure from writing or copying is logged and shown with its exception
                    // message after the progress dialog is closed.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            String message = "导出失败，" + e.getMessage();
                            DialogUtil.showOneButtonDialog(mActivityFrame,
                                    "提示", message, "知道了", null, true);
                        }
                    });
                }
            }
        }.start();

    }

    @Override
    public void
    //权限授予回调
    onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_EXPORT){
            // The current permission state is checked instead of grantResults; when granted the
            // export runs right away.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                doExport();

            } else {
                // When storage permission was refused, a dialog explains why and its confirm
                // button opens this app's system details page through a "package:" URI.
                String message = "\n" + getString(R.string.app_name)
                        + "需要获取存储权限才能导出文件。"
                        + "\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }, "取消", null, false);
            }
        }
    }

}
