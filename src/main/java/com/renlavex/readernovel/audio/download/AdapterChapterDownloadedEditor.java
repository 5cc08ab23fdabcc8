/*
 * Binds rows of the downloaded-chapter edit list, where each row shows the chapter title, a
 * checkbox and a status word for the file's download state. Ticked chapters are kept in
 * mCheckedChapters. getCheckedChapters returns that list itself, so callers change the selection
 * directly before the list is redrawn.
 */
package com.renlavex.readernovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.txtreader.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterChapterDownloadedEditor extends AdapterBaseList<ModelDownloadFile> {

    /**
     * This is a list, not a set: contains scans it in order, and nothing here stops the same
     * chapter from being added twice.
     */
    private List<ModelDownloadFile> mCheckedChapters=new ArrayList<>();
    public AdapterChapterDownloadedEditor(List<ModelDownloadFile> list, Context mActivity) {
        super(list, mActivity);
    }

    @Override
    protected AdapterBaseList<ModelDownloadFile>.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder holder=(MyViewHolder) this.holder;
        holder.chapterName= (TextView) view.findViewById(R.id.tvChapterName);
        holder.tvDetail= (TextView) view.findViewById(R.id.tvDetail);
        holder.ivCheckBox= (ImageView) view.findViewById(R.id.ivCheckBox);
        holder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder=(MyViewHolder) this.holder;
        ModelDownloadFile chapter=mItems.get(position);
        holder.chapterName.setText(chapter.getTitle());
        // Selection is read from the list on every bind, so the checkbox follows the list rather
        // than whatever the view showed earlier.
        if (mCheckedChapters.contains(chapter)) {
            holder.ivCheckBox.setSelected(true);
        }else {
            holder.ivCheckBox.setSelected(false);
        }
        
        // Any state other than 0, 1, 2, 4 or 5, including 3, falls through to 下载完成.
        if (chapter.getDownloadState()==1) {
			holder.tvDetail.setText("正在下载");
		}else if (chapter.getDownloadState()==2) {
			holder.tvDetail.setText("已暂停");
		}else if (chapter.getDownloadState()==0) {
			holder.tvDetail.setText("等待下载");
		}else if (chapter.getDownloadState()==4) {
			holder.tvDetail.setText("下载失败");
		}else if (chapter.getDownloadState()==5) {
			holder.tvDetail.setText("正在准备");
		}else {
			holder.tvDetail.setText("下载完成");
		}
    }

  
    @Override
	protected int getLayResId() {
		return R.layout.audio_item_chapter_downloaded_editor;
	}

	/**
	 * Returns the live list, so adding or removing here changes what the next bind shows as
	 * ticked.
	 */
	public List<ModelDownloadFile> getCheckedChapters(){
        return mCheckedChapters;
    }

    public class MyViewHolder extends AdapterBaseList<ModelDownloadFile>.ViewHolder{
        public TextView chapterName,tvDetail;
        public ImageView ivCheckBox;
    }
}
