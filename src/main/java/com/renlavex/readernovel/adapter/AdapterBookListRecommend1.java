/*
 * Binds ModelBook items into a compact recommendation row with cover, VIP flag, name, author and
 * category. It records each shown book with RecommendDataManager under the position string derived
 * from the channel set on the adapter. It follows the AdapterBaseList hooks: layout id, holder
 * creation, view lookup in initViews, then per-position filling in setValuesForViews.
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

public class AdapterBookListRecommend1 extends AdapterBaseList<ModelBook> {

    /**
     * The channel passed to RecommendDataManager.getRecommendPos on each bind; it is set only
     * through setChannel.
     */
    private ModelRecommendChannel channel;

    public AdapterBookListRecommend1(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_online_book_list_recommend_1;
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
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelBook currentItemData = mItems.get(position);

        String bookName = currentItemData.getBookName();
        String author = currentItemData.getAuthor();
        viewHolder.tvFBBookName.setText(Html.fromHtml(bookName));
        viewHolder.tvFBAuthor.setText(Html.fromHtml(author + " 著"));

        viewHolder.tvFBType.setText(currentItemData.getTypeName());

        MethodsUtil.setBookCoverImage(currentItemData.getBookName(), currentItemData.getBookCover(), viewHolder.ivFBBookCover);

        String vipIcon = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
        // The VIP badge shows only when the online config value vipIcon equals "1" and the book's
        // getVipFree() equals 1.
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
     * Holds the five views of one compact row between initViews and setValuesForViews.
     */
    class MyViewHolder extends ViewHolder {
        ImageView ivFBBookCover;
        ImageView ivFBVipNovelFlag;
        TextView tvFBBookName;
        TextView tvFBType;
        TextView tvFBAuthor;
    }

    public ModelRecommendChannel getChannel() {
        return channel;
    }

    public void setChannel(ModelRecommendChannel channel) {
        this.channel = channel;
    }
}
