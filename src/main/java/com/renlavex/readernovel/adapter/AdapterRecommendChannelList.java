/*
 * Binds each recommendation channel to one list row: its title, a grid of its books, a "more" link
 * and a "change batch" button. Tapping a book opens the audio or text detail screen, and "more"
 * opens the full list for that channel. "Change batch" requests a new set of books over HTTP and
 * swaps them into the channel. The changingChannels set and each holder's boundChannel let a
 * pending request show its spinner on the correct row, even after rows are recycled during
 * scrolling.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivityRecommendNovelList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.asynctask.HttpChangeHomeRecommendNovelList;
import com.renlavex.readernovel.audio.ActivityAudioBookDetail;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推荐书频道下的列表
 */
public class AdapterRecommendChannelList extends AdapterBaseList<ModelRecommendChannel> {

    /**
     * Channels with a change request still pending. It is kept on the adapter rather than the
     * holder because views are reused across channels. Lookups depend on ModelRecommendChannel's
     * equals and hashCode.
     */
    private final Set<ModelRecommendChannel> changingChannels = new HashSet<ModelRecommendChannel>();

    /**
     * 构造函数
     */
    public AdapterRecommendChannelList(List<ModelRecommendChannel> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        // initViews and setValuesForViews cast the inherited holder to MyViewHolder, so this must
        // keep returning that type.
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View contentView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.pbLoadingChangeBook = (ProgressBar) contentView.findViewById(R.id.pbLoadingChangeBook);
        holder.flChange = (FrameLayout) contentView.findViewById(R.id.flChange);
        holder.tvChange = (TextView) contentView.findViewById(R.id.tvChange);
        holder.tvMore = (TextView) contentView.findViewById(R.id.tvMore);
        holder.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        holder.gridView = (MyGridView) contentView.findViewById(R.id.gridView);
    }

    @Override
    protected void setValuesForViews(View contentView, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) this.holder;

        // 频道
        final ModelRecommendChannel channel = mItems.get(position);
        // finishChange compares this reference to decide whether the row still shows the channel
        // whose request just ended.
        viewHolder.boundChannel = channel;

        // 标题
        viewHolder.tvTitle.setText(channel.getTitle());

        // 推荐书
        AdapterBookGrid adapterGridView = new AdapterBookGrid(channel.getBooks(), mContext);
        viewHolder.gridView.setAdapter(adapterGridView);
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the grid cell's and shadows the row position. It indexes
                // channel.getBooks(), the same list the grid adapter was built from.
                ModelBook book = channel.getBooks().get(position);
                Intent intent;
                // Only an isAudioBook value of 1 picks the audio detail screen, with the book
                // converted. Every other value opens the text detail screen.
                if (book.getIsAudioBook() == 1) {
                    intent = new Intent(mContext, ActivityAudioBookDetail.class);
                    intent.putExtra(ActivityAudioBookDetail.BOOK, book.toAudioBook());
                } else {
                    intent = new Intent(mContext, ActivityBookDetail.class);
                    intent.putExtra(ActivityBookDetail.BOOK, book);
                }
                mContext.startActivity(intent);
            }
        });

        // 更多
        if (channel.isHasMore()) {
            viewHolder.tvMore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvMore.setVisibility(View.GONE);
        }
        viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityRecommendNovelList.class);
                // The numeric id is concatenated with an empty string so that it travels as a
                // String extra.
                intent.putExtra(ActivityRecommendNovelList.CHANNEL_ID, channel.getId() + "");
                intent.putExtra(ActivityRecommendNovelList.CHANNEL_NAME, channel.getTitle());
                mContext.startActivity(intent);
            }
        });

        // 换一批
        if (channel.isChange()) {
            viewHolder.flChange.setVisibility(View.VISIBLE);
        } else {
            viewHolder.flChange.setVisibility(View.GONE);
        }
        // The spinner state comes from the shared set, not from the holder. Example: A's request
        // is pending and its row is rebound to channel B, so B shows the text; when the row is
        // bound to A again, A shows the spinner.
        boolean changing = changingChannels.contains(channel);
        viewHolder.tvChange.setVisibility(changing ? View.GONE : View.VISIBLE);
        viewHolder.pbLoadingChangeBook.setVisibility(changing ? View.VISIBLE : View.GONE);
        viewHolder.flChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBooks(channel, viewHolder);
            }
        });
    }

    private void changeBooks(final ModelRecommendChannel channel, final MyViewHolder viewHolder) {
        // The channel is marked before the request starts, so any rebind while it runs keeps the
        // spinner.
        changingChannels.add(channel);
        viewHolder.tvChange.setVisibility(View.GONE);
        viewHolder.pbLoadingChangeBook.setVisibility(View.VISIBLE);

        HttpChangeHomeRecommendNovelList.runTask(channel, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> result, HttpRequestBaseTask<List<ModelBook>> task) {
                // The books are replaced inside the same list object, and notifyDataSetChanged
                // then rebinds the rows, which builds each row a fresh grid adapter.
                channel.getBooks().clear();
                channel.getBooks().addAll(result);
                BusinessUtil.resortBooks(channel);
                notifyDataSetChanged();

                // Success, failure and exception all call finishChange, so a channel never stays
                // in the set and keep its spinner after its request ends.
                finishChange(channel, viewHolder);
            }

            @Override
            public void responseFailed(ModelHttpFailed response, Object backState) {
                finishChange(channel, viewHolder);
            }

            @Override
            public void responseException(Exception exception, Object backState) {
                finishChange(channel, viewHolder);
            }

            // This single-argument overload is left empty; the two-argument responseSuccess above
            // does the update.
            @Override
            public void responseSuccess(List<ModelBook> result) {
            }
        });
    }

    private void finishChange(ModelRecommendChannel channel, MyViewHolder viewHolder) {
        changingChannels.remove(channel);
        // Reference equality is used here. If the holder has been rebound to another channel, its
        // views are left alone; that channel's own bind already set them.
        if (viewHolder.boundChannel == channel) {
            viewHolder.tvChange.setVisibility(View.VISIBLE);
            viewHolder.pbLoadingChangeBook.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayResId() {
        // The layout must contain all six ids that initViews looks up.
        return R.layout.item_recommend_channel_list;
    }

    /**
     * boundChannel stays null until the holder's first bind.
     */
    class MyViewHolder extends AdapterBaseList<ModelRecommendChannel>.ViewHolder {
        ProgressBar pbLoadingChangeBook;
        View flChange;
        TextView tvChange;
        TextView tvMore;
        TextView tvTitle;
        MyGridView gridView;
        ModelRecommendChannel boundChannel;
    }

}
