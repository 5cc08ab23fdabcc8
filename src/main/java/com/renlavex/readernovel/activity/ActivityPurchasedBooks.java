/*
 * Shows the signed-in account's purchased books in a two-page ViewPager, with text books on page 0
 * and audio books on page 1. Each page has its own paged list, page counter and in-flight flag. A
 * sliding indicator and the tab colours follow the current page. Text books load when setup ends;
 * audio books load only when page 1 is first shown while its list is empty. Tapping a row opens
 * that book's purchased-chapters screen.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.adapter.AdapterPurchaseAudioBookList;
import com.renlavex.readernovel.adapter.AdapterPurchaseBookList;
import com.renlavex.readernovel.asynctask.HttpGetPurchasedBooks;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.ActivityPurchasedAudioChapters;
import com.renlavex.readernovel.audio.http.HttpGetPurchasedAudioBooks;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityPurchasedBooks extends ActivityFrame {
    private ViewPager vpPager;
    private View ivIndicator;
    /**
     * Selected page index (0 = text books, 1 = audio books), read by setTextColor to pick the
     * highlighted tab.
     */
    private int currIndex = 0;
    /**
     * The two inflated pager pages, in page order; the ViewPager is built from this list, so index
     * 0 must hold the text list and index 1 the audio list.
     */
    private List<View> views;
    private ViewPagerUtil viewPagerUtil;
    private TextView tvTxtBook;
    private TextView tvAudioBook;
    /**
     * Book ids already in mBooks, kept as strings so that a book repeated across pages is added
     * only once.
     */
    private List<String> mBookIds;
    private List<ModelBook> mBooks;
    private LoadMoreListView listView;
    private AdapterPurchaseBookList bookListAdapter;
    /**
     * Next server page to fetch for text books; it starts at 0 and advances only after a
     * successful response.
     */
    private int pageIndex;
    /**
     * Set while a text-book request is in flight so that load-more and page-change triggers cannot
     * start a second one.
     */
    private boolean isRequesting;
    private List<ModelAudioBook> mAudioBooks;
    private LoadMoreListView audioListView;
    private AdapterPurchaseAudioBookList audioBookListAdapter;
    /**
     * Audio-list counterparts of pageIndex and isRequesting, kept separately so the two pages page
     * and lock on their own.
     */
    private int audioPageIndex;
    private boolean isAudioRequesting;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_purchased_book_list);
    }

    @Override
    protected void initValues() {
        // These lists are filled here, before initViews adds the inflated pages to views, so this
        // method must run first.
        views = new ArrayList<>();
        mBookIds = new ArrayList<>();
        mBooks = new ArrayList<>();
        bookListAdapter = new AdapterPurchaseBookList(mBooks, mActivityFrame);
        mAudioBooks = new ArrayList<>();
        audioBookListAdapter = new AdapterPurchaseAudioBookList(mAudioBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        ivIndicator = findViewById(R.id.ivIndicator);
        tvTxtBook = (TextView) findViewById(R.id.tvTxtBook);
        tvAudioBook = (TextView) findViewById(R.id.tvAudioBook);
        // The same page layout is inflated twice, one instance per tab, and each instance supplies
        // its own LoadMoreListView.
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_purchased_books, null);
        listView = view.findViewById(R.id.listView);
        views.add(view);
        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_purchased_books, null);
        audioListView = view.findViewById(R.id.listView);
        views.add(view);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("当前帐号购买过的书");
        setTextColor();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator spans half the screen, one tab's width, so that onPageScrolled can slide
        // it across the two tabs.
        layoutParams.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(layoutParams);
        // The store button is shown only when GdtUtil.isPardon() returns false; otherwise it keeps
        // its layout default.
        if (!GdtUtil.isPardon()){
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("书城");
        }
    }

    @Override
    protected void setListeners() {
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator by half the page offset because it is half as wide as a
                // page; for example, on a 1080-pixel screen at position 0 with a 540-pixel offset,
                // x = 0 + 270, and at position 1 with no offset, x = 540.
                int x = MethodsUtil.getScreenWidth(mActivityFrame) * position / 2
                        + positionOffsetPixels / 2;
                ivIndicator.setX(x);
            }

            @Override
            public void onPageSelected(int position) {
                currIndex = position;
                setTextColor();
                // Fetching only when the target list is empty makes the first visit to a page load
                // it and later visits keep what is already loaded; the page index resets to 0 so
                // that the load starts from the first page.
                if (position == 0) {
                    if (mBooks.size() == 0) {
                        pageIndex = 0;
                        requestBooks();
                    }
                } else if (position == 1) {
                    if (mAudioBooks.size() == 0) {
                        audioPageIndex = 0;
                        requestAudioBooks();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tvAudioBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        tvTxtBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows past the loaded data, such as the load-more footer, have no book behind
                // them and are ignored.
                if (position >= mBooks.size()) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityPurchasedChapters.class);
                intent.putExtra(ActivityPurchasedChapters.BOOK, (Serializable) mBooks.get(position));
                startActivity(intent);
            }
        });
        // The list calls doLoadData when more rows are wanted; the in-flight guard in requestBooks
        // drops calls made while a fetch is still running.
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestBooks();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mAudioBooks.size()) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityPurchasedAudioChapters.class);
                // The audio chapters screen receives the selected ModelAudioBook under the literal
                // key "book".
                intent.putExtra("book", (Serializable) mAudioBooks.get(position));
                startActivity(intent);
            }
        });
        audioListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestAudioBooks();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        findViewById(R.id.llAutoBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAutoBuyBooks.class);
                startActivity(intent);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivityFrame, ActivityBookStore.class));
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(bookListAdapter);
        audioListView.setAdapter(audioBookListAdapter);
    }

    @Override
    protected void initOver() {
        // Only the text-book page loads at startup, because page 0 is shown first.
        requestBooks();
    }

    /**
     * Colours only the tabs for indices 0 and 1; any other index leaves both colours unchanged.
     */
    private void setTextColor() {
        if (currIndex == 0) {
            tvTxtBook.setTextColor(getResources().getColor(R.color.selected_color));
            tvAudioBook.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (currIndex == 1) {
            tvTxtBook.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAudioBook.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }

    private void requestBooks() {
        // Drops overlapping calls; the flag is cleared in every response callback, on success or
        // failure, so the next trigger can fetch again.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        listView.setEmptyViewPbLoading();
        HttpGetPurchasedBooks.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> result, HttpRequestBaseTask<List<ModelBook>> task) {
                listView.setVisibility(View.VISIBLE);
                // A full page of 20 suggests that more remain, so the load-more footer is shown; a
                // short page such as 7 items ends paging by removing it.
                if (result.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                for (ModelBook item : result) {
                    // Appends only books whose id has not been seen yet, keeping the first copy
                    // and skipping later repeats.
                    if (!mBookIds.contains("" + item.getBookId())) {
                        mBooks.add(item);
                        mBookIds.add("" + item.getBookId());
                    }
                }
                bookListAdapter.notifyDataSetChanged();
                // The page counter advances only here, so after a failure the same page is
                // requested again on retry.
                pageIndex++;
                listView.setEmptyViewEmpty();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBook> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failedModel, Object msg) {
                // On failure or exception the counter and the list stay as they were; the list
                // shows its refresh state and the in-flight flag is cleared so that a retry can
                // run.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object msg) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }
        });
    }

    private void requestAudioBooks() {
        if (isAudioRequesting) {
            return;
        }
        isAudioRequesting = true;
        audioListView.setEmptyViewPbLoading();
        HttpGetPurchasedAudioBooks.runTask(audioPageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {
            @Override
            public void responseSuccess(List<ModelAudioBook> result,
                                        HttpRequestBaseTask<List<ModelAudioBook>> task) {
                audioListView.setVisibility(View.VISIBLE);
                if (result.size() >= 20) {
                    audioListView.addFooterLoadMore();
                } else {
                    audioListView.removeFooterLoadMore();
                }
                // Unlike the text list, audio results are appended as received, with no id check.
                mAudioBooks.addAll(result);
                audioBookListAdapter.notifyDataSetChanged();
                audioPageIndex++;
                audioListView.setEmptyViewEmpty();
                isAudioRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelAudioBook> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failedModel, Object msg) {
                audioListView.setEmptyViewRefresh();
                audioListView.showRefresh();
                isAudioRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object msg) {
                audioListView.setEmptyViewRefresh();
                audioListView.showRefresh();
                isAudioRequesting = false;
            }
        });
    }
}
