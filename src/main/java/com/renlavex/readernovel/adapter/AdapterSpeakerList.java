/*
 * Fills rows of the item_speaker_list layout from a list of speaker entries, showing each entry's
 * name and a checkbox image. The base list class creates the holder through getViewHolder, lets
 * initViews look up its views, and then calls setValuesForViews for each row. The checkbox is
 * drawn selected only for the entry held in curSpeaker.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterSpeakerList extends AdapterBaseList<ModelFunction>{
	private ModelFunction curSpeaker;		//朗读人
	
	public AdapterSpeakerList(List<ModelFunction > dataList, Context context){
		super(dataList, context);
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		// The cast holds because getViewHolder returns a MyViewHolder.
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
		holder.ivState = (ImageView)convertView.findViewById(R.id.ivState);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvName.setText(mItems.get(position).getName());
		// Compares by reference, so only the very instance passed to setCurSpeaker is marked, and
		// an equal but separate object stays unchecked.
		if(mItems.get(position) == curSpeaker){
			holder.ivState.setImageResource(R.drawable.checkbox_selected);
		}else{
			holder.ivState.setImageResource(R.drawable.checkbox_unselected);
		}
	}
	
	public ModelFunction getCurSpeaker() {
		return curSpeaker;
	}


	/**
	 * Only stores the entry; rows show the new choice once they are bound again.
	 */
	public void setCurSpeaker(ModelFunction curSpeaker) {
		this.curSpeaker = curSpeaker;
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvName;
		ImageView ivState;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_speaker_list;
	}
}
