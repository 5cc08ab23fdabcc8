/*
 * Binds rows of the unfinished-download edit list used by ActivityDownloadingChapterEditor; each
 * row shows the book name and chapter title with a checkbox. The activity reads and edits the set
 * from getCheckedFiles directly, then calls notifyDataSetChanged, and setValuesForViews redraws
 * every checkbox from that set.
 */
package com.renlavex.readernovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.txtreader.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterChapterDownloadingEditor extends AdapterBaseList<ModelDownloadFile> {

	public AdapterChapterDownloadingEditor(List<ModelDownloadFile> list, Context mActivity) {
		super(list, mActivity);
	}

	/**
	 * A HashSet, so a file is ticked at most once and membership uses ModelDownloadFile's
	 * equality.
	 */
	private Set<ModelDownloadFile> checkedFiles = new HashSet<ModelDownloadFile>();

	@Override
	protected AdapterBaseList<ModelDownloadFile>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.fileName = (TextView) view.findViewById(R.id.tvDownloadingFileName);
		holder.ivCheckBox = (ImageView) view.findViewById(R.id.ivCheckBox);
		holder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelDownloadFile file = mItems.get(position);
		if (checkedFiles.contains(file)) {
			holder.ivCheckBox.setSelected(true);
		} else {
			holder.ivCheckBox.setSelected(false);
		}
		// The title comes from the file's chapter object rather than from the file itself.
		holder.fileName.setText(file.getBookName() + "-" + file.getChapter().getTitle());
	}

	public Set<ModelDownloadFile> getCheckedFiles() {
		return checkedFiles;
	}
	@Override
	protected int getLayResId() {
		return R.layout.audio_item_chapter_downloading_editor;
	}

	public class MyViewHolder extends AdapterBaseList<ModelDownloadFile>.ViewHolder {
		public TextView fileName;
		public ImageView ivCheckBox;
	}
}
