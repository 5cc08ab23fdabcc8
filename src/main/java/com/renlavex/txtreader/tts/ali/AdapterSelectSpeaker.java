/*
 * Builds one list row per voice, showing its name and description and, based on whether its
 * package file exists, either a download button or a selection checkbox. Download taps and the
 * sample playback are passed to the hosting activity, so the adapter's context must be an
 * ActivitySelectSpeaker or the casts fail. Tapping the checkbox saves the choice through AliTts,
 * resets the TTS engine and redraws the list. The delete button removes the package file and
 * redraws the list.
 */
package com.renlavex.txtreader.tts.ali;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.FileUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterBaseList;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.tts.TtsManager;

import java.util.List;

public class AdapterSelectSpeaker extends AdapterBaseList<ModelSpeaker>{
	public AdapterSelectSpeaker(List<ModelSpeaker> items, Context context) {
		super(items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_ali_tts_speaker_list;
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	class MyViewHolder extends ViewHolder{
		TextView tvName,tvDescp;
		Button btnDownload,btnDelete;
		ImageView ivSelected;
	}
	@Override
	protected void initViews(View convertView) {
		// The holder supplied by getViewHolder is cast back to MyViewHolder so its view fields can
		// be filled from the row layout.
		MyViewHolder holder=(MyViewHolder) this.holder;
		holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
		holder.tvDescp=(TextView) convertView.findViewById(R.id.tvDescp);
		holder.btnDownload=(Button) convertView.findViewById(R.id.btnDownload);
		holder.btnDelete=(Button) convertView.findViewById(R.id.btnDelete);
		holder.ivSelected=(ImageView) convertView.findViewById(R.id.ivSelected);
	}
	
	@Override
	protected void setValuesForViews(View convertView, int position) {
		final ModelSpeaker speaker=mItems.get(position);
		MyViewHolder holder=(MyViewHolder) this.holder;
		
		holder.tvName.setText(speaker.getName());
		holder.tvDescp.setText(speaker.getDescp());
		// The same path the activity checks for selection; it has no .temp suffix, so unfinished
		// downloads show as not installed.
		final String path=CommonUtils.getModelPath(MyApp.mInstance)+"/tts/voices/"+speaker.getFileName();
		//判断是否已经下载
		if(FileUtil.isFileExist(path)){
			holder.btnDownload.setVisibility(View.GONE);
			holder.ivSelected.setVisibility(View.VISIBLE);
		}else {
			holder.btnDownload.setVisibility(View.VISIBLE);
			holder.ivSelected.setVisibility(View.GONE);
		}
		
		//下载监听
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivitySelectSpeaker)mContext).downloadSpeaker(speaker);
			}
		});
		//设置是否选中
		if(AliTts.getSelectedSpeaker().equals(speaker.getFileName())){
			holder.ivSelected.setImageResource(R.drawable.checkbox_selected);
		}else {
			holder.ivSelected.setImageResource(R.drawable.checkbox_unselected);
		}
		
		//选中监听
		holder.ivSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果当前选择的就是此发音人，则不做任何操作
				if(AliTts.getSelectedSpeaker().equals(speaker.getFileName())){
					return;
				}
				//保存选择
				AliTts.setSelectedSpeaker(speaker.getFileName());
				//重设TTS
				TtsManager.getInstance().resetTts();
				//刷新列表，重新选择
				notifyDataSetChanged();
				((ActivitySelectSpeaker)mContext).listen(true);
			}
		});
		
		//删除监听
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.renlavex.txtreader.util.FileUtil.deleteFile(path);
				// After the file is gone, the refresh makes the row show its download button again
				// and hide the checkbox.
				notifyDataSetChanged();
			}
		});
		
		
	}
}
