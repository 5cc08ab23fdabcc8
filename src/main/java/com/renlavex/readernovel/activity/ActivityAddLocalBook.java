/*
 * Lets the user browse external storage and pick text, Word and PDF files to add to the bookshelf.
 * Browsing starts at a list of storage roots. parentFile holds the open folder, or null for that
 * root list. refresh rebuilds the shared mLocalFiles list (folders first, then importable files)
 * that the adapter draws. Taps either open a folder or toggle a file in the adapter's selection
 * set. The import button turns that set into ModelBook rows on a worker thread, saves them through
 * BookDao and closes the screen.
 */
package com.renlavex.readernovel.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterLocalFileList;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ActivityAddLocalBook extends ActivityFrame {
    private ListView listView;
    private TextView tv;
    private Button btnUp;
    private Button btnAddAll;
    private Button btnSelectAll;

    /**
     * Storage roots that existed at startup. They form the top level, and the up button checks
     * them to know when to return to that level.
     */
    private List<String> rootPaths;
    /**
     * In practice this is the folder whose contents are listed; null means the root list is shown.
     */
    private File parentFile;// 当前文件的父目录
    /**
     * The adapter keeps this same list object, so refresh fills it in place instead of replacing
     * it. Folders come first, followed by the entries of mLocalTxtFiles.
     */
    private List<File> mLocalFiles;// 本地文件列表，包括文件夹和txt文件
    /**
     * Holds every importable file of the open folder, which may include .doc, .docx and .pdf
     * files. Select-all picks only from this list, so folders are never selected.
     */
    private List<File> mLocalTxtFiles;
    private AdapterLocalFileList mAdapter;

    /**
     * Written when leaving a folder for a subfolder, using the first visible row, and read by the
     * up button to restore the scroll.
     */
    private HashMap<String, Integer> mPosHash;// 文件路径对应的位置

    /**
     * Tracks the select-all button's toggle state; refresh resets it to false.
     */
    private boolean isSelectedAll;

    /**
     * Time of the last banner that loaded. It stays 0 until then, so the first resume that shows
     * ads always requests one.
     */
    private long lastBannerAdTime;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_add_local_book);
    }

    @Override
    protected void initValues() {
        rootPaths = new ArrayList<>();
        mLocalFiles = new ArrayList<>();
        mLocalTxtFiles = new ArrayList<>();
        mPosHash = new HashMap<>();

        mAdapter = new AdapterLocalFileList(mLocalFiles, mActivityFrame);

        // When the lookup returns nothing, /mnt is used instead. When it returns roots that all
        // fail exists(), rootPaths stays empty and the top level shows no entries.
        List<String> roots = MethodsUtil.getExternalRoots();
        if (roots.size() > 0) {
            for (String s : roots) {
                File rootPath = new File(s);
                if (rootPath.exists()) {
                    rootPaths.add(s);
                }
            }
        } else {
            rootPaths.add("/mnt");
        }

        parentFile = null;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        tv = (TextView) findViewById(R.id.tv);
        btnUp = (Button) findViewById(R.id.btnUp);
        btnAddAll = (Button) findViewById(R.id.btnPlayAll);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("导入本地文件");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("帮助");
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows at or past the end of mLocalFiles are ignored.
                if (position < mLocalFiles.size()) {
                    File file = mLocalFiles.get(position);
                    if (file.isDirectory()) {
                        // Saves the scroll position of the folder being left, keyed by its
                        // absolute path, so the up button can restore it. At the root list there
                        // is no folder to key on.
                        if (null != parentFile) {
                            if (mPosHash.containsKey(parentFile.getAbsolutePath())) {
                                mPosHash.remove(parentFile.getAbsolutePath());
                            }
                            int pos = listView.getFirstVisiblePosition();
                            mPosHash.put(parentFile.getAbsolutePath(), pos);
                        }
                        parentFile = file;
                        refresh();
                    } else {
                        // Files already in the bookshelf cannot be selected. The early return also
                        // skips notifyDataSetChanged, since nothing changed.
                        if (BookDao.getInstance().isExist(mLocalFiles.get(position).getAbsolutePath())) {
                            return;
                        } else {
                            // The selection is a HashSet owned by the adapter, so a second tap on
                            // the same file removes it again.
                            if (mAdapter.getSelectedFiles().contains(mLocalFiles.get(position))) {
                                mAdapter.getSelectedFiles().remove(mLocalFiles.get(position));
                            } else {
                                mAdapter.getSelectedFiles().add(mLocalFiles.get(position));
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button is only visible while a folder is open, so parentFile is non-null
                // here. Reaching a storage root returns to the root list (null) instead of its
                // real parent. Example: with root /storage/emulated/0 open, up shows the root
                // list, not /storage/emulated.
                for (String s : rootPaths) {
                    if (parentFile.getAbsolutePath().equals(s)) {
                        parentFile = null;
                        break;
                    }
                }
                if (parentFile != null) {
                    parentFile = parentFile.getParentFile();
                }
                refresh();

                // The restore is posted 50 ms later so the ListView has taken the new data from
                // refresh before setSelection moves it.
                if (null != parentFile && mPosHash.containsKey(parentFile.getAbsolutePath())) {
                    final int pos = mPosHash.get(parentFile.getAbsolutePath());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(pos);
                        }
                    }, 50);
                }
            }
        });

        btnAddAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same live set the adapter uses to draw its check marks.
                final HashSet<File> files = mAdapter.getSelectedFiles();
                if (files.size() == 0) {
                    MethodsUtil.showToast("请选择至少一个需要导入的文件");
                    return;
                }

                showProgressDialog("正在导入....如文件较大，可能用时较长或者造成闪退", null);

                // Conversion and database writes run off the UI thread. Only dismissing the
                // dialog, the toast and finish go back through runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        List<ModelBook> books = new ArrayList<>();
                        for (File file : files) {
                            String fileName = file.getName();
                            // The extension check ignores case, but the name cleanup only strips
                            // ".txt" and ".TXT", so "Novel.Txt" keeps its extension in the name.
                            // The book id is the hash of the absolute path.
                            if (fileName.toLowerCase().endsWith(".txt")) {
                                ModelBook book = new ModelBook();
                                book.setBookId(file.getAbsolutePath().hashCode());
                                book.setDownloadPath(file.getAbsolutePath());
                                book.setBookName(file.getName().replace(".txt", "").replace(".TXT", ""));
                                book.setPercent("0.00%");
                                book.setLastReadTime(System.currentTimeMillis());

                                books.add(book);
                            } else if (fileName.toLowerCase().endsWith(".docx")
                                    || fileName.toLowerCase().endsWith(".doc")
                                    || fileName.toLowerCase().endsWith(".pdf")) {
                                // readDoc yields the path of a converted text file, or null, in
                                // which case the file is skipped without notice. The id and
                                // download path then come from that text file, not from the source
                                // file.
                                String txtPath = BusinessUtil.readDoc(file, mActivityFrame);
                                if (txtPath != null) {
                                    ModelBook book = new ModelBook();
                                    book.setBookId(txtPath.hashCode());
                                    book.setDownloadPath(txtPath);
                                    // ".docx" is stripped before ".doc"; in the other order
                                    // "report.docx" would become "reportx".
                                    book.setBookName(fileName.replace(".docx", "").replace(".doc", "").replace(".pdf", ""));
                                    book.setPercent("0.00%");
                                    book.setLastReadTime(System.currentTimeMillis());

                                    books.add(book);
                                }
                            }
                        }
                        // Runs once for all collected books, even when every selected file was
                        // skipped and the list is empty. The success toast follows in every case.
                        BookDao.getInstance().addBooks(books);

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

        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all adds only the listed importable files that BookDao does not
                // already have. Clearing removes everything, including files picked by hand.
                if (isSelectedAll) {
                    isSelectedAll = false;
                    btnSelectAll.setText("全选");

                    mAdapter.getSelectedFiles().clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    isSelectedAll = true;
                    btnSelectAll.setText("反选");

                    for (File file : mLocalTxtFiles) {
                        if (!BookDao.getInstance().isExist(file.getAbsolutePath())) {
                            mAdapter.getSelectedFiles().add(file);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "　　你可以在手机或电脑浏览器搜索'TXT电子书下载'、'TXT小说下载'、'免费TXT下载'、'免费电子书下载'、'免费小说下载'，" +
                        "下载你想读的TXT文件后使用本软件导入阅读和朗读。\n\n　　本软件目前支持导入.txt、.docx、.pdf文件。\n\n　　如果无法找到所需的文件，可以在文件管理器里将文件移动到能找到的目录。" +
                        "\n\n不会操作可加QQ:10000000或者微信:example_support咨询(注明：朗读神器)", "知道了", null, true);
            }
        });

        // Caps the ad container at 120 pixels per unit of screen density.
        MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 120 * MethodsUtil.getScreenDensity());
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // The first listing happens here, after views, listeners and adapter are in place. It
        // shows the root list because parentFile starts null.
        refresh();
    }

    private void refresh() {
        File[] files = null;
        // At the top level each root path becomes an entry, and no files are scanned.
        if (parentFile == null) {
            tv.setText("当前目录:");
            files = new File[rootPaths.size()];
            int i = 0;
            for (String s : rootPaths) {
                files[i] = new File(s);
                i++;
            }
        } else {
            String text = "当前目录:" + MethodsUtil.getLocalDisplayPath(parentFile.getPath());
            tv.setText(text);
            //扫描文件夹，但不扫描txt文件
            files = parentFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().startsWith(".")) {
                        return false;
                    }
                    if (pathname.isDirectory()) {
                        return true;
                    }
                    return false;
                }
            });
        }

        mLocalFiles.clear();
        if (files != null) {
            for (File file : files) {
                mLocalFiles.add(file);
            }
        }
        // Folders are sorted on their own so they stay ahead of the files appended later.
        MethodsUtil.sortFileByName(mLocalFiles);

        // 不在根目录列表时，扫描可导入的文件
        File[] txtFiles = null;
        if (parentFile != null) {
            txtFiles = parentFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().startsWith(".")) {
                        return false;
                    }
                    if (pathname.isDirectory()) {
                        return false;
                    }
                    // The extension is the text after the last dot, compared in lower case.
                    // Example: "a.b.PDF" gives "pdf", which is kept only when
                    // BusinessUtil.importPdf() allows it. Names without a dot are rejected.
                    String fName = pathname.getName();
                    int idx = fName.lastIndexOf(".");
                    if (idx < 0) {
                        return false;
                    }
                    String end = fName.substring(idx + 1);

                    if (end.toLowerCase().equals("txt")) {
                        if (BusinessUtil.importTxt()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else if (end.toLowerCase().equals("docx")) {
                        if (BusinessUtil.importDoc()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else if (end.toLowerCase().equals("doc")) {
                        if (BusinessUtil.importDoc()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else if (end.toLowerCase().equals("pdf")) {
                        if (BusinessUtil.importPdf()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
        }

        mLocalTxtFiles.clear();
        if (txtFiles != null && txtFiles.length > 0) {
            for (File file : txtFiles) {
                mLocalTxtFiles.add(file);
            }
        }
        MethodsUtil.sortFileByName(mLocalTxtFiles);

        // Files are appended after the sorted folders, so folders list first.
        for (File file : mLocalTxtFiles) {
            mLocalFiles.add(file);
        }

        // Every new listing drops the previous selection and resets the select-all button, so a
        // selection never spans folders.
        mAdapter.getSelectedFiles().clear();
        isSelectedAll = false;
        btnSelectAll.setText("全选");
        mAdapter.notifyDataSetChanged();

        if (parentFile == null) {
            btnUp.setVisibility(View.INVISIBLE);
        } else {
            btnUp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When GlobalManager reports not expired, the ad area is emptied and hidden. Otherwise a
        // banner is requested at most once per 60 seconds. lastBannerAdTime moves only when doShow
        // returns 1, so a failed request is retried on the next resume.
        if (!GlobalManager.getInstance().isExpired()) {
            LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
            llAd.removeAllViews();
            llAd.setVisibility(View.GONE);
        } else {
            if (System.currentTimeMillis() - lastBannerAdTime > 60 * 1000) {
                LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
                llAd.setVisibility(View.VISIBLE);
                llAd.removeAllViews();
                int result = FlowReaderAdManager.getInstance().doShow(llAd);
                if (result == 1) {//广告请求成功
                    lastBannerAdTime = System.currentTimeMillis();
                }
            }
        }
    }
}
