/*
 * Shows a list of avatar images the user can pick from, drawing each one round and marking the one
 * that matches the current account's header URL. initViews looks up the views and makes each
 * avatar container square, sized from the screen width. setValuesForViews loads the item's image
 * and shows or hides the marker for that item.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserHead;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 管理用户头像
 *
 */
public class AdapterManageUserHead extends AdapterBaseList<ModelUserHead> {

  public AdapterManageUserHead(List<ModelUserHead> items, Context context) {
    super(items, context);
  }

  @Override
  protected ViewHolder getViewHolder() {

    return new MyViewHolder();
  }

  @Override
  protected void initViews(View mainView) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    holder.ivBookCover = (ImageView) mainView.findViewById(R.id.ivBookCover);
    holder.tvNowCover = (TextView) mainView.findViewById(R.id.tvNowCover);
    holder.llHead = (LinearLayout) mainView.findViewById(R.id.llHead);
    //设置头像显示宽/高
    LinearLayout.LayoutParams headParam = (LinearLayout.LayoutParams) holder.llHead.getLayoutParams();
    // Side length in pixels is (screen width − 60 × density) / 3; for a 1080 px screen at density
    // 3 that is (1080 − 180) / 3 = 300, and the int cast drops any fraction.
    headParam.height = headParam.width =
        (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 60) / 3);
    holder.llHead.setLayoutParams(headParam);
  }

  @Override
  protected void setValuesForViews(View mainView, final int pos) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    ModelUserHead head = mItems.get(pos);
    //得到用户头像url
    String imageUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
    //加载图片到布局
    MethodsUtil.setImageViewImageRound(head.getImageUrl(), holder.ivBookCover);
    //当前正在使用的头像显示标记
    if (imageUrl != null && imageUrl.equals(head.getImageUrl())) {
      // A null header URL fails the check, so no row is marked; INVISIBLE rather than GONE keeps
      // the marker's space reserved in both cases.
      holder.tvNowCover.setVisibility(View.VISIBLE);
    } else {
      holder.tvNowCover.setVisibility(View.INVISIBLE);
    }
  }

  class MyViewHolder extends AdapterBaseList<ModelUserHead>.ViewHolder {
    ImageView ivBookCover;
    TextView tvNowCover;
    LinearLayout llHead;
  }

  @Override
  protected int getLayResId() {
    return R.layout.item_manage_user_head_list;
  }

}
