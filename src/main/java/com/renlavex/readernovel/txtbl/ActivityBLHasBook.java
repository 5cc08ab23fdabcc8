/*
 * Shows the lists that hold a given book, 10 per page, with pull-down refresh and footer
 * load-more. The right button, after login, fetches the user's own lists into a picker. From there
 * the book is added to a chosen list or a new list is created. mIndex, isRequesting and mRequestId
 * together keep paging in order and drop stale responses. Each successful add or create reloads
 * from the first page.
 */
package com.renlavex.readernovel.txtbl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收录了某本书(BOOK)的书单，并可把这本书加入自己的书单或新建书单
 */
public class ActivityBLHasBook extends ActivityFrame {

    /**
     * Intent extra key for the book. setValuesForViews and every request dereference mBook, so a
     * caller must always supply it.
     */
    public static final String BOOK = "book";
    /**
     * Matched in onActivityResult to reload after a list was created here.
     */
    private static final int REQUEST_CODE_CREATE_BL = 277;

    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;
    /**
     * Shared with mAdapter: it is changed in place and then notifyDataSetChanged is called, so it
     * must not be replaced.
     */
    private List<ModelBL> mItems;
    private AdapterBLList mAdapter;
    /**
     * Zero-based page index passed to HttpGetBLList. When it is 0, the next successful response
     * replaces the list instead of appending to it.
     */
    private int mIndex;
    /**
     * Keeps a second page load from starting while one is in flight. Every callback path resets
     * it, but only when its id is still current.
     */
    private boolean isRequesting;
    /**
     * Raised before each page request; each callback keeps its own id and returns early when a
     * newer request has started. For example, a refresh during a load-more makes the id 2, so the
     * load-more answer with id 1 is dropped.
     */
    private int mRequestId;

