/*
 * Screen for choosing chapters of one audiobook to queue for download, with the book passed in the
 * intent under BOOK. It first shows the locally stored chapters, then replaces them with the
 * server's list; chapters already in the DownloadManager queue can't be selected. On download,
 * chapters with a non-empty audioUrl are queued directly. The rest go into one
 * HttpBuyAudioChapters request, after a confirmation dialog when some carry a price, and those
 * that come back with a URL are queued. The selection lives in the adapter, and updateSelectInfo
 * recomputes the count, the coin cost and the select-all label after every change.
 */
package com.renlavex.readernovel.audio.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.AudioBookChapterManager;
import com.renlavex.readernovel.audio.http.HttpBuyAudioChapters;
import com.renlavex.readernovel.audio.http.HttpGetAudioChapterList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityCheckIn;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择有声书章节下载。已有地址的章节直接加入下载队列；其余章节先经buyChapters取地址
 * (收费章节由服务器扣阅币)，再加入队列
 */
public class ActivityChapterSelectDownload extends ActivityFrame implements DownloadManager.OnDownloadListener {

    /**
     * Intent extra key; its value must be a ModelAudioBook, since initValues casts it and later
     * code uses it without a null check.
     */
    public static final String BOOK = "book";

    private LoadMoreListView listView;
    private TextView tvSelectInfo;
    private Button btnSelectAll;
    private Button btnDownload;

