/*
 * Shows the user's cloud-saved favorites as a paged list and lets each entry be opened, deleted or
 * added to the reading queue. Pages of 20 come from HttpGetUserFavoriteUrls: a pull-down refresh
 * resets the page index, and the list's load-more footer asks for the next page. mUrls feeds the
 * adapter, while mIndex, isRequesting and mRequestSeq together decide which requests start and
 * which responses are applied. A tap opens a web view (type 0, for a result) or a text view. A
 * long press opens a menu that deletes through HttpSetUrlDisable or writes a ModelReadRecord.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.control.PullToRefreshView.OnHeaderRefreshListener;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterMyFavoriteUrlList;
import com.renlavex.txtreader.asynctask.HttpGetUserFavoriteUrls;
import com.renlavex.txtreader.asynctask.HttpSetUrlDisable;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyFavoriteUrls extends ActivityFrame {

	private ImageView ivSearch;
	private EditText etSearch;
	
	private PullToRefreshView pullToRefreshView;
	private LoadMoreListView listView;
	/**
	 * Backing list handed to the adapter; every change to it is followed by notifyDataSetChanged
	 * so the list view redraws.
	 */
	private List<ModelFaviriteUrl> mUrls;
	private AdapterMyFavoriteUrlList adapter;
	/**
	 * Zero-based page number for the next request; a refresh sets it to 0, each applied page
	 * increments it, and a response arriving while it is 0 replaces the list instead of appending.
	 */
	private int mIndex;
	/**
	 * Position of the last tapped row, read by onActivityResult to put the edited entry back in
	 * the same slot.
	 */
	private int curPos;
	private boolean isRequesting;
	/**
	 * Incremented for each page request; callbacks compare it with the value they captured, so
	 * only the newest request updates the list.
	 */
	private int mRequestSeq;
	/**
	 * Current delete task; callbacks act only while they belong to this task, and cancelling the
	 * progress dialog clears it so a late reply is dropped.
	 */
	private HttpSetUrlDisable mHttpSetUrlDisable;
	
	public ActivityMyFavoriteUrls() {
		super();
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_my_favorite_urls);
	}

	@Override
	protected void initValues() {
		mUrls = new ArrayList<ModelFaviriteUrl>();
		adapter = new AdapterMyFavoriteUrlList(mUrls, mActivityFrame);
	}

	@Override
	protected void initViews() {
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		etSearch = (EditText) findViewById(R.id.etSearch);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_layout);
		// Pull-down refresh is on and pull-up loading is off, because further pages are loaded
		// through the list's footer instead.
		pullToRefreshView.setNeedPullDownUpdate(true);
		pullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("云端收藏");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows past the end of the data, such as a footer row, carry no model and are
				// ignored.
				if (position >= mUrls.size()) {
					return true;
				}
				ModelFaviriteUrl model = mUrls.get(position);
				showOpDialog(model);
				return true;
			}
			
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= mUrls.size()) {
					return;
				}
				curPos = position;
				ModelFaviriteUrl model = mUrls.get(position);
				// Type 0 entries open the web view with request code 1192227 so an edited entry
				// can be returned; every other type opens the text viewer without a result.
				if (model.getType() == 0) {
					Intent intent = new Intent(mActivityFrame, ActivityWebViewSever.class);
					intent.putExtra("favoriteUrl", model);
					intent.putExtra("isMine", true);
					startActivityForResult(intent, 1192227);
				} else {
					Intent intent = new Intent(mActivityFrame, ActivityTextViewServer.class);
					intent.putExtra("content", model);
					startActivity(intent);
				}
			}
		});
		listView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void doLoadData() {
				startRequest(false);
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Resetting the page before refreshing makes the response replace the list rather
				// than extend it.
				mIndex = 0;
				startRequest(true);
			}

		});
		ivSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search empties the list and clears the request state, then starts a fresh load
				// through a simulated pull-down; that load reads the current search text.
				mUrls.clear();
				adapter.notifyDataSetChanged();
				pullToRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
				pullToRefreshView.simulatePullDown();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		pullToRefreshView.simulatePullDown();
	}
	
	/**
	 * Only the latest page request is applied; a refresh supersedes a pending one, whose
	 * callbacks are then ignored. Each completion path below resets isRequesting,
	 * otherwise later pulls and load-more calls would be ignored for good.
	 */
	private void startRequest(boolean isRefresh) {
		// A load-more is dropped while any request is pending, but a refresh always starts and
		// outdates the pending one.
		if (isRequesting && !isRefresh) {
			return;
		}
		isRequesting = true;
		// Example: a load-more takes seq 3 and a refresh then takes seq 4; when the load-more's
		// reply arrives, 3 != 4, so it is discarded.
		final int seq = ++mRequestSeq;
		// A refresh hides the empty view because the pull header already shows progress; a
		// load-more shows the loading indicator.
		if (isRefresh) {
			listView.setEmptyViewNone();
		} else {
			listView.setEmptyViewPbLoading();
		}
		String search = etSearch.getText().toString();
		// Requests page mIndex with a page size of 20, filtered by the search text.
		HttpGetUserFavoriteUrls.runTask(mIndex, 20, search, new OnHttpRequestListener<List<ModelFaviriteUrl>>() {
			
			@Override
			public void responseSuccess(List<ModelFaviriteUrl> result,
					HttpRequestBaseTask<List<ModelFaviriteUrl>> task) {
				if (seq != mRequestSeq) {
					return;
				}
				listView.setVisibility(View.VISIBLE);
				// A full page of 20 may have more behind it, so the footer stays; a short page,
				// for example 13 items, marks the end and removes it.
				if (result.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				if (mIndex == 0) {
					mUrls.clear();
				}
				mUrls.addAll(result);
				adapter.notifyDataSetChanged();
				// Advances to the next page only after a page has actually been applied.
				mIndex++;
				listView.setEmptyViewEmpty();
				pullToRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
			
			@Override
			public void responseSuccess(List<ModelFaviriteUrl> result) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failedModel, Object source) {
				if (seq != mRequestSeq) {
					return;
				}
				// Failure and exception paths both switch the list to its retry state and stop the
				// header animation.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullToRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object source) {
				if (seq != mRequestSeq) {
					return;
				}
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullToRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1192227) {
			ModelFaviriteUrl model = (ModelFaviriteUrl) data.getSerializableExtra("object");
			// Swaps in the edited entry returned by the web view at the tapped position, which
			// assumes the list has not been reordered since the tap.
			mUrls.remove(curPos);
			mUrls.add(curPos, model);
			adapter.notifyDataSetChanged();
		}
	}

	private void deleteUrl(final ModelFaviriteUrl url) {
		// Cancelling the dialog clears the task field, so the identity checks in the callbacks
		// below no longer match and the reply is ignored.
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSetUrlDisable = null;
			}
		});
		mHttpSetUrlDisable = HttpSetUrlDisable.runTask(url.getId(), new OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result,
					HttpRequestBaseTask<String> task) {
				// UI changes happen only if the activity is not finishing and this reply comes
				// from the current task.
				if (!isFinishing() && task == mHttpSetUrlDisable) {
					dismissProgressDialog();
					// Removes the captured model object rather than an index, so rows that moved
					// after the long press do not matter.
					mUrls.remove(url);
					adapter.notifyDataSetChanged();
					MethodsUtil.showToast("删除成功");
				}
			}

			@Override
			public void responseSuccess(String result) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failedModel,
					Object source) {
				if (!isFinishing() && source == mHttpSetUrlDisable) {
					dismissProgressDialog();
				}
			}

			@Override
			public void responseException(Exception e, Object source) {
				if (!isFinishing() && source == mHttpSetUrlDisable) {
					dismissProgressDialog();
				}
			}
		});
	}
	
	private void showOpDialog(final ModelFaviriteUrl favoriteUrl) {
		final Dialog editDialog = new Dialog(mActivityFrame, R.style.dialog_1);
		LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
		View view = inflater.inflate(R.layout.view_dialog_my_favorite_op, null);
		// The dialog is 40dp narrower than the screen; for example, 1080px at density 3 gives 1080
		// - 120 = 960px.
		int screenWidth = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		editDialog.addContentView(view, new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		editDialog.setCanceledOnTouchOutside(true);
		View tvDel = view.findViewById(R.id.tvDel);
		tvDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
						"\n你确定要删除此项收藏记录吗？\n", "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteUrl(favoriteUrl);
							}
						}, "取消", null, true);
			}
		});

		View tvAdd = view.findViewById(R.id.tvAdd);
		tvAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
				// Type 0 entries are queued as URL records (type 1) and their content is loaded
				// right away; other entries are queued as text records (type 0) with the full
				// content and a short preview.
				if (favoriteUrl.getType() == 0) {
					ModelReadRecord model = new ModelReadRecord();
					model.setUrl(favoriteUrl.getUrl());
					model.setType(1);
					model.setTime(System.currentTimeMillis());
					model.setWait(1);
					ReadRecordDao.getInstance().insertRecord(model);
					// The wait-list listener is optional, so it is notified only when one is
					// registered.
					if (GlobalManager.getInstance().getReadWaitListener() != null) {
						GlobalManager.getInstance().getReadWaitListener().onChanged();
					}
					StateNotifyManager.getInstance().showNotifyDialog("已加入朗读队列");
					LoadUrlContentManager.getInstance().loadWaitUrl(model);
				} else {
					ModelReadRecord model = new ModelReadRecord();
					model.setContent(favoriteUrl.getContent());
					model.setTime(System.currentTimeMillis());
					String content = favoriteUrl.getContent();
					// Preview is capped at 80 characters; a 100-character text becomes its first
					// 80 characters plus "...", which is 83 in all.
					content = content.length() > 80 ? content.substring(0, 80) + "..." : content;
					model.setShortContent(content);
					model.setType(0);
					model.setWait(1);
					ReadRecordDao.getInstance().insertRecord(model);
					if (GlobalManager.getInstance().getReadWaitListener() != null) {
						GlobalManager.getInstance().getReadWaitListener().onChanged();
					}
					StateNotifyManager.getInstance().showNotifyDialog("已加入朗读队列");
				}
			}
		});

		View tvCancel = view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});

		editDialog.show();
	}

}
