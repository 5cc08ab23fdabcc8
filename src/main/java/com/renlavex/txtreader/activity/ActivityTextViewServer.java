/*
 * Shows the text of one favorite entry fetched by id, and lets the user read it aloud, edit it, or
 * export it to a text file. The entry arrives serialized in the launching intent, and initOver
 * fetches its body; only a successful fetch sets the success flag that the edit button checks. The
 * read-aloud button either queues the text as a waiting read record or writes it to a private temp
 * file and starts playback from position 0. Export first goes through a storage permission prompt.
 * doExport then writes the shown text as GBK on a background thread, passes the file to
 * FileUtil.writeTxtToPublicDir, and back on the UI thread offers adding it to the shelf or sharing
 * it.
 */
package com.renlavex.txtreader.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpGetUserFavoriteContentById;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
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

public class ActivityTextViewServer extends ActivityFrame {

    /**
     * Intent extra key for the ModelFaviriteUrl passed in; the same key passes the entry on to
     * ActivityUpdateFavoriteText.
     */
    public static final String CONTENT = "content";

    private TextView tvContent;

    private ModelFaviriteUrl mUrl;

    /**
     * Set true only by the two-argument success callback in initOver; while false, the update
     * button shows a notice instead of opening the editor.
     */
    private boolean success;

