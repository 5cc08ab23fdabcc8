/*
 * Lays out book covers in a grid sized for four columns. Each cell shows a title, a second text
 * line, a cover image and an optional VIP flag. Cell width is computed once from the screen width.
 * The cover keeps a 3:4 width-to-height ratio. Each bind also reports a recommendation impression
 * when the set channel maps to a position.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterBookGrid extends AdapterBaseList<ModelBook> {

	private static int width;

	static {
		// Computed once when the class loads: (screen width − 31 × density) / 4. For example, 1080
		// px at density 3 gives (1080 − 93) / 4 = 246 px.
		width = MethodsUtil.getScreenWidth();
		width -= (int) (31 * MethodsUtil.getScreenDensity());
		width /= 4;
	}

	public AdapterBookGrid(List<ModelBook> items, Context context) {
		super(items, context);
	}

	/** 是否隐藏分类的文字 */
	private boolean hideType;
	/** 是否展示作者名 */
	private boolean displayAuthor;

	/** 推荐频道，展示时用于记录推荐数据 */
	private ModelRecommendChannel channel;

	@Override
	protected AdapterBaseList<ModelBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle, tvType;
		ImageView ivImage, ivVipNovelFlag;
		FrameLayout flCover;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.tvType = (TextView) convertView.findViewById(R.id.tvType);

		holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		holder.ivVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivVipNovelFlag);
		holder.flCover = (FrameLayout) convertView.findViewById(R.id.flCover);

		holder.tvTitle.getLayoutParams().width = width;
		holder.tvType.getLayoutParams().width = width;

		holder.flCover.getLayoutParams().width = width;
		// Height is 4/3 of the width, e.g. 246 × 4 / 3 = 328 px.
		holder.flCover.getLayoutParams().height = width * 4 / 3;

		holder.ivImage.getLayoutParams().width = width;
		holder.ivImage.getLayoutParams().height = width * 4 / 3;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelBook book = mItems.get(position);

		holder.tvTitle.setText(book.getBookName());
		// Audio books show their ext field; other books show the author or the type name,
		// depending on displayAuthor.
		if (book.getIsAudioBook() == 1) {
			holder.tvType.setText(book.getExt());
		} else {
			if (displayAuthor)
				holder.tvType.setText(book.getAuthor());
			else
				holder.tvType.setText(book.getTypeName());
		}
		// When hideType is true, the second text line is removed from the layout.
		if (hideType)
			holder.tvType.setVisibility(View.GONE);

		MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), holder.ivImage);
		// The flag shows only when the online config value "vipIcon" is "1" and the book has
		// vipFree equal to 1.
		if (OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon").equals("1") && book.getVipFree() == 1) {
			holder.ivVipNovelFlag.setVisibility(View.VISIBLE);
		} else {
			holder.ivVipNovelFlag.setVisibility(View.GONE);
		}

		// A null position means no impression is recorded; otherwise one is added every time this
		// row is bound.
		String rp = RecommendDataManager.getRecommendPos(channel);
		if (rp != null)
			RecommendDataManager.getInstance().addRecommendDataShow(book.getBookId(), rp);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_grid;
	}

	public boolean isHideType() {
		return hideType;
	}

	public void setHideType(boolean hideType) {
		this.hideType = hideType;
	}

	public boolean isDisplayAuthor() {
		return displayAuthor;
	}

	public void setDisplayAuthor(boolean displayAuthor) {
		this.displayAuthor = displayAuthor;
	}

	public ModelRecommendChannel getChannel() {
		return channel;
	}

	public void setChannel(ModelRecommendChannel channel) {
		this.channel = channel;
	}
}
