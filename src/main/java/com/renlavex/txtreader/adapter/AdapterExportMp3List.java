/*
 * Binds each exported audio file in a list to a row that shows its name, a readable duration and
 * size, and play, share and delete buttons. initViews fills the holder once from the row layout.
 * setValuesForViews then reads the file at a position and writes its text and click handlers into
 * that holder. Each button hands the row's File back to the hosting ActivityExportMp3, so the
 * adapter must be built with that activity as its Context.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityExportMp3;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.List;

public class AdapterExportMp3List extends com.renlavex.readernovel.adapter.AdapterBaseList<File>{

	public AdapterExportMp3List(List<File> items, Context context) {
		super(items, context);
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<File>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
		holder.tvFileSize = (TextView)convertView.findViewById(R.id.tvFileSize);
		holder.ivPlay = (ImageView)convertView.findViewById(R.id.ivPlay);
		holder.ivShare = (ImageView)convertView.findViewById(R.id.ivShare);
		holder.ivDel = (ImageView)convertView.findViewById(R.id.ivDel);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		final File file = mItems.get(position);
		// Picks the largest unit the size strictly exceeds and truncates with integer division.
		// For example, 1,536,000 bytes is over 1,048,576, so it becomes 1 and shows as "1 MB".
		// Exactly 1024 bytes is not over 1024, so it stays "1024 B".
		long fileSize = file.length();
		String unit = "B";
		String fStr = "";
		if(fileSize>1024*1024*1024){
			fileSize = fileSize / (1024*1024*1024);
			unit = "GB";
		}else if(fileSize>1024*1024){
			fileSize = fileSize / (1024*1024);
			unit = "MB";
		}else if(fileSize > 1024){
			fileSize = fileSize / 1024;
			unit = "KB";
		}
		fStr = fileSize+" "+unit;
		long duration = MethodsUtil.getMp3Duration(file.getAbsolutePath());
		// The value from getMp3Duration is divided by 1000 here, so it is treated as milliseconds
		// and any fraction of a second is dropped.
		duration = duration/1000;
		long hour = 0;
		long min = 0;
		long second = 0;
		// Hours and minutes are split off only when the remaining seconds exceed each threshold,
		// and zero hours or minutes are left out of the text. For example, 3725 seconds gives 1
		// hour with 125 left, then 2 minutes and 5 seconds, shown as "1时2分5秒". The size text
		// follows after " | ".
		if(duration>3600){
			hour = duration / 3600;
			duration = duration % 3600;
		}
		if(duration>60){
			min = duration / 60;
			duration = duration % 60;
		}
		second = duration;
		String tStr = "";
		if(hour>0){
			tStr += hour+"时";
		}
		if(min>0){
			tStr += +min+"分";
		}
		tStr += +second+"秒";
		fStr = tStr+" | "+fStr;
		holder.tvFileSize.setText(fStr);
		holder.tvName.setText(file.getName());
		// Each listener captures the final file for this position and casts mContext, so a context
		// that is not an ActivityExportMp3 throws ClassCastException on the first tap.
		holder.ivPlay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ActivityExportMp3)mContext).playFile(file);
			}
			
		});
		holder.ivShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ActivityExportMp3)mContext).shareAudio(file);
			}
			
		});
		holder.ivDel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ActivityExportMp3)mContext).deleteFile(file);
			}
			
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_export_mp3_list;
	}
	
	class MyViewHolder extends com.renlavex.readernovel.adapter.AdapterBaseList<File>.ViewHolder{
		private TextView tvName;
		private TextView tvFileSize;
		private ImageView ivPlay;
		private ImageView ivShare;
		private ImageView ivDel;
	}

}
