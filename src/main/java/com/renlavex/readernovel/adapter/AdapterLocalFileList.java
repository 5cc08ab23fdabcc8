/*
 * Lists files and folders for picking local books, and keeps the set of files the user has ticked.
 * For each row, setValuesForViews chooses the label: the storage name for a storage root, name and
 * size for a file, the name alone for a folder. It then asks BookDao whether the path is already
 * stored to decide between the check box and the added marker. Ticking a box adds or removes the
 * file in mSelectedFiles, which callers read or replace through the getter and setter, and
 * hideCheckBox hides both markers on every row.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.db.BookDao;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 用于显示本地文件列表
 *
 */
public class AdapterLocalFileList extends AdapterBaseList<File>{
	//被选中的文件
	private HashSet<File> mSelectedFiles=new HashSet<>();
	//是否隐藏选择框
	private boolean hideCheckBox;
	
	public AdapterLocalFileList(List<File> items, Context mContext) {
		super(items, mContext);
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<File>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvName=(TextView) v.findViewById(R.id.tvName);
		holder.ivCheckBox=(ImageView) v.findViewById(R.id.ivCheckBox);
		holder.tvAdded=(TextView) v.findViewById(R.id.tvAdded);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		final File file=mItems.get(position);
		//存储根目录显示为存储名称
		boolean isRoot=false;
		// A file whose absolute path is a storage root is labelled with the
		// storage name, not the file name. No size is shown for it.
		for (String externalRoot : MethodsUtil.getExternalRoots()) {
			// Both sides go through getAbsolutePath, so a root string and a listed File are
			// compared in the same form.
			if(new File(externalRoot).getAbsolutePath().equals(file.getAbsolutePath())){
				// A root whose path contains the primary external storage directory is labelled
				// internal storage; any other matching root is labelled as an SD card.
				if(externalRoot.contains(Environment.getExternalStorageDirectory().toString()))//内部存储
					holder.tvName.setText("内部存储");
				else//外部SD卡
					holder.tvName.setText("SD卡");
				isRoot=true;
				break;
			}
		}
		if(!isRoot){
			holder.tvName.setText(file.getName());
			if(!file.isDirectory()){
				long length=file.length();
				String readableLength=length+" B";
				// Integer division rounds the figure down, and a unit is used only when the size
				// is strictly above it: 1536 bytes shows "1 KB", while exactly 1024 bytes stays
				// "1024 B".
				if (length>1024*1024*1024) {
					length/=1073741824;
					readableLength=length+" GB";
				}else if (length>1024*1024) {
					length/=1048576;
					readableLength=length+" MB";
				}else if (length>1024) {
					length/=1024;
					readableLength=length+" KB";
				}
				readableLength=file.getName()+" | "+readableLength;
				holder.tvName.setText(readableLength);
			}
		}
		if(file.isDirectory()||hideCheckBox){//目录不需要显示选择框
			holder.ivCheckBox.setVisibility(View.GONE);
			holder.tvAdded.setVisibility(View.GONE);
		}else {
			// A file whose absolute path BookDao already holds shows the added marker in place of
			// the check box, so it cannot be ticked here.
			if(BookDao.getInstance().isExist(file.getAbsolutePath())){
				holder.ivCheckBox.setVisibility(View.GONE);
				holder.tvAdded.setVisibility(View.VISIBLE);
			}else{
				holder.ivCheckBox.setVisibility(View.VISIBLE);
				holder.tvAdded.setVisibility(View.GONE);
			}
		}
		// The selected state is reset from the set on every bind, so it reflects this file rather
		// than whatever the view showed before.
		if(mSelectedFiles.contains(file))
			holder.ivCheckBox.setSelected(true);
		else
			holder.ivCheckBox.setSelected(false);
		holder.ivCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the view's selected state and mirrors it into the set.
				v.setSelected(!v.isSelected());
				if(v.isSelected())
					mSelectedFiles.add(file);
				else mSelectedFiles.remove(file);
			}
		});
	}
	
	/**
	 * Returns the set itself, so changes the caller makes also change which rows are shown as
	 * ticked.
	 */
	public HashSet<File> getSelectedFiles() {
		return mSelectedFiles;
	}
	
	/**
	 * Replaces the set used from now on; rows show the new selection once they are bound again.
	 */
	public void setSelectedFiles(HashSet<File> mSelectedFiles) {
		this.mSelectedFiles = mSelectedFiles;
	}

	public boolean isHideCheckBox() {
		return hideCheckBox;
	}

	public void setHideCheckBox(boolean hideCheckBox) {
		this.hideCheckBox = hideCheckBox;
	}
	
	class MyViewHolder extends ViewHolder{
		private TextView tvName, tvAdded;
		private ImageView ivCheckBox;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_local_file_list;
	}
}
