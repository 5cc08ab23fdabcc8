/*
 * Binds audio chapters for the download-selection list. Each row shows only the title, an
 * 更新-prefixed creation time and the price. Unlike AdapterAudioChapterList, it shows no bought,
 * playing or download state and sets no click handlers. It uses the same audio_item_chapter_list
 * row layout.
 */
package com.renlavex.readernovel.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 专辑章节选择下载视图的章节列表
 */
public class AdapterAudioChapterListSelectDownload extends AdapterBaseList<ModelAudioChapter> {

    /**
     * 构造函数
     */
    public AdapterAudioChapterListSelectDownload(List<ModelAudioChapter> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View contentView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTime = (TextView) contentView.findViewById(R.id.tvTime);
        holder.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        holder.tvPrice = (TextView) contentView.findViewById(R.id.tvPrice);
        holder.ivIcon = (ImageView) contentView.findViewById(R.id.ivIcon);
    }

    @Override
    protected void setValuesForViews(View contentView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // 章节信息
        final ModelAudioChapter chapter = mItems.get(position);

        // 标题
        holder.tvTitle.setText(chapter.getTitle());

        // 更新时间
        holder.tvTime.setText("更新: " + MethodsUtil.formatTimeToString(chapter.getCreateTime()));

        // 阅币
        if (chapter.getPrice() > 0) {
            // The price is shown without the bought suffix, even for a chapter that already has an
            // audio URL. A price of 0 or less sets empty text, so the field never keeps an earlier
            // value.
            holder.tvPrice.setText(chapter.getPrice() + "阅币");
        } else {
            holder.tvPrice.setText("");
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.audio_item_chapter_list;
    }

    class MyViewHolder extends AdapterBaseList<ModelAudioChapter>.ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvPrice;
        ImageView ivIcon;
    }

}
