/*
 * Scans external storage for text, Word and PDF files, lists them for the user to pick from, and
 * imports the picked files into the book database. initOver starts a background thread that walks
 * each storage root recursively. Each matching file is posted to the UI handler, which prepends it
 * to the full result list and rebuilds the visible list through the keyword filter. Tapping rows
 * or pressing the select-all button edits the adapter's selected set. The import button then
 * copies or converts those files on another thread, saves them as books and closes the screen.
 */
package com.renlavex.readernovel.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterScanFileList;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class ActivityScanLocalBook extends ActivityFrame {

    private ListView listView;
    /**
     * Filtered list shown by the list view. The same instance is handed to the adapter in
     * initValues, so it must be cleared and refilled in place rather than replaced.
     */
    private List<File> txtfiles;
    private AdapterScanFileList mAdapter;
    private List<File> allTxtfiles;// 保存扫描到的所有文件
    private View llScaning;
    private View llSearch;
    private EditText etSearch;// 根据文件路径搜索文件
    private TextView tvCurScanDirectory;// 显示当前扫描路径
    private Button btnAddAll;// 导入选中的文件
    private Button btnSelectAll;// 全选
    /**
     * Holds the select-all button's toggle state. It is not reset when the search keyword changes
     * the visible list.
     */
    private boolean isSelectedAll;// 是否已经全选
    /**
     * Handler message codes: the scan thread sends these, and handleMyMessage consumes them on the
     * UI thread.
     */
    private static final int HANDLER_SCAN_OVER = 4097;// 扫描结束
    private static final int HANDLER_FILE_ADDED = 4098;// 文件添加至列表中
    /**
     * Time in milliseconds when the ad manager last reported a banner as shown, used by onResume
     * to throttle refreshes. It starts at zero, so the first eligible resume requests an ad.
     */
    private long lastBannerAdTime;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_scan_local_book);
    }

    @Override
    protected void initValues() {
        txtfiles = new ArrayList<>();
        mAdapter = new AdapterScanFileList(txtfiles, mActivityFrame);
        allTxtfiles = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        llScaning = findViewById(R.id.llScaning);
        llSearch = findViewById(R.id.llSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvCurScanDirectory = (TextView) findViewById(R.id.tvCurScanDirectory);
        btnAddAll = (Button) findViewById(R.id.btnPlayAll);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("扫描本地文件");
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("帮助");
    }

    @Override
    protected void setListeners() {

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // 搜索
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword goes to the adapter and, through updateList, to the path filter,
                // which rereads the same text from the field.
                String keyword = etSearch.getText().toString();
                mAdapter.setKeyword(keyword);
                updateList();
            }
        });

        // 导入选中的文件
        btnAddAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final HashSet<File> selectedFiles = mAdapter.getSelectedFiles();
                // An empty selection stops here with a toast, so the import thread starts only
                // when at least one file is selected.
                if (selectedFiles.size() == 0) {
                    MethodsUtil.showToast("请选择至少一个需要导入的文件");
                    return;
                }
                showProgressDialog("正在导入....如文件较大，可能用时较长或者造成闪退", null);
                // Copying and conversion run off the UI thread because large files can take long.
                // The progress dialog stays up until the runOnUiThread callback at the end.
                new Thread() {
                    public void run() {
                        super.run();
                        List<ModelBook> books = new ArrayList<>();
                        for (File file : selectedFiles) {
                            String fileName = file.getName();
                            // The extension test is lower-cased, so a name like Book.TXT also
                            // takes this branch.
                            if (fileName.toLowerCase().endsWith(".txt")) {
                                String downloadFile = ConstantsUtil.DOWNLOAD_BOOK_DIR + fileName;
                                File file2 = new File(downloadFile);
                                // If a file of the same name already sits in the book directory, a
                                // random number from 0 to 9999 is prefixed, e.g. novel.txt becomes
                                // (1234)novel.txt, so the existing copy is not overwritten.
                                if (file2.exists()) {
                                    int random = (new Random()).nextInt(10000);
                                    downloadFile = ConstantsUtil.DOWNLOAD_BOOK_DIR + "(" + random + ")" + fileName;
                                }
                                try {
                                    FileUtil.copyFile(file.getAbsolutePath(), downloadFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failed copy drops only this file, and the rest of the
                                    // selection continues.
                                    continue;
                                }

                                ModelBook book = new ModelBook();
                                book.setDownloadPath(downloadFile);
                                book.setBookName(fileName.replace(".txt", "").replace(".TXT", ""));
                                // The id is derived from the stored copy's path, not from the
                                // source file's path.
                                book.setBookId(downloadFile.hashCode());
                                book.setPercent("0.00%");
                                book.setLastReadTime(System.currentTimeMillis());
                                books.add(book);
                            } else if (fileName.toLowerCase().endsWith(".docx") || fileName.toLowerCase().endsWith(".doc")
                                    || fileName.toLowerCase().endsWith(".pdf")) {
                                // readDoc returns a path that becomes the book's download path. A
                                // null result leaves this file out of the import.
                                String txtFile = BusinessUtil.readDoc(file, mActivityFrame);
                                if (txtFile != null) {
                                    ModelBook book = new ModelBook();
                                    book.setDownloadPath(txtFile);
                                    // .docx is stripped before .doc, so report.docx yields report
                                    // rather than reportx.
                                    book.setBookName(fileName.replace(".docx", "").replace(".doc", "").replace(".pdf", ""));
                                    book.setBookId(txtFile.hashCode());
                                    book.setPercent("0.00%");
                                    book.setLastReadTime(System.currentTimeMillis());
                                    books.add(book);
                                }

                            }
                        }

                        // All collected books are saved in one call after the loop, so nothing
                        // reaches the database until every selected file has been processed.
                        BookDao.getInstance().addBooks(books);

                        // The dialog, toast and finish touch the UI, so they are posted back to
                        // the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgressDialog();
                                MethodsUtil.showToast("导入成功");
                                finish();
                            }
                        });
                    }
                }.start();
            }
        });

        // 全选、反选
        btnSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second press clears the whole selected set, including files picked while a
                // different keyword filtered the list.
                if (isSelectedAll) {
                    isSelectedAll = false;
                    btnSelectAll.setText("全选");
                    mAdapter.getSelectedFiles().clear();// 清空
                    mAdapter.notifyDataSetChanged();
                } else {
                    isSelectedAll = true;
                    btnSelectAll.setText("反选");
                    // Only the currently visible, filtered files are added. Each is skipped if
                    // BookDao already knows its absolute path, the same rule the row tap handler
                    // applies.
                    for (int i = 0; i < txtfiles.size(); i++) {
                        File file = txtfiles.get(i);
                        boolean exist = BookDao.getInstance().isExist(file.getAbsolutePath());
                        if (!exist) {
                            mAdapter.getSelectedFiles().add(file);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the list size have no file behind them and are ignored.
                if (position >= txtfiles.size()) {
                    return;
                }
                // Files whose path already exists in BookDao cannot be toggled.
                boolean exist = BookDao.getInstance().isExist(txtfiles.get(position).getAbsolutePath());
                if (exist) {
                    return;
                }
                if (mAdapter.getSelectedFiles().contains(txtfiles.get(position))) {
                    mAdapter.getSelectedFiles().remove(txtfiles.get(position));
                } else {
                    mAdapter.getSelectedFiles().add(txtfiles.get(position));
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "　　你可以在手机或电脑浏览器搜索'TXT电子书下载'、'TXT小说下载'、'免费TXT下载'、'免费电子书下载'、'免费小说下载'，下载你想读的TXT文件后使用本软件导入阅读和朗读。\n\n　　本软件目前支持导入.txt、.docx、.pdf文件。\n\n　　如果无法扫描到所需的文件，可以在文件管理器、浏览器、QQ、微信等APP找到文件后选择其它应用打开的方式找到本APP打开文件。\n\n不会操作可加QQ:10000000或者微信:example_reader咨询(注明：朗读神器)", "知道了", null, true);
            }
        });

        // Caps the ad container at 120 density-scaled units, e.g. 360 pixels when the screen
        // density is 3.
        MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 120 * MethodsUtil.getScreenDensity());
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // Scanning starts only after setup, because scanFile writes to tvCurScanDirectory and
        // posts to mHandler.
        startScanThread();
    }

    private void startScanThread() {
        new Thread() {
            public void run() {
                LogUtil.writeLog("scan", "start");
                // Roots reported by MethodsUtil take priority. The hard-coded paths below are
                // tried only when that list is empty.
                List<String> roots = MethodsUtil.getExternalRoots();
                if (roots.size() > 0) {
                    for (String root : roots) {
                        File rootf = new File(root);
                        scanFile(rootf);
                    }
                } else {
                    boolean scaned = false;

                    // The default root carries a trailing slash so it can be compared with the
                    // candidate paths below. Each candidate is skipped when it equals the default
                    // root, ignoring case, so that path is not scanned twice.
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                    File rootf = new File(root);
                    if (rootf.exists()) {// 扫描默认存储路径
                        scanFile(rootf);
                        scaned = true;
                    }

                    // 扫描其它常见存储路径
                    if (!root.equalsIgnoreCase("/storage/sdcard0/")) {
                        rootf = new File("/storage/sdcard0/");
                        if (rootf.exists()) {
                            scanFile(rootf);
                            scaned = true;
                        }
                    }
                    if (!root.equalsIgnoreCase("/storage/sdcard1/")) {
                        rootf = new File("/storage/sdcard1/");
                        if (rootf.exists()) {
                            scanFile(rootf);
                            scaned = true;
                        }
                    }
                    if (!root.equalsIgnoreCase("/storage/sdcard2/")) {
                        rootf = new File("/storage/sdcard2/");
                        if (rootf.exists()) {
                            scanFile(rootf);
                            scaned = true;
                        }
                    }
                    if (!root.equalsIgnoreCase("/storage/emulated/0/")) {
                        rootf = new File("/storage/emulated/0/");
                        if (rootf.exists()) {
                            scanFile(rootf);
                            scaned = true;
                        }
                    }
                    if (!root.equalsIgnoreCase("/storage/emulated/999/")) {
                        rootf = new File("/storage/emulated/999/");
                        if (rootf.exists()) {
                            scanFile(rootf);
                            scaned = true;
                        }
                    }
                    // /mnt/ is the last resort, scanned only when none of the paths above existed.
                    if (!scaned) {
                        rootf = new File("/mnt/");
                        scanFile(rootf);
                    }

                }
                LogUtil.writeLog("scan", "end");
                // Sent after every root has been walked. The handler processes messages from this
                // thread in order, so every file message queued during the scan is handled before
                // this one.
                mHandler.sendEmptyMessage(HANDLER_SCAN_OVER);
            }
        }.start();
    }

    private void scanFile(final File parentFile) {
        // Checked on every recursive call, so the walk stops descending once the activity is
        // finishing.
        if (isFinishing()) {
            return;
        }
        // Each visited directory posts a status update to the UI thread, so the label shows the
        // most recent path.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (parentFile != null) {
                    tvCurScanDirectory.setText("正在扫描：" + parentFile.getAbsolutePath());
                }
            }
        });

        if (parentFile != null && parentFile.isDirectory()) {
            // Picture and camera folders and hidden dot-directories are skipped along with all
            // their subfolders. The name test is case-sensitive, so a folder called pictures is
            // still scanned.
            if (parentFile.getName().equals("Pictures") || parentFile.getName().equals("DCIM")) {
                return;
            }
            if (parentFile.getName().startsWith(".")) {
                return;
            }
            // The filter keeps every directory for recursion. It keeps a file only if its
            // lower-cased extension is enabled by the matching BusinessUtil switch. .doc needs its
            // own check because a .docx name does not end with .doc.
            File[] listFiles = parentFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    }
                    if (pathname.getName().toLowerCase().endsWith(".txt") && BusinessUtil.importTxt()) {
                        return true;
                    }
                    if (pathname.getName().toLowerCase().endsWith(".docx") && BusinessUtil.importDoc()) {
                        return true;
                    }
                    if (pathname.getName().toLowerCase().endsWith(".doc") && BusinessUtil.importDoc()) {
                        return true;
                    }
                    if (pathname.getName().toLowerCase().endsWith(".pdf") && BusinessUtil.importPdf()) {
                        return true;
                    }
                    return false;
                }
            });
            // listFiles returns null when the directory cannot be read.
            if (listFiles == null) {
                return;
            }
            if (listFiles.length == 0) {
                return;
            }

            // The walk is depth-first: subdirectories are scanned as soon as they are met. Each
            // file is posted in its own message, carried as a Serializable in the message bundle.
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    scanFile(file);
                } else {
                    Message msg = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putSerializable("file", file);
                    msg.setData(data);
                    msg.what = HANDLER_FILE_ADDED;
                    mHandler.sendMessage(msg);
                }
            }
        }

    }

    @Override
    protected void handleMyMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_SCAN_OVER:
                llScaning.setVisibility(View.GONE);
                llSearch.setVisibility(View.VISIBLE);
                break;
            case HANDLER_FILE_ADDED:
                File file = (File) msg.getData().getSerializable("file");
                // Inserting at index 0 puts the most recently found file at the top. The visible
                // list is rebuilt after each file.
                allTxtfiles.add(0, file);
                updateList();
                break;
            default:
                break;
        }
        // The base frame handler still receives every message after this switch.
        super.handleMyMessage(msg);
    }

    private void updateList() {
        String keyword = etSearch.getText().toString();
        txtfiles.clear();
        // An empty keyword shows everything. Otherwise the match is a case-sensitive substring
        // test on the absolute path, e.g. Novel matches /sdcard/Novels/a.txt but novel does not.
        if (keyword.length() == 0) {
            txtfiles.addAll(allTxtfiles);
        } else {
            for (File file : allTxtfiles) {
                if (file.getAbsolutePath().contains(keyword)) {
                    txtfiles.add(file);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When GlobalManager reports not expired, the ad area is emptied and hidden, and the rest
        // of onResume is skipped.
        if (!GlobalManager.getInstance().isExpired()) {
            LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
            llAd.removeAllViews();
            llAd.setVisibility(View.GONE);
            return;
        }
        // Otherwise a new banner is requested only if more than 60000 ms have passed since the
        // last shown one. The time is recorded only when doShow returns 1, so a failed attempt is
        // retried on the next resume.
        if (System.currentTimeMillis() - lastBannerAdTime > 60 * 1000) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.llAd);
            ll.setVisibility(View.VISIBLE);
            ll.removeAllViews();
            int showResult = FlowReaderAdManager.getInstance().doShow(ll);
            if (showResult == 1) {
                lastBannerAdTime = System.currentTimeMillis();
            }
        }
    }
}
