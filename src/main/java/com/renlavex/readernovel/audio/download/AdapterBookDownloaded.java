/*
 * Binds one row per downloaded audiobook, showing its name, author, anchor, cover and a
 * downloaded-chapter count. getViewHolder supplies the MyViewHolder that initViews fills with the
 * row's views. setValuesForViews casts this.holder back to that type before writing the values of
 * the item at position.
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

import java.util.List;

public class AdapterBookDownloaded extends AdapterBaseList<ModelAudioBook> {

	public AdapterBookDownloaded(List<ModelAudioBook> list, Context mActivity) {
		super(list, mActivity);
	}

	@Override
	protected AdapterBaseList<ModelAudioBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvName = (TextView) view.findViewById(R.id.tvName);
		holder.tvAnchor = (TextView) view.findViewById(R.id.tvAnchor);
		holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
		holder.tvDetail = (TextView) view.findViewById(R.id.tvDetail);
		holder.ivBookCover = (ImageView) view.findViewById(R.id.ivBookCover);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelAudioBook book = mItems.get(position);
		holder.tvName.setText(book.getName());
		holder.tvAuthor.setText("作者：" + book.getAuthor());
		holder.tvAnchor.setText("主播：" + book.getAnchor());
		// Asks DownloadManager on every bind, so the count follows the manager's state at that
		// moment; for example, 12 finished files for a 40-chapter book show 已下载12章/共40章.
		int finishCount = DownloadManager.getInstance().getBookFinishFileCount(book.getId());
		holder.tvDetail.setText("已下载" + finishCount + "章/共" + mItems.get(position).getChapterCount() + "章");

		MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(), holder.ivBookCover);
	}

	@Override
	protected int getLayResId() {
		return R.layout.audio_item_book_downloaded;
	}

	class MyViewHolder extends AdapterBaseList<ModelAudioBook>.ViewHolder {
		TextView tvName, tvAnchor, tvAuthor, tvDetail;
		ImageView ivBookCover;
	}

}
