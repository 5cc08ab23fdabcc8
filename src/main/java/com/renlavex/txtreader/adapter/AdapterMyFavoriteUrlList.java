/*
 * Binds each saved web address row: title, tags and the address with label prefixes, read from the
 * item at the position in mItems. initViews stores the row views in the MyViewHolder from
 * getViewHolder before setValuesForViews writes to them. The address line is hidden for type 1
 * items.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelFaviriteUrl;

import java.util.List;

/**
 * 收藏网址列表adapter
 *
 */
public class AdapterMyFavoriteUrlList extends AdapterBaseList<ModelFaviriteUrl> {

  public AdapterMyFavoriteUrlList(List<ModelFaviriteUrl> items, Context context) {
    super(items, context);
  }

  @Override
  protected ViewHolder getViewHolder() {

    return new MyViewHolder();
  }

  @Override
  protected void initViews(View mainView) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    holder.tvPraiseCount = (TextView) mainView.findViewById(R.id.tvPraiseCount);
    holder.tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
    holder.tvTags = (TextView) mainView.findViewById(R.id.tvTags);
    holder.tvUrl = (TextView) mainView.findViewById(R.id.tvUrl);
    holder.tvPraiseCount = (TextView) mainView.findViewById(R.id.tvPraiseCount);
    holder.tvOpen = (TextView) mainView.findViewById(R.id.tvOpen);
    holder.tvReadCount = (TextView) mainView.findViewById(R.id.tvReadCount);
  }

  @Override
  protected void setValuesForViews(View mainView, final int pos) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    // Each text below is built by string concatenation, so a null title, tags or url shows as the
    // text null rather than throwing.
    ModelFaviriteUrl url = mItems.get(pos);
    //显示网址标题
    holder.tvTitle.setText("" + url.getTitle());
    //显示网址标签
    holder.tvTags.setText("标签: " + url.getTags());
    //显示网址链接
    holder.tvUrl.setText("链接: " + url.getUrl());
    //类型为1时隐藏链接显示
    if (url.getType() == 1) {
      // GONE removes the address line's space; the VISIBLE branch is needed so a hidden state set
      // for a type 1 item does not remain when the same views show another type.
      holder.tvUrl.setVisibility(View.GONE);
    } else {
      holder.tvUrl.setVisibility(View.VISIBLE);
    }
  }

  public class MyViewHolder extends AdapterBaseList<ModelFaviriteUrl>.ViewHolder {

    TextView tvPraiseCount;
    TextView tvTitle;
    TextView tvTags;
    TextView tvUrl;
    TextView tvOpen;
    TextView tvReadCount;
  }

  @Override
  protected int getLayResId() {
    return R.layout.item_my_favorite_url_list;
  }

}
