/*
 * Shows the drafts stored by TopicDraftDao as a list and lets the user open, delete or clear them.
 * initValues reads every stored draft into mItems and builds the adapter over that list, so
 * mAdapter has to exist before setAdapters attaches it. Tapping a row hands the draft object
 * itself to ActivityTopicDraftDetail as the "topicDraft" extra. Each deletion removes the record
 * from the DAO first, then from mItems, then refreshes the adapter, which keeps storage and the
 * visible rows in step.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterTopicDraftList;
import com.renlavex.txtreader.db.TopicDraftDao;
import com.renlavex.txtreader.model.ModelTopicDraft;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 草稿箱
 * 
 */
public class ActivityTopicDraftList extends ActivityFrame {

	private LoadMoreListView mListView;

	/**
	 * Read once in initValues and afterwards changed only by the delete and clear handlers below.
	 */
	private List<ModelTopicDraft> mItems;
	private AdapterTopicDraftList mAdapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_recycle_bin);
	}

	@Override
	protected void initValues() {
		mItems = TopicDraftDao.getInstance().loadAll();
		mAdapter = new AdapterTopicDraftList(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		mListView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("草稿");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("清空");

		mListView.getTvEmpty().setText("没有数据");
		// No request follows, so the empty view goes straight to its no-data state here rather
		// than after a load.
		mListView.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ModelTopicDraft item = mItems.get(position);
				
				Intent intent = new Intent(mActivityFrame,
						ActivityTopicDraftDetail.class);
				intent.putExtra("topicDraft", item);
				startActivity(intent);
			}
		});
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Positions past the last draft are not consumed and fall through to
						// default handling. For example, with three drafts, position 3 returns
						// false.
						if (position >= mItems.size()) {
							return false;
						}
						final ModelTopicDraft item = mItems.get(position);
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除此项吗?删除后无法恢复", "取消", null, "确定", 
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The draft is deleted by id in storage before it leaves
										// the in-memory list. remove(item) matches the same object
										// that was fetched by position.
										TopicDraftDao.getInstance().delete(item.getId());
										mItems.remove(item);
										mAdapter.notifyDataSetChanged();
									}
								}, true);
						return true;
					}

				});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no drafts loaded, a toast replaces the confirmation dialog.
				if (mItems.size() == 0) {
					MethodsUtil.showToast("没有草稿");
					return;
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要清空所有草稿吗?清空后无法恢复", "取消", null, "确定", 
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// Wipes every stored draft, then empties mItems so the adapter
								// matches the empty store.
								TopicDraftDao.getInstance().deleteAllData();
								mItems.clear();
								mAdapter.notifyDataSetChanged();
							}
						}, true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
	}

}
