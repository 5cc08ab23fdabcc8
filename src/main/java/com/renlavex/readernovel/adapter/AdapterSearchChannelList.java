/*
 * Builds the search page's channel rows, each made of a title, a right-hand action and a grid of
 * keys picked by BusinessUtil.getRandStrings from the channel's key list. A grid is filled once
 * per channel object and skipped on later binds unless forceReload is set. Tapping a key opens a
 * tag list, a search result or, for the 人气好书 channel, a book detail screen fetched over the
 * network. Keys of that channel are reported to RecommendDataManager when shown and when opened.
 * The context must be an ActivityFrame, because the detail request casts it to show and dismiss a
 * progress dialog.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivitySearchHistory;
import com.renlavex.readernovel.activity.ActivitySearchResult;
import com.renlavex.readernovel.activity.ActivityTagBooksList;
import com.renlavex.readernovel.asynctask.HttpGetNovelDetailById1;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelSearchChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.RecommendDataManager;

import java.io.Serializable;
import java.util.List;

public class AdapterSearchChannelList extends AdapterBaseList<ModelSearchChannel> {


    /**
     * When true, the next bound row rebuilds its grid even if the grid already shows that channel.
     */
    private boolean forceReload;

    public AdapterSearchChannelList(List<ModelSearchChannel> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_channel_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        TextView tvRightMore;
        MyGridView gridView;
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvRightMore = (TextView) v.findViewById(R.id.tvRightMore);
        holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        holder.gridView = (MyGridView) v.findViewById(R.id.gridView);
    }

    @Override
    protected void setValuesForViews(View v, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final ModelSearchChannel channel = mItems.get(position);

        viewHolder.tvTitle.setText(channel.getTitle());
        // The first row's action opens the search history and reads 更多; every other row's action
        // reshuffles its keys and reads 换一批.
        viewHolder.tvRightMore.setText(position == 0 ? "更多" : "换一批");

        // The tag holds the channel the grid was last filled for. The comparison is by identity,
        // so a new ModelSearchChannel object with equal content still triggers a reload.
        if (viewHolder.gridView.getTag() == channel && forceReload == false) {
            // 一个Channel加载一次
            return;
        }

        // Cleared as soon as one row rebuilds, so a single setForceReload(true) forces only the
        // first row bound after it.
        forceReload = false;
        viewHolder.gridView.setTag(channel);


        // This list is shared with the grid adapter below. The reshuffle handler clears and
        // refills it in place, so notifyDataSetChanged shows the new keys without creating a new
        // adapter.
        final List<String> strings = BusinessUtil.getRandStrings(channel.getKeys(), 6, position == 0 ? 0 : 1);
        final AdapterSearchKeyGrid adapter = new AdapterSearchKeyGrid(strings, mContext);
        viewHolder.gridView.setAdapter(adapter);

        // Keys in this channel take the form name###bookId, and each key that splits into exactly
        // two parts is reported as shown. A book id that does not parse is caught and printed, and
        // that key is skipped.
        if (channel.getTitle().equals("人气好书")) {
            for (String keyword : strings) {
                String[] arr = keyword.split("###");
                if (arr.length == 2) {
                    try {
                        int bookId = Integer.valueOf(arr[1]);
                        RecommendDataManager.getInstance().addRecommendDataShow(bookId, "搜索推荐");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The key is read from the grid's current adapter at click time, so it picks up
                // keys swapped in by a reshuffle. Label channels pass the whole key, suffix
                // included, as the tag.
                if (channel.isLabel()) {
                    AdapterSearchKeyGrid adapter = (AdapterSearchKeyGrid) viewHolder.gridView.getAdapter();
                    String key = adapter.getItems().get(pos);
                    Intent intent = new Intent(mContext, ActivityTagBooksList.class);
                    intent.putExtra("tag", key);
                    mContext.startActivity(intent);
                } else {

                    AdapterSearchKeyGrid adapter = (AdapterSearchKeyGrid) viewHolder.gridView.getAdapter();
                    String key = adapter.getItems().get(pos);
                    String[] arr = key.split("###");
                    // Only a 人气好书 key with a book id goes to the detail request. Every other key
                    // searches for the part before ###, or for the whole key when it has no ###.
                    if (channel.getTitle().equals("人气好书") && arr.length == 2) {
                        try {
                            int bookId = Integer.valueOf(arr[1]);
                            requestBookInfo(bookId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(mContext, ActivitySearchResult.class);
                        intent.putExtra("keyword", arr[0]);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        viewHolder.tvRightMore.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured at bind time, so this handler acts for the row
                        // index it was attached to.
                        if (position == 0) {
                            Intent intent = new Intent(mContext, ActivitySearchHistory.class);
                            mContext.startActivity(intent);
                        } else {
                            // Reshuffled keys are reported as shown again, in the same way as at
                            // the first fill.
                            List<String> result = BusinessUtil.getRandStrings(channel.getKeys(), 6, 1);
                            strings.clear();
                            strings.addAll(result);
                            adapter.notifyDataSetChanged();

                            if (channel.getTitle().equals("人气好书")) {
                                for (String keyword : result) {
                                    String[] arr = keyword.split("###");
                                    if (arr.length == 2) {
                                        try {
                                            int bookId = Integer.valueOf(arr[1]);
                                            RecommendDataManager.getInstance().addRecommendDataShow(bookId, "搜索推荐");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public boolean isForceReload() {
        return forceReload;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    /**
     * Shows a progress dialog and then fetches the book by id through HttpGetNovelDetailById1.
     * Each active callback returns early if the activity is finishing, which leaves the dialog as
     * it is; otherwise it dismisses the dialog first.
     */
    private void requestBookInfo(final int bookId) {
        ((ActivityFrame) mContext).showProgressDialog("正在请求数据...", null);
        HttpGetNovelDetailById1.runTask(bookId, 1, false, new HttpRequestBaseTask.OnHttpRequestListener<ModelBook>() {
            @Override
            public void responseFailed(ModelHttpFailed task, Object o) {
                ActivityFrame activityFrame = (ActivityFrame) mContext;
                if (activityFrame.isFinishing()) {
                    return;
                }
                activityFrame.dismissProgressDialog();
            }

            @Override
            public void responseSuccess(ModelBook book) {

            }

            @Override
            public void responseSuccess(ModelBook book, HttpRequestBaseTask<ModelBook> modelBookHttpRequestBaseTask) {
                ActivityFrame activityFrame = (ActivityFrame) mContext;
                if (activityFrame.isFinishing()) {
                    return;
                }
                activityFrame.dismissProgressDialog();


                // The task is cast back to HttpGetNovelDetailById1 to read the book user id, hot
                // comments, other books and similar books fetched along with the book.
                HttpGetNovelDetailById1 task = (HttpGetNovelDetailById1) modelBookHttpRequestBaseTask;

                Intent intent = new Intent(activityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, book);
                intent.putExtra(ActivityBookDetail.BOOK_USER_ID, task.getBookUserId());
                intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "搜索推荐");
                intent.putExtra(ActivityBookDetail.HOT_COMMENT, (Serializable) task.getHotComment());
                intent.putExtra(ActivityBookDetail.OTHERS_BOOKS, (Serializable) task.getOthersBooks());
                intent.putExtra(ActivityBookDetail.SIMILAR_BOOKS, (Serializable) task.getSimilarBooks());

                activityFrame.startActivity(intent);

                // The open is recorded only after the detail screen has been started.
                RecommendDataManager.getInstance().addRecommendData(bookId, "搜索推荐", 1, 0, 0);
            }

            @Override
            public void responseException(Exception e, Object o) {
                ActivityFrame activityFrame = (ActivityFrame) mContext;
                if (activityFrame.isFinishing()) {
                    return;
                }
                activityFrame.dismissProgressDialog();
            }
        });
    }
}
