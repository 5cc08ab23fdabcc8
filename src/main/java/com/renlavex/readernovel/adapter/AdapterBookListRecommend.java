/*
 * Binds ModelBook items into rows of a recommendation list showing the cover, VIP flag, name,
 * author, category, up to four tags and a plain-text brief, using the same AdapterBaseList hooks
 * as the other list adapters. Each bind also asks RecommendDataManager for a position string for
 * the current channel. When one exists, it records that this book was shown under it.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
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

public class AdapterBookListRecommend extends AdapterBaseList<ModelBook> {

    /**
     * The channel passed to RecommendDataManager.getRecommendPos on every bind; it is set only
     * through setChannel.
     */
    private ModelRecommendChannel channel;

    public AdapterBookListRecommend(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_online_book_list_recommend;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.ivFBBookCover = (ImageView) convertView.findViewById(R.id.ivFBBookCover);
        viewHolder.ivFBVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivFBVipNovelFlag);
        viewHolder.tvFBBookName = (TextView) convertView.findViewById(R.id.tvFBBookName);
        viewHolder.tvFBType = (TextView) convertView.findViewById(R.id.tvFBType);
        viewHolder.tvFBAuthor = (TextView) convertView.findViewById(R.id.tvFBAuthor);
        viewHolder.tvFBTags = (TextView) convertView.findViewById(R.id.tvFBTags);
        viewHolder.tvFBBrief = (TextView) convertView.findViewById(R.id.tvFBBrief);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelBook currentItemData = mItems.get(position);

        String bookName = currentItemData.getBookName();
        String author = currentItemData.getAuthor();
        // No keyword highlighting here, though the name and author still go through Html.fromHtml,
        // so markup in them is rendered.
        viewHolder.tvFBBookName.setText(Html.fromHtml(bookName));
        viewHolder.tvFBAuthor.setText(Html.fromHtml(author + " 著"));

        String brief = currentItemData.getAllInfo();
        if (brief == null) {
            brief = "";
        }
        // Newlines become commas and full-width spaces are dropped. The result is set as plain
        // text, so any markup in getAllInfo shows literally; a null brief shows as empty.
        brief = brief.replace("\n", ",").replace("　", "");
        viewHolder.tvFBBrief.setText(brief);

        viewHolder.tvFBType.setText(currentItemData.getTypeName());

        String tags = "";
        if (currentItemData.getTags() != null) {
            // Same tag rule as the book list: blank entries are skipped, at most four are kept,
            // each goes in brackets and they are joined by a full-width space. With tags the brief
            // gets two lines, without them three.
            String[] temp = currentItemData.getTags().split(",");
            int count = 0;
            for (String tag : temp) {
                if (count >= 4) {
                    break;
                }
                if (tag.trim().length() == 0) {
                    continue;
                }
                if (tags.length() > 0) {
                    tags += "　";
                }
                tags += "[" + tag + "]";
                count++;
            }
        }
        if (tags.length() > 0) {
            viewHolder.tvFBTags.setText(tags);
            viewHolder.tvFBTags.setVisibility(View.VISIBLE);
            viewHolder.tvFBBrief.setMaxLines(2);
        } else {
            viewHolder.tvFBTags.setVisibility(View.GONE);
            viewHolder.tvFBBrief.setMaxLines(3);
        }

        MethodsUtil.setBookCoverImage(currentItemData.getBookName(), currentItemData.getBookCover(), viewHolder.ivFBBookCover);

        String vipIcon = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
        if (vipIcon.equals("1") && currentItemData.getVipFree() == 1) {
            viewHolder.ivFBVipNovelFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFBVipNovelFlag.setVisibility(View.GONE);
        }

        //计算推荐展示的pos
        String pos = RecommendDataManager.getRecommendPos(channel);
        // A null pos records nothing; otherwise each call of this method records one show of the
        // row's book id under that pos.
        if (pos != null) {
            RecommendDataManager.getInstance().addRecommendDataShow(currentItemData.getBookId(), pos);
        }
    }

    /**
     * Holds the views of one row layout between initViews and setValuesForViews.
     */
    class MyViewHolder extends ViewHolder {
        ImageView ivFBBookCover;
        ImageView ivFBVipNovelFlag;
        TextView tvFBBookName;
        TextView tvFBType;
        TextView tvFBAuthor;
        TextView tvFBTags;
        TextView tvFBBrief;
    }

    public ModelRecommendChannel getChannel() {
        return channel;
    }

    public void setChannel(ModelRecommendChannel channel) {
        this.channel = channel;
    }
}
