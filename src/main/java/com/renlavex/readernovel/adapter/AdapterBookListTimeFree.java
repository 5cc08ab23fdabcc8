/*
 * Binds limited-time-free entries to list rows. The entry's nested book supplies the title,
 * author, a brief with simple HTML removed, score and type, up to four tags, status, chapter
 * count, cover and a VIP flag. The entry itself supplies only the free reading period.
 * getViewHolder creates the holder, initViews looks up the child views into it, and
 * setValuesForViews fills them for a position. Both of the last two cast the inherited holder, so
 * they rely on it being the MyViewHolder that getViewHolder returned.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelTimeFreeNovel;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 限时免费书单
 */
public class AdapterBookListTimeFree extends AdapterBaseList<ModelTimeFreeNovel> {

	public AdapterBookListTimeFree(List<ModelTimeFreeNovel> mItems, Context mContext){
		super(mItems, mContext);
	}

	class MyViewHolder extends ViewHolder{
		TextView tvDetail;
		TextView tvTags;
		TextView tvAuthor;
		TextView tvTitle;
		TextView tvExt;
		TextView tvBrief;
		TextView tvState;
		ImageView ivBookCover;
		ImageView ivVipNovelFlag;
		TextView  tvTimeFree;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		myViewHolder.tvTags = (TextView) convertView.findViewById(R.id.tvTags);
		myViewHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		myViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		myViewHolder.tvExt = (TextView) convertView.findViewById(R.id.tvExt);
		myViewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tvBrief);
		myViewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
		myViewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		myViewHolder.ivVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivVipNovelFlag);
		myViewHolder.tvTimeFree=(TextView) convertView.findViewById(R.id.tvTimeFree);

	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		// Everything shown except the free period is read from this nested book, so each entry
		// must carry one.
		ModelBook itemModelBook = mItems.get(position).getNovel();

		String bookName = itemModelBook.getBookName();
		String author = itemModelBook.getAuthor();
		myViewHolder.tvTitle.setText(Html.fromHtml(bookName));
		// The author is followed by 著 ("by"). Like the title, it passes through Html.fromHtml so
		// HTML entities in the text are rendered.
		myViewHolder.tvAuthor.setText(Html.fromHtml(author + " 著"));
		String brief = itemModelBook.getAllInfo();
		// Order matters: dropping "amp;" first turns "&amp;" into "&" and "&amp;lt;" into "&lt;",
		// which the next line then turns into "<".
		brief = brief.replace("amp;", "");
		brief = brief.replace("&lt;", "<");
		brief = brief.replace("&gt;", ">");
		// Block and line-break tags become spaces so the brief reads as one paragraph. The
		// full-width space U+3000 is also turned into an ASCII space, because trim() on the last
		// line only removes characters up to U+0020 and would otherwise leave it.
		brief = brief.replace("<div>", " ");
		brief = brief.replace("</div>", " ");
		brief = brief.replace("<p>", " ");
		brief = brief.replace("</p>", " ");
		brief = brief.replace("<br>", " ");
		brief = brief.replace("</br>", " ");
		brief = brief.replace("<br/>", " ");
		brief = brief.replace("　", " ");
		brief = brief.trim();
		myViewHolder.tvBrief.setText(Html.fromHtml(brief));

		String typeName = itemModelBook.getTypeName();
		if (typeName == null)
			typeName = "";
		// The average score is doubled and shown to one decimal place: an average of 4.25 becomes
		// "8.5分", then a full-width space, then the type name, which is blank when null.
		String detail = String.format("%.1f分　%s", 2 * itemModelBook.getAverageScore(), typeName);
		myViewHolder.tvDetail.setText(detail);

		String tags = "";
		if (itemModelBook.getTags() != null) {
			String[] tagsArr = itemModelBook.getTags().split(",");
			int count = 0;
			for (String string : tagsArr) {
				if (count >= 4)
					break;
				if (string.trim().length() == 0)
					continue;
				if (tags.length() > 0)
					tags += "　";
				tags += "[" + string + "]";
				count++;
			}
		}

		// With a tag line the brief is limited to two lines, otherwise three. Both branches set
		// visibility and max lines, so a row view bound again for another item never keeps the
		// earlier state.
		if (tags.length() > 0) {
			myViewHolder.tvTags.setText(tags);
			myViewHolder.tvTags.setVisibility(View.VISIBLE);
			myViewHolder.tvBrief.setMaxLines(2);
		} else {
			myViewHolder.tvTags.setVisibility(View.GONE);
			myViewHolder.tvBrief.setMaxLines(3);
		}

		// Only an end value of exactly 1 shows finished (完本); any other value shows serializing
		// (连载).
		String state = itemModelBook.getEnd() == 1 ? "完本" : "连载";
		myViewHolder.tvState.setText(state + "　" + itemModelBook.getChapterCount() + "章");

		MethodsUtil.setBookCoverImage(itemModelBook.getBookName(), itemModelBook.getBookCover(), myViewHolder.ivBookCover);
		// The VIP flag shows only when the online config key "vipIcon" equals "1" and the book's
		// getVipFree() is 1; in every other case it is hidden.
		if (OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon").equals("1")
				&& itemModelBook.getVipFree() == 1) {
			myViewHolder.ivVipNovelFlag.setVisibility(View.VISIBLE);
		}else {
			myViewHolder.ivVipNovelFlag.setVisibility(View.GONE);
		}
		
		// The start and end dates are shown exactly as stored, with no formatting.
		myViewHolder.tvTimeFree.setText("免费阅读时间: " +mItems.get(position).getStartDate()+" 到 "+mItems.get(position).getEndDate());
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_book_list_time_free;
	}

}
