/*
 * Shows a paged list of comments for one ModelFaviriteUrl item passed in the intent, and lets a
 * bound account post a new comment. initValues wraps a single comments list in the adapter, and
 * every later change goes into that same list. startRequest fetches 20 comments for the current
 * pageIndex. It runs once from initOver and again from the list's load-more callback, and it
 * appends each page and advances pageIndex. showCommentDialog posts text through HttpAddComment,
 * puts the returned comment at the top of the list, and blocks another post for 20 seconds after a
 * success.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterContentCommentList;
import com.renlavex.txtreader.asynctask.HttpAddComment;
import com.renlavex.txtreader.asynctask.HttpGetCommentList;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelComment;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 源 评论列表
 */
public class ActivityContentComments extends ActivityFrame {

	/**
	 * Extra key for the serialized item; initValues casts the value to ModelFaviriteUrl, and its
	 * id selects the comments to load and post against.
	 */
	public final static String CONTENT = "content";

	private ModelFaviriteUrl mUrl;
	private LoadMoreListView listView;
	private AdapterContentCommentList adapter;
	/**
	 * Fetched pages are appended to the end of this list and new posts are inserted at index 0,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private List<ModelComment> comments;
	/**
	 * Zero-based number of the next page to fetch. It advances only on a successful fetch, so a
	 * failed page is asked for again with the same index.
	 */
	private int pageIndex = 0;
	/**
	 * Starts at 0 and is set only after a successful post, so the first post is never throttled.
	 */
	private long lastPublishTime;// 用来统计最后一条评论的时间 禁止用户频繁提交评论

	@Override
	protected void setMyContentView() {
		this.setContentView(R.layout.activity_content_comments);
	}

	@Override
	protected void initValues() {
		mUrl = (ModelFaviriteUrl) getIntent().getSerializableExtra(CONTENT);
		comments = new ArrayList<>();
		// The adapter gets this same list instance, which is why startRequest and the post
		// callback only need to notify it after editing comments.
		adapter = new AdapterContentCommentList(comments, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("我要评论");
		tvTitle.setText("大家的评论");
		listView.getTvEmpty().setText("还没有评论\n快来第一个评论吧");
		listView.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				startRequest();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a bound account the login prompt is shown and the comment dialog never
				// opens.
				if (!BusinessUtil.isBindAccount()) {
					// 评论前需要判断一下他是否处于登录状态
					AccountManager.promptLogin(mActivityFrame);
					return;
				} else {
					showCommentDialog();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		startRequest();
	}

	private void startRequest() {
		listView.setEmptyViewPbLoading();
		HttpGetCommentList.runTask(pageIndex, 20, mUrl.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelComment>>() {

					@Override
					public void responseSuccess(List<ModelComment> mComments, HttpRequestBaseTask<List<ModelComment>> task) {
						// A page shorter than 20 means there are no more pages, so the load-more
						// footer goes away. For example, 45 comments come as 20, 20 and 5, and the
						// third page removes the footer; with exactly 40, a third request returns
						// 0 items and removes it.
						if (mComments.size() < 20) {
							listView.removeFooterLoadMore();
						} else {
							listView.addFooterLoadMore();
						}
						comments.addAll(mComments);
						adapter.notifyDataSetChanged();
						pageIndex++;
						// Switches the empty view from the loading state set at the top of
						// startRequest back to the no-comments text.
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object pAttachment) {
						// pageIndex is left unchanged here, so the refresh that follows asks for
						// the same page.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e, Object pAttachment) {
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}

					@Override
					public void responseSuccess(List<ModelComment> response) {

					}
				});
	}

	private void showCommentDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_content_comment, null);
		// Dialog width is the screen width less 40 dp. At 1080 px and density 3.0 that is 1080 −
		// 120 = 960 px.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A tap outside does not close the dialog, so typed text is not lost by accident.
		dialog.setCanceledOnTouchOutside(false);
		final EditText etComment = (EditText) view.findViewById(R.id.etComment);
		Button btnComment = (Button) view.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 20000 ms is 20 seconds since the last successful post. Failed posts never update
				// lastPublishTime, so they start no cooldown.
				if (System.currentTimeMillis() - lastPublishTime < 20000) {
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}
				String content = etComment.getText().toString();
				// Text that is only whitespace is rejected, but valid text is sent untrimmed.
				if (content.trim().length() == 0) {
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				}
				MethodsUtil.hideKeybord(view);
				showProgressDialog("正在发送数据", null);
				HttpAddComment.runTask(mUrl.getId() + "", content, new HttpRequestBaseTask.OnHttpRequestListener<ModelComment>() {

					@Override
					public void responseSuccess(ModelComment response) {
						dismissProgressDialog();
						dialog.dismiss();
						// The dialog closes only on this path. On failure or exception only the
						// progress dialog goes away, and the typed text stays for a retry.
						comments.add(0, response);
						adapter.notifyDataSetChanged();
						MethodsUtil.showToast("评论成功");
						lastPublishTime = System.currentTimeMillis();
					}

					@Override
					public void responseSuccess(ModelComment pResponseModel, HttpRequestBaseTask<ModelComment> pHttpRequestBaseTask) {
						dismissProgressDialog();
					}

					@Override
					public void responseFailed(ModelHttpFailed pModelHttpFailed, Object pAttachment) {
						dismissProgressDialog();
					}

					@Override
					public void responseException(Exception pException, Object pAttachment) {
						dismissProgressDialog();
					}
				});
			}
		});
		dialog.show();
	}
}
