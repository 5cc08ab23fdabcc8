/*
 * Shows each Bitmap in a row with its pixel size as width,height text. A 640 by 480 image shows
 * 640,480.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterBitmapList extends AdapterBaseList<Bitmap>{
    public AdapterBitmapList(List<Bitmap> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        // The cast holds because getView stores the MyViewHolder from getViewHolder in this.holder
        // before this call.
        MyViewHolder holder = (MyViewHolder)this.holder;
        holder.ivBitmap=(ImageView)convertView.findViewById(R.id.ivBitmap);
        holder.tvTxt=(TextView)convertView.findViewById(R.id.tvTxt);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        Bitmap bitmap = mItems.get(position);
        holder.ivBitmap.setImageBitmap(bitmap);
        // The size is read from the bitmap itself, so the list needs no separate model.
        holder.tvTxt.setText(bitmap.getWidth()+","+bitmap.getHeight());
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_bitmap_list;
    }

    public class MyViewHolder extends ViewHolder {
        public ImageView ivBitmap;
        public TextView tvTxt;
    }
}
