/*
 * Binds blocked-user rows with a nickname line and a device id line, read from the item at the
 * position. A null nickname is shown as the not-logged-in label, and a null device id as the
 * device label followed by 无.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelNovelBlackList;

import java.util.List;

/**
 * 黑名单列表adapter
 */
public class AdapterNovelBlackList extends AdapterBaseList<ModelNovelBlackList> {
    public AdapterNovelBlackList(List<ModelNovelBlackList> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View mainView) {
        // Both views must be stored here, because setValuesForViews writes to them without null
        // checks.
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
        holder.tvDeviceId = (TextView) mainView.findViewById(R.id.tvDeviceId);
    }

    @Override
    protected void setValuesForViews(View mainView, final int pos) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelNovelBlackList modelNovelBlackList=mItems.get(pos);
        // Only null is checked, so an empty nickname still shows the 昵称: prefix with nothing after
        // it.
        if(modelNovelBlackList.getNickName()!=null){
            holder.tvTitle.setText("昵称:"+modelNovelBlackList.getNickName());
        }else{
            holder.tvTitle.setText("未登录用户");
        }
        if(modelNovelBlackList.getDeviceId()!=null){
            holder.tvDeviceId.setText("手机标识:"+modelNovelBlackList.getDeviceId());
        }else{
            holder.tvDeviceId.setText("手机标识:无");
        }
    }

    class MyViewHolder extends AdapterBaseList<ModelNovelBlackList>.ViewHolder {
        TextView tvTitle;
        TextView tvDeviceId;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_novel_black_list;
    }

}
