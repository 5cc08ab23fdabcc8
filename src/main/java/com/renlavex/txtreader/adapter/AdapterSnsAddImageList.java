/*
 * Shows the images attached to a post as square cells with a delete icon on each one. A null entry
 * is drawn as the add-image tile without a delete icon. Tapping delete passes that path to the
 * host activity's deleteImage, but only when the context is ActivityPublishTopic or
 * ActivityAddReport. Any other host ignores the tap.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityAddReport;
import com.renlavex.txtreader.activity.ActivityPublishTopic;
import com.renlavex.txtreader.imageselect.LocalSmallImageLoadManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * @Description: AdapterSnsAddImageList
 */

public class AdapterSnsAddImageList extends AdapterBaseList<String> {

    /**
     * Computed once when the class loads: screen width minus 40 density-scaled units, split into
     * three equal cells. For example, 1080 px at density 3 gives (1080 - 120) / 3 = 320 px per
     * side.
     */
    private static int width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 40) / 3);

    public AdapterSnsAddImageList(List<String> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
        // The cast assumes the image sits in a FrameLayout; any other parent type throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.ivImage.getLayoutParams();
        params.height = width;
        params.width = width;
        holder.ivImage.setLayoutParams(params);
        holder.ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.ivDel.getLayoutParams();
        // Puts the delete icon 25 density units in from the cell's right edge. At density 3 with a
        // 320 px cell, that is a left margin of 245 px.
        params1.leftMargin = (int) (width - MethodsUtil.getScreenDensity() * 25);
        holder.ivDel.setLayoutParams(params1);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        if (mItems.get(position) != null) {
            LocalSmallImageLoadManager.getInstance()
                    .setImageViewImage(mItems.get(position), holder.ivImage);
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            // A null entry is the "add image" placeholder
            holder.ivImage.setTag(null);
            // Clears any tag left on the view before the static add drawable is shown.
            holder.ivImage.setImageResource(R.drawable.bbs_pic_add_selector);
            holder.ivDel.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and reads the item at the bound position when
        // tapped. The icon is GONE for the null placeholder, so only real image paths reach
        // deleteImage.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ActivityPublishTopic) {
                    ((ActivityPublishTopic) mContext).deleteImage(mItems.get(position));
                } else if (mContext instanceof ActivityAddReport) {
                    ((ActivityAddReport) mContext).deleteImage(mItems.get(position));
                }
            }
        });
    }

    @Override
    protected int getLayResId() {
        return R.layout.player_item_sns_add_image_list;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivImage;
        ImageView ivDel;
    }

}
