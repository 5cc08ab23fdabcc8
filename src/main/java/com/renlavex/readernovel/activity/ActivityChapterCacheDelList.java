/*
 * Lists the chapters waiting in the shared BookCacheManager queue so the user can pick some and
 * delete them. Picks are kept in the adapter's selected collection, which the select-all toggle,
 * row taps and the inherited btnRight all read and change. After each change the delete button
 * label is rebuilt from the size of that collection. A confirmed delete removes the picks through
 * the manager, empties the selection and reloads the list from the manager.
 */
package com.renlavex.readernovel.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterChapterCacheDelList;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.manager.BookCacheManager;
import com.renlavex.readernovel.model.ModelBookCache;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理缓存的书
 * 
 * 
 */
public class ActivityChapterCacheDelList extends ActivityFrame {
	private LoadMoreListView listView;
	private TextView tvSelectAll;

	/**
	 * Backing list that the adapter holds, so it is refilled in place rather than replaced; a new
	 * list object would leave the adapter showing old data.
	 */
	private List<ModelBookCache> cacheChapters;
	private AdapterChapterCacheDelList adapterChapterCache;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_cache_chapter_del_list);
	}

	/**
	 * Builds the adapter that setAdapters attaches, so it must run before setAdapters.
	 */
	@Override
	protected void initValues() {
		cacheChapters = new ArrayList<ModelBookCache>();
		adapterChapterCache = new AdapterChapterCacheDelList(cacheChapters,
				mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		listView.setEmptyViewEmpty();
		listView.getTvEmpty().setText("没有等待缓存的章节");
	}

	@Override
	protected void setListeners() {
		tvSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag acts as the toggle state: "0" means the next tap selects every row and
				// "1" means it clears the selection. The tag must already hold a string here, or
				// equals is called on null.
				if (tvSelectAll.getTag().equals("0")) {
					tvSelectAll.setTag("1");
					tvSelectAll.setText("反选");
					tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.checkbox_selected, 0, 0, 0);
					// Clearing before addAll makes the selection equal to the loaded rows even
					// when some rows were already picked.
					adapterChapterCache.getSelectedChapters().clear();
					adapterChapterCache.getSelectedChapters().addAll(
							cacheChapters);
					adapterChapterCache.notifyDataSetChanged();
				} else {
					tvSelectAll.setTag("0");
					tvSelectAll.setText("全选");
					tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.checkbox_unselected, 0, 0, 0);
					adapterChapterCache.getSelectedChapters().clear();
					adapterChapterCache.notifyDataSetChanged();
				}
				// Keeps the delete label in step with the selection: with 7 rows loaded,
				// select-all shows "删除(7)" and the next tap shows "删除(0)".
				btnRight.setText("删除("
						+ adapterChapterCache.getSelectedChapters().size() + ")");
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection only shows a toast and never opens the confirmation dialog.
				if (adapterChapterCache.getSelectedChapters().size() == 0) {
					MethodsUtil.showCenterToast("亲,您还没有选择要删除的章节哦!");
					return;
				}
				
				String message = "\n您确认删除这"
						+ adapterChapterCache.getSelectedChapters().size()
						+ "章节吗?\n";
				// Only the positive button runs deleteChapter; the negative button has a null
				// listener, so it just closes the dialog.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message,
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteChapter();
							}
						}, "取消", null, true);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list can report positions past the data rows, such as a footer, and those
				// taps are ignored so get(position) cannot go out of range.
				if (position >= cacheChapters.size()) {
					return;
				}

				// Toggles the row in or out of the selection, matching rows through contains and
				// remove on the ModelBookCache value.
				if (adapterChapterCache.getSelectedChapters().contains(
						cacheChapters.get(position))) {
					adapterChapterCache.getSelectedChapters().remove(
							cacheChapters.get(position));
				} else {
					adapterChapterCache.getSelectedChapters().add(
							cacheChapters.get(position));
				}

				adapterChapterCache.notifyDataSetChanged();
				btnRight.setText("删除("
						+ adapterChapterCache.getSelectedChapters().size() + ")");
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapterChapterCache);
	}

	@Override
	protected void initOver() {
		refreshChapters();
	}

	private void refreshChapters() {
		cacheChapters.clear();
		cacheChapters.addAll(BookCacheManager.getInstance().getBookCaches());
		adapterChapterCache.notifyDataSetChanged();
	}
	
	/**
	 * Deletes through the manager first, then clears the selection and resets the label to
	 * "删除(0)". refreshChapters then reloads from the manager, so removed chapters drop out of the
	 * list.
	 */
	private void deleteChapter(){
		BookCacheManager.getInstance().deleteChapters(adapterChapterCache.getSelectedChapters());
		adapterChapterCache.getSelectedChapters().clear();
		
		MethodsUtil.showToast("删除成功");
		btnRight.setText("删除("+adapterChapterCache.getSelectedChapters().size()+")");
		
		refreshChapters();
	}
}
