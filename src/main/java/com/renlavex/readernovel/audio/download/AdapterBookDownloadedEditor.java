/*
 * Binds rows of the audiobook edit list, where each book shows a checkbox, name, cover and
 * downloaded-chapter count. The ticked books live in checkedBooks rather than in the views.
 * getCheckedBooks exposes that set itself, so callers change the selection by editing it and then
 * asking the adapter to redraw.
 */
package com.renlavex.readernovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterBookDownloadedEditor extends AdapterBaseList<ModelAudioBook> {

    public AdapterBookDownloadedEditor(List<ModelAudioBook> list, Context mActivity) {
        super(list, mActivity);
    }

    /**
     * Lookups depend on ModelAudioBook's equality, and a book can appear in the set at most once.
     */
    private Set<ModelAudioBook> checkedBooks=new HashSet<>();

    @Override
    protected AdapterBaseList<ModelAudioBook>.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder holder=(MyViewHolder) this.holder;
        holder.ivCheckBox= (ImageView) view.findViewById(R.id.ivCheckBox);
        // The checkbox image is a selector drawable, so its look follows the setSelected calls
        // made during binding.
        holder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
        holder.bookCover= (ImageView) view.findViewById(R.id.ivBookCover);
        holder.tvName= (TextView) view.findViewById(R.id.tvName);
        holder.tvDetail= (TextView) view.findViewById(R.id.tvDetail);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder=(MyViewHolder) this.holder;

        ModelAudioBook book=mItems.get(position);
        holder.tvName.setText(book.getName());
        // The count is fetched on each bind; a book with 7 finished files out of 20 chapters reads
        // 已下载7章，共20章.
        int finishCount= DownloadManager.getInstance().getBookFinishFileCount(book.getId());
        holder.tvDetail.setText("已下载"+finishCount+"章，共"+book.getChapterCount()+"章");
        // Both branches set the flag, so the checkbox always matches the set for the book being
        // bound, whatever the view showed before.
        if(checkedBooks.contains(book)){
            holder.ivCheckBox.setSelected(true);
        }else{
            holder.ivCheckBox.setSelected(false);
        }

        MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(), holder.bookCover);
    }

    public Set<ModelAudioBook> getCheckedBooks() {
        return checkedBooks;
    }

    @Override
    protected int getLayResId() {
        return R.layout.audio_item_book_downloaded_editor;
    }

    public class MyViewHolder extends AdapterBaseList<ModelAudioBook>.ViewHolder{
        public TextView tvName,tvDetail;
        public ImageView ivCheckBox,bookCover;
    }
}