    private Button btnExport;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_textview_server);
    }

    @Override
    protected void initValues() {
        // The listeners and initOver call methods on mUrl directly, so the launching intent must
        // carry this extra.
        mUrl = (ModelFaviriteUrl) getIntent().getSerializableExtra(CONTENT);
    }

    @Override
    protected void initViews() {
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnExport = (Button) findViewById(R.id.btnExport);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {

    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null body becomes an empty string, so both the queue and preview paths always
                // receive a non-null string.
                final String content = mUrl.getContent() == null ? "" : mUrl.getContent();
                // While the preview engine is PLAYING, a dialog lets the user either queue the
                // text or replace the current reading; otherwise preview starts at once.
                if (NovelPreviewPlayerEngineManager.PlayState.PLAYING == NovelPreviewPlayerEngineManager.getInstance().getPlayState()) {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n当前正在朗读中,是否将此内容加入朗读队列?\n"
                            , "加入队列", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ModelReadRecord record = new ModelReadRecord();
                                    record.setContent(content);
                                    record.setTime(System.currentTimeMillis());
                                    // Keeps the first 80 characters plus "..."; e.g. a
                                    // 100-character text is cut to 80 characters plus "...", while
                                    // an 80-character text is stored unchanged.
                                    record.setShortContent(content.length() > 80 ? content.substring(0, 80) + "..." : content);
                                    record.setType(0);
                                    record.setWait(1);

                                    ReadRecordDao.getInstance().insertRecord(record);

                                    // The listener is optional; when one is registered it is told
                                    // that the waiting list changed.
                                    if (GlobalManager.getInstance().getReadWaitListener() != null) {
                                        GlobalManager.getInstance().getReadWaitListener().onChanged();
                                    }
                                    StateNotifyManager.getInstance().showNotifyDialog("已加入朗读队列");
                                }
                            }, "立即朗读", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    preview(content);
                                }
                            }, true);
                    // Return so that only the dialog's buttons decide; without it, preview would
                    // also start immediately.
                    return;
                }

                preview(content);
            }
        });

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // success is still false if the fetch failed or has not returned yet.
                if (!success) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "没有获取到内容",
                            "知道了", null, true);
                    return;
                }

                Intent intent = new Intent(mActivityFrame, ActivityUpdateFavoriteText.class);
                intent.putExtra(CONTENT, mUrl);
                startActivity(intent);
            }
        });

        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "将内容导出为TXT格式文件保存到手机上。", "立即导出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ModelPermission> permissions = new ArrayList<>();
                        ModelPermission p = new ModelPermission();
                        p.setTitle("存储权限");
                        p.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        p.setPrompt("读取导出文件需要此权限");
                        permissions.add(p);

                        // doExport runs here only when the helper returns true; otherwise export
                        // resumes from onRequestPermissionsResult under RC_PERMISSION_EXPORT.
                        if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissions, RC_PERMISSION_EXPORT)) {
                            doExport();
                        }

                    }
                }, "取消", null, true);
            }
        });
    }

    /**
     * Every call overwrites the same temp file in private storage and starts it as a book from
     * position 0. A failed write is logged and reading does not start.
     */
    private void preview(String content) {

        // Leading and trailing whitespace is dropped before the text is written and read.
        content = content.trim();

        String path = MyApp.mInstance.getDir("readingChapterContent", MODE_PRIVATE).getAbsolutePath() + File.separator + "novelPreviewTemp.txt";
        try {
            FileUtil.writeToFile(path, content, false, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ModelTxtBook modelBook = new ModelTxtBook();
        modelBook.setBookName("文字朗读神器");
        modelBook.setDownloadPath(path);

        NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
        NovelPreviewMananger.getInstance().startReadBook(modelBook, 0, false);

        StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
    }

    @Override
    protected void initOver() {
        // The progress dialog stays up until one of the three active callbacks dismisses it.
        showProgressDialog("正在获取内容", null);
        HttpGetUserFavoriteContentById.runTask(mUrl.getId()
                , new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                        // The reply can arrive after the activity has started finishing; each
                        // callback then returns without touching views.
                        if (isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();

                        // Concatenation always yields a non-null string; a null result becomes the
                        // text "null".
                        mUrl.setContent("" + result);
                        tvContent.setText(mUrl.getContent());

                        success = true;
                    }

                    // This single-argument overload does nothing; the result is handled only in
                    // the two-argument overload above.
                    @Override
                    public void responseSuccess(String result) {

                    }

                    // On failure or exception the dialog closes, but success stays false and the
                    // text view keeps its current text.
                    @Override
                    public void responseFailed(ModelHttpFailed failedModel, Object object) {
                        if (isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object object) {
                        if (isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Request code that ties the permission prompt in the export dialog to
     * onRequestPermissionsResult.
     */
    public static final int RC_PERMISSION_EXPORT = 1027;

    private void doExport() {
        showProgressDialog("正在导出,请稍后...", null);
        // File work runs off the UI thread; every dialog change is posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {

                // Pattern (HH_mm_ss) puts the time of day into the name; e.g. an export at
                // 14:05:09 gives a name ending in 导出文本(14_05_09).txt.
                final String pathName = ConstantsUtil.CACHE_BOOK_DIR + "导出文本" + MethodsUtil.formatTime(Calendar.getInstance().getTime(), "(HH_mm_ss)") + ".txt";
                File f = new File(pathName);

                // Two exports in the same second produce the same name, so the older file is
                // replaced.
                if (f.exists()) {
                    f.delete();
                }

                // Creates the cache directory if it does not exist yet, so the write below has a
                // parent folder.
                if (f.getParentFile() != null) {
                    f.getParentFile().mkdirs();
                }
                try {
                    // Exports what the TextView shows, not mUrl's content; before a successful
                    // fetch this can be empty.
                    FileUtil.writeToFile(pathName, tvContent.getText().toString(), false, "gbk");

                    // The cache copy stays at pathName; the returned savePath is the one shown to
                    // the user and shared.
                    final String savePath = FileUtil.writeTxtToPublicDir(pathName);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dismissProgressDialog();

                            String text = "导出成功，已保存到" + savePath;
                            DialogUtil.showThreeButtonDialog(mActivityFrame, "提示", text, "加入书架",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            File f = new File(pathName);

                                            ModelBook book = new ModelBook();
                                            // The id is derived from the path's hashCode, so the
                                            // same path always yields the same id.
                                            book.setBookId(pathName.hashCode());
                                            book.setDownloadPath(pathName);
                                            // Strips the extension for the title; e.g.
                                            // 导出文本(14_05_09).txt becomes 导出文本(14_05_09).
                                            book.setBookName(f.getName().replace(".txt", "").replace(".TXT", ""));
                                            book.setPercent("0.00%");
                                            book.setLastReadTime(System.currentTimeMillis());

                                            BookDao.getInstance().addBook(book);
                                        }
                                    }, "分享文件", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Deletes the cache copy at pathName, then shares the
                                            // copy at savePath.
                                            FileUtil.deleteFile(pathName);
                                            MethodsUtil.shareTxtFile(mActivityFrame, savePath);
                                        }
                                    }, "取消", null, true);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // e is effectively final, so the runnable can read its message for the
                            // dialog.
                            String text = "导出失败，" + e.getMessage();
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", text
                                    , "知道了", null, true);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_EXPORT) {
            // The decision uses the current permission state rather than grantResults.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                doExport();
            } else {
                String message = "\n" + getString(R.string.app_name) + "需要获取存储权限才能导出文件。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI opens the details page of this app in system settings.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }
}
