/*
 * Fills a grid of similar audio books, each showing a cover, the name, and a status with a chapter
 * count. Every cell uses one width computed once when the class loads. Covers take a 3:4
 * width-to-height shape.
 */
package com.renlavex.readernovel.audio;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 相似专辑网格视图专用
 */
public class AdapterAudioSimilarBookGrid extends AdapterBaseList<ModelAudioBook> {
    private static int width;

    static {
        // Four cells share the screen width less 35dp. On a 1080px screen at density 3 that gives
        // (1080 - 105) / 4 = 243px. It is computed once per class load, so later changes to screen
        // width are not picked up.
        width = MethodsUtil.getScreenWidth();
        width -= (int) (35 * MethodsUtil.getScreenDensity());
        width /= 4;
    }

    /**
     * 构造函数
     */
    public AdapterAudioSimilarBookGrid(List<ModelAudioBook> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View contentView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        holder.tvState = (TextView) contentView.findViewById(R.id.tvState);
        holder.tvTitle.getLayoutParams().width = width;
        holder.tvState.getLayoutParams().width = width;

        holder.ivImage = (ImageView) contentView.findViewById(R.id.ivImage);
        holder.flCover = (FrameLayout) contentView.findViewById(R.id.flCover);
        holder.flCover.getLayoutParams().width = width;
        // With integer division, a 243px width gives a cover height of 972 / 3 = 324px.
        holder.flCover.getLayoutParams().height = width * 4 / 3;
        holder.ivImage.getLayoutParams().width = width;
        holder.ivImage.getLayoutParams().height = width * 4 / 3;
    }

    @Override
    protected void setValuesForViews(View contentView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        ModelAudioBook book = mItems.get(position);
        holder.tvTitle.setText(book.getName());
        MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(), holder.ivImage);
        // An end value of 1 means 完本 and any other value means 连载. A full-width space separates it
        // from the chapter count.
        String s = book.getEnd() == 1 ? "完本" : "连载";
        holder.tvState.setText(s + "　" + book.getChapterCount() + "章");
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_similar_book_grid;
    }

    class MyViewHolder extends AdapterBaseList<ModelAudioBook>.ViewHolder {
        TextView tvTitle;
        TextView tvState;
        ImageView ivImage;
        FrameLayout flCover;
    }

}
