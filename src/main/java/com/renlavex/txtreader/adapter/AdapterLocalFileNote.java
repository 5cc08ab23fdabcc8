/*
 * Fills each row of a note list with the book name inside 《》, the note text after a label, and the
 * creation time formatted by MethodsUtil. initViews stores the row's three text views in the
 * MyViewHolder returned by getViewHolder. setValuesForViews then reads the item at the given
 * position from mItems and writes into those stored views, so the lookups must happen before
 * values are set.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelLocalFileNote;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 笔记列表adapter
 *
 */
public class AdapterLocalFileNote extends AdapterBaseList<ModelLocalFileNote> {
  public AdapterLocalFileNote(List<ModelLocalFileNote> items, Context context) {
    super(items, context);
  }

  @Override
  protected ViewHolder getViewHolder() {

    return new MyViewHolder();
  }

  @Override
  protected void initViews(View mainView) {
    // The cast holds only while this.holder is the MyViewHolder returned by getViewHolder.
    MyViewHolder holder = (MyViewHolder) this.holder;
    holder.tvNote = (TextView) mainView.findViewById(R.id.tvNote);
    holder.tvBookName = (TextView) mainView.findViewById(R.id.tvBookName);
    holder.tvTime = (TextView) mainView.findViewById(R.id.tvTime);
  }

  @Override
  protected void setValuesForViews(View mainView, final int pos) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    //设置显示文件名
    holder.tvBookName.setText("《" + mItems.get(pos).getBookName() + "》");
    //设置显示笔记
    holder.tvNote.setText("笔记：" + mItems.get(pos).getNote());
    //设置显示创建时间
    holder.tvTime.setText(MethodsUtil.formatTimeToString(mItems.get(pos).getCreateTime()));
  }

  public class MyViewHolder extends AdapterBaseList<ModelLocalFileNote>.ViewHolder {
    TextView tvNote;
    TextView tvBookName;
    TextView tvTime;
  }

  @Override
  protected int getLayResId() {
    return R.layout.item_local_file_note;
  }

}
