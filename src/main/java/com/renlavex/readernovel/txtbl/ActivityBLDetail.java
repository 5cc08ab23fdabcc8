/*
 * Shows one book list's detail: a list header with the creator, title, description, tags and
 * counts, and below it the list's books fetched from the server 20 per page. initValues must set
 * mBL and the shared mItems/adapter before setValuesForViews, setAdapters and initOver use them,
 * and initViews must find the views first. Each page response also sets the favorite flag and
 * whether the viewer owns the list, which picks the visible buttons. Owners get add, edit, delete
 * and per-book operations that round-trip through child screens via onActivityResult; others get a
 * favorite toggle.
 */
package com.renlavex.readernovel.txtbl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityTagBooksList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单详情
 */
public class ActivityBLDetail extends ActivityFrame {

    /**
     * Supplies the layout that holds the buttons, the pull-to-refresh container and the list that
     * initViews looks up.
     */
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.txtbl_booklist_activity_bl_detail);
    }

    /**
     * Request codes that tell onActivityResult which child screen returned, so the three values
     * must stay distinct.
     */
    public static final int REQUEST_CODE_EDIT_BL = 273;
    public static final int REQUEST_CODE_EDIT_BOOK = 274;
    public static final int REQUEST_CODE_ADD_BOOK = 275;

    /**
     * Guards startRequestBLBook so only one page request runs at a time; it is cleared on success,
     * on exception and on failures that do not close the screen.
     */
    private boolean isRequesting;
    /**
     * Zero-based page number sent with each list request: pull refresh resets it to 0, each
     * successful page increments it, and a page-0 response replaces mItems instead of appending.
     */
    private int mIndex;
    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;
    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged is how the rows update.
     */
    private List<ModelBLBook> mItems;
    private AdapterBLBookList mAdapter;
    /**
     * Handles of in-flight delete and remove tasks; cancelling the progress dialog nulls them so a
     * late success callback fails the identity check and is ignored.
     */
    private HttpDeleteBL mHttpDeleteBL;
    private HttpRemoveBook mHttpRemoveBook;
    /**
     * The list entry being edited, remembered before the editor opens so its returned description
     * is written into that same object in mItems.
     */
    private ModelBLBook mEditBlBook;

    /**
     * -1 until the first page response, then 0 (not favorited) or 1 (favorited) as the server
     * reports; the favorite taps act only on 0 or 1, so taps before the first response do nothing.
     */
    private int favorite = -1;

    @Override
    protected void initValues() {
        // The book list comes from the starting intent under key BL; the rest of the screen
        // dereferences mBL without null checks, so callers must put it there.
        mBL = (ModelBL) getIntent().getSerializableExtra(BL);
        mItems = new ArrayList<>();
        // The adapter also gets mBL so its rows can read the list they belong to.
        mAdapter = new AdapterBLBookList(mItems, mActivityFrame);
        mAdapter.setBl(mBL);
    }

    private ImageView ivHead;
    private TextView tvUserName;
    private TextView tvTitle;
    private TextView tvDescp;
    private TextView tvDisplay;
    private TextView tvPublishTime;
    private TextView tvPraiseCount;
    private TextView tvFavoriteCount;
    private TextView tvReplyCount;
    private LinearLayout llTags;
    private Button btnAdd;
    private Button btnEdit;
    private Button btnDel;
    private Button btnFavorite;

    @Override
    protected void initViews() {
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnDel = (Button) findViewById(R.id.btnDel);
        btnFavorite = (Button) findViewById(R.id.btnFavorite);
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and pull-up loading is off; later pages come from the list's own
        // load-more footer instead.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);

        // The header becomes list row 0, which shifts every book's list position by one (see the
        // item click handler).
        View headerView = LayoutInflater.from(this).inflate(R.layout.txtbl_booklist_view_bl_detail_header, null);
        ivHead = (ImageView) headerView.findViewById(R.id.ivHead);
        tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
        tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvDescp = (TextView) headerView.findViewById(R.id.tvDescp);
        tvDisplay = (TextView) headerView.findViewById(R.id.tvDisplay);
        tvPublishTime = (TextView) headerView.findViewById(R.id.tvPublishTime);
        tvPraiseCount = (TextView) headerView.findViewById(R.id.tvPraiseCount);
        tvFavoriteCount = (TextView) headerView.findViewById(R.id.tvFavoriteCount);
        tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
        llTags = (LinearLayout) headerView.findViewById(R.id.llTags);
        mListView.addHeaderView(headerView);
    }

    @Override
    protected void setValuesForViews() {
        // Also called again after the list is edited, so every step overwrites what it sets;
        // setTags clears old tag views for the same reason.
        ModelPlayer creator = mBL.getCreator();
        MethodsUtil.setImageViewImageRound(creator.getHeaderUrl(), ivHead);
        tvUserName.setText(creator.getNickName());
        // Sex 0 gets the male icon; any other value gets the female icon.
        if (creator.getSex() == 0) {
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }
        tvTitle.setText(mBL.getTitle());
        tvDescp.setText(mBL.getDescp());
        tvPublishTime.setText(MethodsUtil.formatTimeToString(mBL.getCreateTime()));
        // Counts are turned into Strings first, because setText with an int would treat it as a
        // string resource id.
        tvPraiseCount.setText(mBL.getPraiseCount() + "");
        tvFavoriteCount.setText(mBL.getCollectCount() + "");
        tvReplyCount.setText(mBL.getCommentCount() + "");
        // 标签
        setTags();
    }

    @Override
    protected void setListeners() {
        // Add and edit both pass the current mBL and wait for a result so the screen can refresh
        // afterwards.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAddBook.class);
                intent.putExtra(BL, mBL);
                startActivityForResult(intent, REQUEST_CODE_ADD_BOOK);
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityEditBL.class);
                intent.putExtra(BL, mBL);
                startActivityForResult(intent, REQUEST_CODE_EDIT_BL);
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only from the confirm button; the cancel button has no listener
                // and just closes the dialog.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除此书单吗？\n\n" +
                        "删除后无法恢复，请谨慎操作！", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeleteRequest();
                    }
                }, "取消", null, true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so position 1 maps to mItems index 0; the header or
                // any position past the books (such as a footer) is ignored.
                int index = position - 1;
                if (index >= 0 && index < mItems.size()) {
                    ModelBLBook blBook = mItems.get(index);
                    // When the logged-in user's id equals the creator's id, the owner gets the
                    // operation dialog; everyone else, including logged-out users, opens the
                    // book's info directly.
                    if (AccountManager.getInstance().getUserInfo() != null &&
                            AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId()) {
                        showBookOpDialog(blBook);
                    } else {
                        BusinessUtil.requestBookInfo(mActivityFrame, blBook.getBook().getBookId());
                    }
                }
            }
        });
        // Only doLoadData acts: it asks for the next page using the current mIndex; the scroll
        // callbacks are left empty.
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startRequestBLBook();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        // 刷新
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A refresh during a running request is skipped; otherwise mIndex is reset so the
                // response replaces the list rather than appending to it.
                if (isRequesting) {
                    return;
                }
                mIndex = 0;
                startRequestBLBook();
            }
        });
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are prompted to log in; otherwise the current favorite flag
                // picks favoriting or unfavoriting.
                if (BusinessUtil.isBindAccount()) {
                    if (favorite == 0) {
                        startFavoriteBookListRequest();
                    } else if (favorite == 1) {
                        startCancelFavoriteBookListRequest();
                    }
                } else {
                    AccountManager.promptLogin(mActivityFrame);
                }
            }
        });
        // 被收藏
        tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BusinessUtil.isBindAccount()) {
                    // Tapping the favorite count on your own list does nothing; on someone else's
                    // list it toggles the favorite like the button.
                    if (AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId()) {
                        // 自己的书单点击被收藏不反应
                    } else {
                        if (favorite == 0) {
                            startFavoriteBookListRequest();
                        } else if (favorite == 1) {
                            startCancelFavoriteBookListRequest();
                        }
                    }
                } else {
                    AccountManager.promptLogin(mActivityFrame);
                }
            }
        });
        // 展开全部/收起
        tvDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read back from the label text, so these strings and the
                // layout's initial label must match exactly; 10000 lines is effectively unlimited,
                // and 8 matches the limit used in checkContentLen.
                if (tvDisplay.getText().equals("展开全部")) {
                    tvDescp.setMaxLines(10000);
                    tvDisplay.setText("收 起");
                } else {
                    tvDescp.setMaxLines(8);
                    tvDisplay.setText("展开全部");
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // Books carried inside mBL are shown at once, before the automatic refresh replaces them
        // with page 0 from the server.
        if (mBL.getBooks() != null) {
            mItems.addAll(mBL.getBooks());
        }
        // 判断内容长度
        checkContentLen();
        // 自动刷新
        mPullToRefreshView.simulatePullDown();
    }

    /**
     * Makes the delayed description-length check run only once.
     */
    private boolean contentLenChecked;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only title, description, keywords and open flag are copied into the existing mBL, so the
        // adapter and later intents keep referring to the same object; the header is then redrawn
        // from it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_BL) {
            ModelBL bl = (ModelBL) data.getSerializableExtra(BL);
            mBL.setTitle(bl.getTitle());
            mBL.setDescp(bl.getDescp());
            mBL.setKeywords(bl.getKeywords());
            mBL.setOpen(bl.getOpen());
            // 重置数据
            setValuesForViews();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_BOOK) {
            // mEditBlBook is the same object held in mItems, so setting its description and
            // notifying the adapter redraws that row.
            if (mEditBlBook != null && data != null) {
                mEditBlBook.setDescp(data.getStringExtra("descp"));
                mAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_BOOK) {
            // After adding a book the list is reloaded from page 0 through the simulated pull.
            mPullToRefreshView.simulatePullDown();
        }
    }

    /** 检查内容长度 */
    private void checkContentLen() {
        if (contentLenChecked) return;
        contentLenChecked = true;
        // The 100 ms delay lets the description be laid out first so getLineCount reports real
        // lines.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Longer than 8 lines: clamp to 8 and show the expand label; shorter text keeps
                // the label as the layout sets it.
                if (tvDescp.getLineCount() > 8) {
                    tvDescp.setMaxLines(8);
                    tvDisplay.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    private void setTags() {
        // Cleared first so a repeated call after an edit does not duplicate tags.
        llTags.removeAllViews();
        if ((mBL.getKeywords() == null) || (mBL.getKeywords().length() <= 0)) {
            llTags.setVisibility(View.GONE);
        } else {
            llTags.setVisibility(View.VISIBLE);
            // Full-width commas become ASCII commas before splitting, so "A，B, C" gives three
            // tags; pieces that trim to empty, as from ",,", are skipped.
            String mLabels = mBL.getKeywords().replace("，", ",");
            String[] strings = mLabels.split(",");
            for (String label : strings) {
                label = label.trim();
                if (label.length() == 0) {
                    continue;
                }
                // 创建TextView并加到容器中
                TextView textView = new TextView(mActivityFrame);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                int textColor = Color.parseColor("#888888");
                textView.setTextColor(textColor);
                textView.setText(label);
                textView.setBackgroundResource(R.drawable.label_bg);
                // Padding and margin are dp scaled by screen density: at density 2.0, 10 and 7
                // become 20 and 14 pixels and the 5 margin becomes 10.
                int hPadding = (int) (10 * MethodsUtil.getScreenDensity());
                int vPadding = (int) (7 * MethodsUtil.getScreenDensity());
                textView.setPadding(hPadding, vPadding, hPadding, vPadding);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int rightMargin = (int) (5 * MethodsUtil.getScreenDensity());
                lp.rightMargin = rightMargin;
                llTags.addView(textView, lp);
                // Each tag opens the tag's book list, passing the tag text under "tag".
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivityFrame, ActivityTagBooksList.class);
                        intent.putExtra("tag", ((TextView) v).getText().toString());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Only the two-argument success callback acts: it adds one to the collect count, flips the
     * button to the cancel text and sets favorite to 1; failures and exceptions change nothing.
     */
    private void startFavoriteBookListRequest() {
        HttpFavoriteBookList.runTask(mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String value) {

            }

            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                MethodsUtil.showToast(value);
                mBL.setCollectCount(mBL.getCollectCount() + 1);
                btnFavorite.setText("取消收藏");
                tvFavoriteCount.setText(mBL.getCollectCount() + "");
                favorite = 1;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object flag) {

            }

            @Override
            public void responseException(Exception e, Object flag) {

            }
        });
    }

    /**
     * Mirror of the favorite request: on success the count drops by one, the button shows the
     * favorite text again and favorite becomes 0.
     */
    private void startCancelFavoriteBookListRequest() {
        HttpCancelFavoriteBookList.runTask(mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String value) {

            }

            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                MethodsUtil.showToast(value);
                mBL.setCollectCount(mBL.getCollectCount() - 1);
                btnFavorite.setText("收 藏");
                tvFavoriteCount.setText(mBL.getCollectCount() + "");
                favorite = 0;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object flag) {

            }

            @Override
            public void responseException(Exception e, Object flag) {

            }
        });
    }

    /**
     * Requests page mIndex with 20 books per page; a call while another request runs returns at
     * once.
     */
    private void startRequestBLBook() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        HttpGetBLBookList.runTask(mIndex, 20, "new", mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBLBook>>() {
            @Override
            public void responseSuccess(List<ModelBLBook> value) {

            }

            @Override
            public void responseSuccess(List<ModelBLBook> value, HttpRequestBaseTask<List<ModelBLBook>> task) {
                // A closing screen skips all view updates.
                if (isFinishing()) {
                    return;
                }
                // A full page of 20 means more may follow, so the load-more footer is shown; a
                // short page (say 13) removes it.
                if (value.size() >= 20) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }
                // A page-0 result replaces the existing items, including the ones preloaded from
                // mBL.
                if (mIndex == 0) {
                    mItems.clear();
                }
                mItems.addAll(value);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshView.onHeaderRefreshComplete();

                // Besides the books, the response reports the favorite state and ownership,
                // re-applied on every page.
                favorite = ((HttpGetBLBookList) task).getFavorite();
                int selfBook = ((HttpGetBLBookList) task).getSelfBook();
                // selfBook 1 shows owner buttons and hides favorite; 0 shows favorite with text
                // matching the state, and when the state is neither 0 nor 1 the button shows only
                // for logged-out users so a tap prompts login. Other selfBook values leave the
                // buttons unchanged.
                if (selfBook == 1) {
                    btnAdd.setVisibility(View.VISIBLE);
                    btnEdit.setVisibility(View.VISIBLE);
                    btnDel.setVisibility(View.VISIBLE);
                    btnFavorite.setVisibility(View.GONE);
                } else if (selfBook == 0) {
                    btnEdit.setVisibility(View.GONE);
                    btnDel.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.GONE);
                    if (favorite == 0) {
                        btnFavorite.setVisibility(View.VISIBLE);
                        btnFavorite.setText("收 藏");
                    } else if (favorite == 1) {
                        btnFavorite.setVisibility(View.VISIBLE);
                        btnFavorite.setText("取消收藏");
                    } else {
                        if (AccountManager.getInstance().getUserInfo() == null) {
                            btnFavorite.setVisibility(View.VISIBLE);
                        } else {
                            btnFavorite.setVisibility(View.GONE);
                        }
                    }
                }

                // The page index advances only after success, so a failed page is asked for again
                // with the same index.
                mIndex++;
                isRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object flag) {
                // A failure message containing "删除" is treated as the list having been deleted:
                // the message is shown and the screen closes.
                if (failed != null && failed.getValue().contains("删除")) {
                    MethodsUtil.showToast(failed.getValue());
                    finish();
                } else {
                    // Other failures show the list's refresh prompt, stop the pull animation and
                    // allow a new request.
                    mListView.showRefresh();
                    mListView.setEmptyViewRefresh();
                    mPullToRefreshView.onHeaderRefreshComplete();
                    isRequesting = false;
                }
            }

            @Override
            public void responseException(Exception e, Object flag) {
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
        });
    }

    /** 显示书单中书籍的操作对话框 */
    private void showBookOpDialog(final ModelBLBook blBook) {
        // The dialog is the screen width minus 40 dp; e.g. 1080 px at density 3.0 gives 960 px.
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.txtbl_booklist_view_dialog_book_op, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        // fl1 opens the book's info, fl2 opens the description editor and fl3 asks before removing
        // the book; each closes the dialog first.
        View fl1 = contentView.findViewById(R.id.fl1);
        View fl2 = contentView.findViewById(R.id.fl2);
        View fl3 = contentView.findViewById(R.id.fl3);
        fl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BusinessUtil.requestBookInfo(mActivityFrame, blBook.getBook().getBookId());
            }
        });
        fl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Remembered before launching so onActivityResult knows which entry to update.
                mEditBlBook = blBook;
                Intent intent = new Intent(mActivityFrame, ActivityEditBook.class);
                intent.putExtra("book", blBook);
                startActivityForResult(intent, REQUEST_CODE_EDIT_BOOK);
            }
        });
        fl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要从书单中移除《" + blBook.getBook().getBookName() + "》吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRemoveBookRequest(blBook);
                    }
                }, "取消", null, true);
            }
        });

        dialog.show();
    }

    private void startRemoveBookRequest(final ModelBLBook book) {
        // Cancelling the progress dialog drops the task handle so its later result is ignored.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpRemoveBook = null;
            }
        });
        mHttpRemoveBook = HttpRemoveBook.runTask(book.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String value) {

            }

            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                // Ignored when the screen is closing or the handle no longer points at this task,
                // i.e. it was cancelled.
                if (isFinishing() || mHttpRemoveBook != task) {
                    return;
                }
                dismissProgressDialog();
                MethodsUtil.showToast(value);
                // The book is removed from the local list directly, without reloading from the
                // server.
                mItems.remove(book);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object flag) {
                // Failures and exceptions only close the progress dialog; the list is left as is.
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object flag) {
                dismissProgressDialog();
            }
        });
    }

    private void startDeleteRequest() {
        // Same cancel-by-nulling pattern as book removal, guarding the delete result.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpDeleteBL = null;
            }
        });
        mHttpDeleteBL = HttpDeleteBL.runTask(mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String value) {

            }

            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                if (isFinishing() || mHttpDeleteBL != task) {
                    return;
                }
                dismissProgressDialog();
                // The server's message is shown in a one-button dialog whose button closes this
                // screen.
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value, "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object flag) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object flag) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Intent extra key used both for opening this screen and for passing the list to and from the
     * add and edit screens.
     */
    public static final String BL = "bl";
    /**
     * The book list being shown; read from the intent in initValues and updated in place after
     * edits and favorite changes.
     */
    private ModelBL mBL;

}