    private ModelAudioBook mBook;
    private List<ModelAudioChapter> mChapters;
    private AdapterChapterSelectDownload mAdapter;
    /**
     * Keeps chapter-list requests from overlapping; each response callback clears it unless the
     * activity is finishing.
     */
    private boolean isRequesting;
    /**
     * The buy task currently awaited. Callbacks from any other task, or arriving after the
     * progress dialog is cancelled and this is set to null, are ignored.
     */
    private HttpBuyAudioChapters mHttpBuyAudioChapters;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.audio_activity_chapter_select_download);
    }

    @Override
    protected void initValues() {
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
        mChapters = new ArrayList<>();
        mAdapter = new AdapterChapterSelectDownload(mChapters, mActivityFrame);
        mAdapter.setBook(mBook);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        tvSelectInfo = (TextView) findViewById(R.id.tvSelectInfo);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        btnDownload = (Button) findViewById(R.id.btnDownload);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText(mBook.getName());
        listView.getTvEmpty().setText("此作品没有目录");
        updateSelectInfo();
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mChapters.size()) {
                    return;
                }
                ModelAudioChapter chapter = mChapters.get(position);
                // 已在下载队列中的章节不能再选
                if (DownloadManager.getInstance().isExist(chapter)) {
                    return;
                }
                List<ModelAudioChapter> selected = mAdapter.getSelectedChapters();
                if (selected.contains(chapter)) {
                    selected.remove(chapter);
                } else {
                    selected.add(chapter);
                }
                mAdapter.notifyDataSetChanged();
                updateSelectInfo();
            }
        });
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                // Load requests from the list, including a retry after a failure, fetch the whole
                // chapter list again.
                requestChapterList();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ModelAudioChapter> selected = mAdapter.getSelectedChapters();
                // The button's own label decides the action, and updateSelectInfo keeps that label
                // in step with the selection.
                if (btnSelectAll.getText().toString().equals("取消全选")) {
                    selected.clear();
                } else {
                    selected.clear();
                    for (ModelAudioChapter chapter : mChapters) {
                        // Select-all skips chapters already in the queue, matching what single
                        // taps allow.
                        if (!DownloadManager.getInstance().isExist(chapter)) {
                            selected.add(chapter);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                updateSelectInfo();
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityAudioDownloadManager.class));
            }
        });
        // Registered here and removed in onDestroy, so queue changes redraw the list's queued
        // markers.
        DownloadManager.getInstance().getDownloadListeners().add(this);
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // Locally stored chapters are shown first, so the list isn't empty while the server
        // request runs.
        List<ModelAudioChapter> chapters = AudioBookChapterManager.getInstance().getBookChapterDao(mBook.getId()).getBookChapters();
        setChapters(chapters);
        // 每次打开都从服务器更新，购买状态(audioUrl)以服务器为准
        requestChapterList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().getDownloadListeners().remove(this);
    }

    @Override
    public void onStateChanged(ModelDownloadFile downloadFile) {
        onFileChanged();
    }

    @Override
    public void onFileChanged() {
        // Each callback posts a plain redraw; unlike the manager screen, there is no throttling
        // here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setChapters(List<ModelAudioChapter> chapters) {
        for (ModelAudioChapter chapter : chapters) {
            // 适配器按audioUrl是否为空判断已购
            if (chapter.getAudioUrl() == null) {
                chapter.setAudioUrl("");
            }
        }
        // A new list brings new chapter objects, so the old selection is dropped rather than
        // matched.
        mAdapter.getSelectedChapters().clear();
        mChapters.clear();
        mChapters.addAll(chapters);
        mAdapter.notifyDataSetChanged();
        listView.setEmptyViewEmpty();
        updateSelectInfo();
    }

    private void requestChapterList() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The loading indicator is shown only when no chapters are on screen yet; otherwise the
        // current list stays visible.
        if (mChapters.size() == 0) {
            listView.setEmptyViewPbLoading();
        }
        HttpGetAudioChapterList.runTask(0, 10000, mBook.getId(), 0, false,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> chapters, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                        if (isFinishing()) {
                            return;
                        }
                        setChapters(chapters);
                        // The title gains the chapter count; for example, 12 chapters give
                        // name(共12章).
                        tvTitle.setText(mBook.getName() + "(共" + chapters.size() + "章)");
                        isRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioChapter> chapters) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object objectExtra) {
                        if (isFinishing()) {
                            return;
                        }
                        // On failure the current list is kept, and the list shows its refresh
                        // controls for a retry.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception exception, Object objectExtra) {
                        if (isFinishing()) {
                            return;
                        }
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }
                });
    }

    /** 已选章节数及其中未购收费章节所需阅币 */
    private void updateSelectInfo() {
        List<ModelAudioChapter> selected = mAdapter.getSelectedChapters();
        // Only selected chapters that still need payment add to the price: chapters priced 5 and 5
        // plus an already bought one priced 5 make 10.
        int price = 0;
        for (ModelAudioChapter chapter : selected) {
            if (needPay(chapter)) {
                price += chapter.getPrice();
            }
        }
        String info = "已选" + selected.size() + "章";
        if (price > 0) {
            info += "，需购买共" + price + "阅币";
        }
        if (AccountManager.getInstance().getUserInfo() != null) {
            // The balance is cast to int for display.
            info += "（余额" + (int) AccountManager.getInstance().getUserInfo().getCoin() + "阅币）";
        }
        tvSelectInfo.setText(info);
        int canSelectCount = 0;
        for (ModelAudioChapter chapter : mChapters) {
            if (!DownloadManager.getInstance().isExist(chapter)) {
                canSelectCount++;
            }
        }
        // canSelectCount counts chapters not yet queued. With 10 chapters, 4 of them queued and
        // the other 6 selected, the label reads 取消全选.
        btnSelectAll.setText(canSelectCount > 0 && selected.size() >= canSelectCount ? "取消全选" : "全选");
    }

    private boolean needPay(ModelAudioChapter chapter) {
        // A chapter needs payment when it has a price and no URL; a free chapter without a URL
        // still goes through the buy request but adds no cost.
        return chapter.getPrice() > 0 && (chapter.getAudioUrl() == null || chapter.getAudioUrl().length() == 0);
    }

    private void startDownload() {
        List<ModelAudioChapter> selected = mAdapter.getSelectedChapters();
        if (selected.size() == 0) {
            MethodsUtil.showToast("请选择要下载的章节");
            return;
        }
        final List<ModelAudioChapter> readyChapters = new ArrayList<>();
        final List<ModelAudioChapter> urlChapters = new ArrayList<>();
        int price = 0;
        // Chapters with a URL can be queued now. The rest need a URL from the buy request, and
        // only their prices are summed.
        for (ModelAudioChapter chapter : selected) {
            if (chapter.getAudioUrl() != null && chapter.getAudioUrl().length() > 0) {
                readyChapters.add(chapter);
            } else {
                urlChapters.add(chapter);
                if (chapter.getPrice() > 0) {
                    price += chapter.getPrice();
                }
            }
        }
        // 收费章节需登录，由服务器按openId扣费
        if (price > 0 && AccountManager.getInstance().getUserInfo() == null) {
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        // Ready chapters are queued before any dialog, so they stay queued even if the purchase is
        // then cancelled.
        if (readyChapters.size() > 0) {
            addToDownload(readyChapters);
        }
        if (urlChapters.size() == 0) {
            return;
        }
        // Only URL-less chapters with a price trigger the confirmation; when all of them are free,
        // the request goes out directly.
        if (price > 0) {
            DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "所选章节中有" + countPay(urlChapters) + "章需购买，共" + price + "阅币，确定购买并下载吗？",
                    "购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startBuyRequest(urlChapters);
                        }
                    }, "取消", null, true);
        } else {
            startBuyRequest(urlChapters);
        }
    }

    /**
     * Counts priced chapters; it is called only with URL-less chapters, so the result matches the
     * chapters that will be charged.
     */
    private int countPay(List<ModelAudioChapter> chapters) {
        int count = 0;
        for (ModelAudioChapter chapter : chapters) {
            if (chapter.getPrice() > 0) {
                count++;
            }
        }
        return count;
    }

    private void addToDownload(List<ModelAudioChapter> chapters) {
        // addDownloadFile会对传入的列表排序，传副本
        DownloadManager.getInstance().addDownloadFile(mBook, new ArrayList<>(chapters));
        // Queued chapters leave the selection, while any other selected chapters stay.
        mAdapter.getSelectedChapters().removeAll(chapters);
        mAdapter.notifyDataSetChanged();
        updateSelectInfo();
        MethodsUtil.showToast("已加入下载队列");
    }

    private void startBuyRequest(final List<ModelAudioChapter> chapters) {
        // Chapter ids are joined with commas, e.g. 101,102,103.
        StringBuilder ids = new StringBuilder();
        for (ModelAudioChapter chapter : chapters) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(chapter.getId());
        }
        // Cancelling the dialog clears the task reference, which makes every later callback from
        // that task return early.
        showProgressDialog("正在获取下载地址...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpBuyAudioChapters = null;
            }
        });
        mHttpBuyAudioChapters = HttpBuyAudioChapters.runTask(ids.toString(), mBook.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
            @Override
            public void responseSuccess(List<ModelAudioChapter> result, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                // Comparing the task argument with the stored task keeps a cancelled or superseded
                // request from acting.
                if (isFinishing() || mHttpBuyAudioChapters != task) {
                    return;
                }
                dismissProgressDialog();
                List<ModelAudioChapter> boughtChapters = new ArrayList<>();
                if (result != null) {
                    // Only returned chapters with a non-empty URL count as bought. Their URL is
                    // copied onto the local chapter with the same id, so the list and adapter see
                    // it.
                    for (ModelAudioChapter bought : result) {
                        if (bought.getAudioUrl() == null || bought.getAudioUrl().length() == 0) {
                            continue;
                        }
                        for (ModelAudioChapter chapter : chapters) {
                            if (chapter.getId() == bought.getId()) {
                                chapter.setAudioUrl(bought.getAudioUrl());
                                boughtChapters.add(chapter);
                                break;
                            }
                        }
                    }
                }
                // If none came back with a URL, nothing is queued, and the selection stays for
                // another try.
                if (boughtChapters.size() > 0) {
                    addToDownload(boughtChapters);
                } else {
                    mAdapter.notifyDataSetChanged();
                    updateSelectInfo();
                }
            }

            @Override
            public void responseSuccess(List<ModelAudioChapter> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (isFinishing() || mHttpBuyAudioChapters != task) {
                    return;
                }
                dismissProgressDialog();
                // A failure without a message only closes the progress dialog.
                if (failed == null || failed.getValue() == null) {
                    return;
                }
                String message = failed.getValue();
                // A message about an insufficient coin balance offers buying coins or opening the
                // check-in screen; any other message is shown as it is.
                if (message.contains("阅币余额不足")) {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message,
                            "购买阅币", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BusinessUtil.showBuyCoinDialog(mActivityFrame);
                                }
                            }, "领取阅币", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mActivityFrame, ActivityCheckIn.class));
                                }
                            }, true);
                    return;
                }
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (isFinishing() || mHttpBuyAudioChapters != task) {
                    return;
                }
                dismissProgressDialog();
                // The exception's message is appended to the failure text.
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "下载失败," + e.getMessage(), "知道了", null, true);
            }
        });
    }

}