    private ModelBook mBook;
    private HttpGetMyBLList mHttpGetMyBLList;
    private HttpAddBook mHttpAddBook;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.txtbl_booklist_activity_bl_has_book);
    }

    @Override
    protected void initValues() {
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mItems = new ArrayList<>();
        mAdapter = new AdapterBLList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and the pull-up gesture is off, because more pages come through
        // the list footer instead.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("收录《" + mBook.getBookName() + "》的书单");
        mListView.getTvEmpty().setText("还没有书单收录此书");
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetching the user's own lists needs a bound account; otherwise the login prompt
                // is shown.
                if (BusinessUtil.isBindAccount()) {
                    startRequestMyBL();
                } else {
                    AccountManager.promptLogin(mActivityFrame);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the data, such as a footer row, open nothing.
                if (position >= mItems.size()) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                intent.putExtra(ActivityBLDetail.BL, mItems.get(position));
                startActivity(intent);
            }
        });
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startRequestBL();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resets the page to 0 and clears the busy flag so a refresh can start even during
                // a load-more. The new request id then makes the older response stale.
                mIndex = 0;
                isRequesting = false;
                startRequestBL();
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // Starts the first load through the same reload path used after an add or a create.
        mPullToRefreshView.simulatePullDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_BL && resultCode == RESULT_OK) {
            // 新书单已收录此书，重新加载
            mPullToRefreshView.simulatePullDown();
        }
    }

    private void startRequestBL() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The id is taken at send time so the callbacks below can compare it with the latest one.
        final int requestId = ++mRequestId;
        mListView.setEmptyViewPbLoading();
        HttpGetBLList.runTask(mIndex, 10, "hot", mBook.getBookId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            @Override
            public void responseSuccess(List<ModelBL> t, HttpRequestBaseTask<List<ModelBL>> task) {
                if (isFinishing() || requestId != mRequestId) {
                    return;
                }
                // A full page of 10 means more may follow, so the footer stays. Fewer, such as 7,
                // removes it. If exactly 10 are left, the next load returns 0 and then removes the
                // footer.
                if (t.size() >= 10) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }
                // Page 0 comes from a refresh, so the old items are cleared first to avoid
                // duplicates.
                if (mIndex == 0) {
                    mItems.clear();
                }
                mItems.addAll(t);
                mAdapter.notifyDataSetChanged();
                // The page advances only on success, so a failed load retries the same page.
                mIndex++;
                mListView.setEmptyViewEmpty();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBL> t) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object t) {
                // Failure paths check only the request id, not isFinishing. They switch the list
                // to its retry state and free the busy flag.
                if (requestId != mRequestId) {
                    return;
                }
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object t) {
                if (requestId != mRequestId) {
                    return;
                }
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
        });
    }

    /** 取我创建的书单，供选择加入 */
    private void startRequestMyBL() {
        // Cancelling the progress dialog sets the handle to null, so a later success is ignored.
        // The failure paths only close the dialog and skip that check.
        showProgressDialog("正在获取我的书单...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetMyBLList = null;
            }
        });
        // Asks for the first page with up to 100 of the user's lists in one request.
        mHttpGetMyBLList = HttpGetMyBLList.runTask(0, 100, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            @Override
            public void responseSuccess(List<ModelBL> t, HttpRequestBaseTask<List<ModelBL>> task) {
                if (isFinishing() || mHttpGetMyBLList != task) {
                    return;
                }
                dismissProgressDialog();
                showSelectBLDialog(t);
            }

            @Override
            public void responseSuccess(List<ModelBL> t) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object t) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object t) {
                dismissProgressDialog();
            }
        });
    }

    /** 选择书单对话框，首项(null)为新建书单 */
    private void showSelectBLDialog(List<ModelBL> myBLs) {
        // A null at index 0 is the "create new list" entry. Real lists follow it, so a click
        // position indexes items directly.
        final List<ModelBL> items = new ArrayList<>();
        items.add(null);
        items.addAll(myBLs);
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.txtbl_booklist_view_dialog_select_bl, null);
        // Dialog width is the screen width minus 40 density-scaled units. For example, 1080 px at
        // density 3 gives 1080 - 120 = 960 px.
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        ListView lvSelectBL = (ListView) contentView.findViewById(R.id.lvSelectBL);
        lvSelectBL.setAdapter(new AdapterSelectBLList(items, mActivityFrame));
        lvSelectBL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                ModelBL bl = items.get(position);
                // The null entry opens the create screen with this book. Its RESULT_OK comes back
                // to onActivityResult, which reloads the list.
                if (bl == null) {
                    Intent intent = new Intent(mActivityFrame, ActivityCreateBL.class);
                    intent.putExtra(ActivityCreateBL.BOOK, mBook);
                    startActivityForResult(intent, REQUEST_CODE_CREATE_BL);
                } else {
                    startAddBookRequest(bl);
                }
            }
        });
        dialog.show();
    }

    private void startAddBookRequest(ModelBL bl) {
        showProgressDialog("正在提交...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpAddBook = null;
            }
        });
        // Adds the book with an empty recommendation text, unlike ActivityAddBook, which sends the
        // text the user typed.
        mHttpAddBook = HttpAddBook.runTask(mBook.getBookId(), bl.getId(), "", new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                if (isFinishing() || mHttpAddBook != task) {
                    return;
                }
                dismissProgressDialog();
                MethodsUtil.showToast(value);
                // Reloads from the first page so the list that now holds the book appears.
                mPullToRefreshView.simulatePullDown();
            }

            @Override
            public void responseSuccess(String value) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (isFinishing() || mHttpAddBook != task) {
                    return;
                }
                dismissProgressDialog();
                if (failed == null || failed.getValue() == null
                        || failed.getValue().length() <= 0) {
                    return;
                }
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        failed.getValue(), "知道了", null, true);
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (isFinishing() || mHttpAddBook != task) {
                    return;
                }
                // An exception only closes the progress dialog, with no message shown.
                dismissProgressDialog();
            }
        });
    }

}
