/*
 * Shows device images in a square three-column grid and lets the user toggle a selection up to a
 * limit. initValues copies the passed selection and creates an empty list shared with the adapter.
 * initOver queries the media store on a worker thread and posts the paths back as
 * MSG_IMAGES_LOADED, and handleMyMessage fills the list on the UI thread. The grid and the finish
 * button both read selectedImages, so each toggle refreshes the adapter and the count together.
 */
package com.renlavex.txtreader.imageselect;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.adapter.AdapterBaseList;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机里的图片。传入已选的"selectedImages"和最多可选的"limit",点完成时把选中的路径放在"selectedImages"里返回。
 */
public class ActivityLocalSmallImageList extends ActivityFrame {
	public final static String SELECTED_IMAGES = "selectedImages";
	public final static String LIMIT = "limit";
	private final static int MSG_IMAGES_LOADED = 1;

	private int limit;
	private ArrayList<String> selectedImages;
	private List<String> images;
	private AdapterImageGrid adapter;
	private GridView gridView;
	private View tvEmpty;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_local_small_image_list);
	}

	@Override
	protected void initValues() {
		// Defaults to 9. A limit of 0 or less means no limit, since the click handler and
		// updateCount only apply it when limit > 0.
		limit = getIntent().getIntExtra(LIMIT, 9);
		// A fresh list, so toggling here does not change the list it was filled from.
		selectedImages = new ArrayList<String>();
		List<String> list = (List<String>) getIntent().getSerializableExtra(SELECTED_IMAGES);
		if (list != null) {
			selectedImages.addAll(list);
		}
		images = new ArrayList<String>();
		// The adapter wraps this same images list, so filling it later and calling
		// notifyDataSetChanged is enough.
		adapter = new AdapterImageGrid(images, this);
	}

	@Override
	protected void initViews() {
		gridView = (GridView) findViewById(R.id.gridView);
		tvEmpty = findViewById(R.id.tvEmpty);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("选择图片");
		updateCount();
	}

	@Override
	protected void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Clicking a selected image always deselects it, even at the limit; only adding is
				// blocked.
				if (selectedImages.contains(path)) {
					selectedImages.remove(path);
				} else if (limit > 0 && selectedImages.size() >= limit) {
					MethodsUtil.showToast("最多只能选择" + limit + "张图片");
					return;
				} else {
					selectedImages.add(path);
				}
				adapter.notifyDataSetChanged();
				updateCount();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Returns the working list itself; ArrayList is Serializable.
				data.putExtra(SELECTED_IMAGES, (Serializable) selectedImages);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btnPreview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedImages.size() == 0) {
					MethodsUtil.showToast("还没有选择图片");
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityLocalBigImageList.class);
				intent.putExtra(ActivityLocalBigImageList.IMAGES, (Serializable) new ArrayList<String>(selectedImages));
				intent.putExtra(ActivityLocalBigImageList.LIMIT, limit);
				// Opened without a result, so nothing from the preview comes back to this
				// selection.
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// The media query can be slow with many images, so it runs off the main thread.
		new Thread() {
			public void run() {
				ArrayList<String> list = queryImages(getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("images", list);
				// The paths reach the UI thread only through this message; images is never touched
				// from the worker thread.
				sendHandlerMessage(MSG_IMAGES_LOADED, bundle);
			}
		}.start();
	}

	@Override
	protected void handleMyMessage(Message msg) {
		if (msg.what == MSG_IMAGES_LOADED) {
			// The query can finish after the screen is closing, and then the result is dropped.
			if (isFinishing()) return;
			images.clear();
			images.addAll(msg.getData().getStringArrayList("images"));
			adapter.notifyDataSetChanged();
			// Shown when nothing was found, including when the query failed, because failures
			// return an empty list.
			tvEmpty.setVisibility(images.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void updateCount() {
		if (limit > 0) {
			// Example: 3 of 9 selected shows 完成(3/9); with no limit it shows 完成(3).
			btnRight.setText("完成(" + selectedImages.size() + "/" + limit + ")");
		} else {
			btnRight.setText("完成(" + selectedImages.size() + ")");
		}
	}

	/**
	 * 手机里的图片路径,最新的在前
	 */
	private static ArrayList<String> queryImages(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Only the file path column is asked for, newest modified first.
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path or whose file no longer exists are skipped.
				if (path != null && new File(path).exists()) {
					list.add(path);
				}
			}
		} catch (Exception e) {
			// No storage permission, or no media provider.
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released even when the query throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private class AdapterImageGrid extends AdapterBaseList<String> {

		public AdapterImageGrid(List<String> mItems, Context mContext) {
			super(mItems, mContext);
		}

		@Override
		protected ViewHolder getViewHolder() {
			return new MyViewHolder();
		}

		@Override
		protected void initViews(View convertView) {
			MyViewHolder holder = (MyViewHolder) this.holder;
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
			// 3 columns with 2dp spacing, square tiles.
			int width = (int) ((MethodsUtil.getScreenWidth() - 4 * MethodsUtil.getScreenDensity()) / 3);
			holder.ivImage.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width, width));
			// The cell gets the same size as the image, so every grid row is square.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		}

		@Override
		protected void setValuesForViews(View convertView, int position) {
			MyViewHolder holder = (MyViewHolder) this.holder;
			String path = mItems.get(position);
			// Rows are recycled, so the image and the checkbox are set on every bind to replace
			// the previous item's state.
			LocalSmallImageLoadManager.getInstance().setImageViewImage(path, holder.ivImage);
			if (selectedImages.contains(path)) {
				holder.ivSelected.setImageResource(R.drawable.checkbox_selected);
			} else {
				holder.ivSelected.setImageResource(R.drawable.checkbox_unselected);
			}
		}

		@Override
		protected int getLayResId() {
			return R.layout.item_local_small_image_list;
		}

		class MyViewHolder extends ViewHolder {
			private ImageView ivImage;
			private ImageView ivSelected;
		}
	}
}
