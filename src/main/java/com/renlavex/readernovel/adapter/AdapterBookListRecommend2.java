/*
 * Binds ModelBook items into the smallest recommendation row through the AdapterBaseList hooks,
 * showing only the cover, VIP flag, name and category. Unlike the other recommendation adapters,
 * it holds no channel and records nothing with RecommendDataManager.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterBookListRecommend2 extends AdapterBaseList<ModelBook> {

    public AdapterBookListRecommend2(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_online_book_list_recommend_2;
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
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelBook currentItemData = mItems.get(position);

        String bookName = currentItemData.getBookName();
        currentItemData.getAuthor();
        // The name goes through Html.fromHtml, so markup inside it is rendered rather than shown
        // as text.
        viewHolder.tvFBBookName.setText(Html.fromHtml(bookName));

        viewHolder.tvFBType.setText(currentItemData.getTypeName());

        MethodsUtil.setBookCoverImage(currentItemData.getBookName(), currentItemData.getBookCover(), viewHolder.ivFBBookCover);

        String vipIcon = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
        // The VIP badge shows only when the online config value vipIcon equals "1" and the book's
        // getVipFree() equals 1; otherwise it is hidden.
        if (vipIcon.equals("1") && currentItemData.getVipFree() == 1) {
            viewHolder.ivFBVipNovelFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFBVipNovelFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the four views of one row between initViews and setValuesForViews.
     */
    class MyViewHolder extends ViewHolder {
        ImageView ivFBBookCover;
        ImageView ivFBVipNovelFlag;
        TextView tvFBBookName;
        TextView tvFBType;
    }
}
