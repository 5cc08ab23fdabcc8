/*
 * Shows one saved read record's text and lets the user have it read aloud, open it in the
 * favourites screen, or export it as a GBK text file. The record arrives in the Intent under
 * RECORD and, if it carries no text, is filled from ReadRecordDao before the view shows it.
 * Reading aloud writes the text to a private temp file and hands it to the preview managers; if
 * playback is already running, the user may queue the text instead. Export needs storage
 * permission and runs on a worker thread, then returns to the UI thread for result dialogs.
 * onResume shows or clears a banner in the llAd container, at most once a minute.
 */
package com.renlavex.txtreader.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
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

/**
 * 查看文字的界面
 */
public class ActivityTextView extends ActivityFrame {
    /**
     * Request code passed with the storage prompt; onRequestPermissionsResult matches it to retry
     * the export after the user answers.
     */
    public static final int RC_PERMISSION_EXPORT = 1027;
    /**
     * Intent extra key shared with ActivityFavoriteText: this screen reads the Serializable record
     * under it and also passes it on.
     */
    public static final String RECORD = "record";
    private TextView tvContent;
    private Button btnMore;
    private Button btnExport;
    /**
     * Record being shown; its wait flag and time are changed and saved when queued text is played
     * from here.
     */
    private ModelReadRecord mRecord;
    /**
     * Time of the last banner shown; starts at 0, so the first onResume always tries to show one.
     */
    private long lastBannerAdTime;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_textview);
    }

    @Override
    protected void initValues() {
        // The extra must be present, since the record is used without a null check.
        mRecord = (ModelReadRecord) getIntent().getSerializableExtra(RECORD);
        // When the passed record has no text, the full text is loaded from the database by the
        // record's id.
        if (mRecord.getContent()==null||mRecord.getContent().length()==0){
            mRecord.setContent(ReadRecordDao.getInstance().getRecord(mRecord.getId()));
        }
    }

    @Override
    protected void initViews() {
        tvContent = findViewById(R.id.tvContent);
        btnMore = findViewById(R.id.btnMore);

        btnExport = findViewById(R.id.btnExport);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        tvContent.setText(mRecord.getContent()+"");
    }

    @Override
    protected void setListeners() {
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While something is already being read, a dialog lets the user queue this text or
                // play it now; otherwise it plays at once.
                if (NovelPreviewPlayerEngineManager.PlayState.PLAYING == NovelPreviewPlayerEngineManager.getInstance().getPlayState()) {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n当前正在朗读中,是否将此内容加入朗读队列?\n", "加入队列", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds a new record rather than reusing mRecord, so the queue entry
                            // gets its own row and the current time.
                            ModelReadRecord r = new ModelReadRecord();
                            r.setContent(mRecord.getContent()+"");
                            r.setTime(System.currentTimeMillis());
                            String c = r.getContent() + "";
                            // The preview is capped at 80 characters: a 100-character text becomes
                            // its first 80 characters plus "...", 83 in all.
                            r.setShortContent(c.length() > 80 ? c.substring(0, 80) + "..." : c);
                            r.setType(0);
                            // Type 0 with wait 1 marks the row as waiting in the reading queue;
                            // preview() later clears this flag.
                            r.setWait(1);
                            //加入到等待聆听的数据库中
                            ReadRecordDao.getInstance().insertRecord(r);
                            //通知“等待朗读”的界面进行刷新
                            if (GlobalManager.getInstance().getReadWaitListener() != null) {
                                GlobalManager.getInstance().getReadWaitListener().onChanged();
                            }
                            StateNotifyManager.getInstance().showNotifyDialog("已加入朗读队列");
                        }
                    }, "立即朗读", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Playing now replaces what is being read with this text, without
                            // touching the queue.
                            preview(mRecord.getContent()+"");
                        }
                    }, true);
                } else {
                    preview(mRecord.getContent()+"");
                }
            }
        });
        // The title bar's right button is inherited from ActivityFrame, so it is usable here
        // without a findViewById.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到收藏的文字界面
                Intent intent = new Intent(mActivityFrame, ActivityFavoriteText.class);
                intent.putExtra(RECORD, mRecord);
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
                        // Export starts here only when this call returns true; otherwise it is
                        // left to the permission result callback.
                        if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissions, RC_PERMISSION_EXPORT)) {
                            doExport();
                        }
                    }
                }, "取消", null, true);
            }

        });
        // Caps the banner container at 120 density-independent pixels, converted with the screen
        // density.
        MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), MethodsUtil.getScreenDensity() * 120.0F);
    }

    /**
     * 朗读文件
     *
     * @param displayContent 内容
     */
    private void preview(String displayContent) {
        // Leading and trailing whitespace is trimmed before writing, so the engine does not start
        // on blank lines.
        String textStr = displayContent.trim();
        // A single temp file is reused and overwritten (append false) in GBK, so the engine always
        // reads only the latest text. A failed write is logged and playback does not start.
        String temPath = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "novelPreviewTemp.txt";
        try {
            FileUtil.writeToFile(temPath, textStr, false, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A throwaway book object points the reading engine at the temp file; its name is only
        // what the player shows.
        ModelTxtBook book = new ModelTxtBook();
        book.setBookName("文字朗读神器");
        book.setDownloadPath(temPath);
        //重置手动停止状态
        NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
        // The manual-stop flag is cleared first so the new session is not treated as one the user
        // stopped.
        NovelPreviewMananger.getInstance().startReadBook(book, 0, false);
        StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
        //如果是来自“等待朗听”的,将该flag修改为0
        if (mRecord.getWait() == 1) {
            mRecord.setWait(0);
            mRecord.setTime(System.currentTimeMillis());
            ReadRecordDao.getInstance().update(mRecord);
            if (GlobalManager.getInstance().getReadWaitListener() != null) {
                GlobalManager.getInstance().getReadWaitListener().onChanged();
            }
        }
    }

    @Override
    protected void initOver() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // When isExpired() is false, the container is emptied and hidden and no banner is
        // requested.
        if (!GlobalManager.getInstance().isExpired()) {
            LinearLayout llAd = findViewById(R.id.llAd);
            llAd.removeAllViews();
            llAd.setVisibility(View.GONE);
            return;
        }
        long now = System.currentTimeMillis();
        // Throttles the banner to one per 60000 ms, one minute: a resume 30 seconds after a shown
        // banner leaves the container as it is.
        if (now - lastBannerAdTime > 60000) {
            LinearLayout llAd = findViewById(R.id.llAd);
            llAd.setVisibility(View.VISIBLE);
            llAd.removeAllViews();
            // The time is stored only when doShow returns 1, so a failed attempt is retried on the
            // next resume.
            if (FlowReaderAdManager.getInstance().doShow(llAd) == 1)
                lastBannerAdTime = System.currentTimeMillis();
        }
    }

    /**
     * 导出文字内容
     */
    private void doExport() {
        // The progress dialog is dismissed from both the success and the failure runnable, so it
        // closes either way.
        showProgressDialog("正在导出,请稍后...", null);
        new Thread() {
            @Override
            public void run() {
                // The name carries the export time, e.g. at 14:05:09 it ends in "(14_05_09).txt"
                // under CACHE_BOOK_DIR; a second export in the same second reuses it.
                String name = ConstantsUtil.CACHE_BOOK_DIR + "导出文本" + MethodsUtil.formatTime(Calendar.getInstance().getTime(), "(HH_mm_ss)") + ".txt";
                File file = new File(name);
                // An older file with the same name is deleted, and missing parent folders are
                // created before writing.
                if (file.exists()) {
                    file.delete();
                }
                if (file.getParentFile() != null)
                    file.getParentFile().mkdirs();
                // Exports the text as displayed, which setValuesForViews took from the record.
                final String str = tvContent.getText() + "";
                try {
                    FileUtil.writeToFile(name, str, false, "gbk");
                    // After the GBK write to the cache path, a copy is placed in a public folder;
                    // the returned path is what the dialog shows and what sharing uses.
                    final String savePath = FileUtil.writeTxtToPublicDir(name);
                    //导出成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            String prompt = "导出成功，已保存到" + savePath;
                            // Three choices follow a successful export: add the cache file to the
                            // bookshelf, share the public copy, or cancel.
                            DialogUtil.showThreeButtonDialog(mActivityFrame, "提示", prompt, "加入书架", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //加入书架
                                    File new_file = new File(name);
                                    ModelBook book = new ModelBook();
                                    // The id comes from the path's hash, so the same export path
                                    // always gives the same book id.
                                    book.setBookId(name.hashCode());
                                    book.setDownloadPath(name);
                                    // The title is the file name without its extension, e.g.
                                    // "导出文本(14_05_09)" from "导出文本(14_05_09).txt"; both ".txt" and
                                    // ".TXT" are removed.
                                    book.setBookName(new_file.getName().replace(".txt", "").replace(".TXT", ""));
                                    book.setPercent("0.00%");
                                    book.setLastReadTime(System.currentTimeMillis());
                                    BookDao.getInstance().addBook(book);
                                }
                            }, "分享文件", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes the cache copy at name before sharing; only the
                                    // public copy at savePath is handed to the share intent.
                                    FileUtil.deleteFile(name);
                                    //分享该文件
                                    MethodsUtil.shareTxtFile(mActivityFrame, savePath);
                                }
                            }, "取消", null, true);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    //导出失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // The exception's message is added to the failure text, so the user
                            // sees why the write or copy failed.
                            String prompt = "导出失败，" + e.getMessage();
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", prompt, "知道了", null, true);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_PERMISSION_EXPORT:
                // Grant state is checked again instead of read from grantResults; if granted, the
                // export runs as if the permission had been there from the start.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    doExport();
                } else {
                    // If refused, the user is told to turn on storage access by hand, and this
                    // dialog is not dismissable by tapping outside.
                    String prompt = "\n" + getString(R.string.app_name) + "需要获取存储权限才能导出文件。\n" +
                            "\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", prompt, "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system details page for this app, found by its package
                            // name in a "package:" URI, where permissions can be turned on.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }, "取消", null, false);
                }
                break;
        }
    }
}
