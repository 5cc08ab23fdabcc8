/*
 * Lists speaker options by name with a checkbox image. The row whose item is the very same object
 * as curSpeaker is drawn as checked. Selection lives only in this adapter: setCurSpeaker changes
 * it, and rows show the change only when they are bound again.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelFunction;

import java.util.List;

/**
 * @Description: AdapterSpeakerList
 */

public class AdapterSpeakerList extends AdapterBaseList<ModelFunction> {

    /**
     * Matched by reference, not equals. A distinct but equal ModelFunction shows unchecked, and
     * while this is null no non-null item is checked.
     */
    private ModelFunction curSpeaker;

    public AdapterSpeakerList(List<ModelFunction> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // 设置数据的展示
        holder.tvName.setText(mItems.get(position).getName());
        // Both branches set the image, so a row never keeps the checked state from an earlier
        // binding.
        if (mItems.get(position) == curSpeaker) {
            holder.ivState.setImageResource(R.drawable.checkbox_selected);
        } else {
            holder.ivState.setImageResource(R.drawable.checkbox_unselected);
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_speaker_list;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvName;
        ImageView ivState;
    }

    public ModelFunction getCurSpeaker() {
        return curSpeaker;
    }

    public void setCurSpeaker(ModelFunction curSpeaker) {
        this.curSpeaker = curSpeaker;
    }

}
