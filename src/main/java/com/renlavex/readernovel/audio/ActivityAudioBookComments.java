/*
 * Shows a paged list of comments for one audio book and lets the user post a new rated comment.
 * The book arrives as an Intent extra. initOver loads the first page, and each later page comes
 * from the list's load-more callback; both go through startRequest and share pageIndex. Loaded
 * comments go into a list that the adapter reads directly, so every change is followed by
 * notifyDataSetChanged. The comment dialog uses the score field, the 20-second cooldown in
 * lastPublishTime and the mAddBookComment handle, which decides which network response may still
 * change the UI.
 */
package com.renlavex.readernovel.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityReplyComment;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.http.HttpAddAudioBookComment;
import com.renlavex.readernovel.audio.http.HttpGetAudioBookCommentList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表页面
 * 
 */
public class ActivityAudioBookComments extends ActivityFrame {

	/**
	 * Key of the Intent extra holding the ModelAudioBook; book is dereferenced when the title is
	 * set and in every request, so the extra must be present.
	 */
	public static final String BOOK = "book";

	// ----控件----
	private LoadMoreListView listView;

	// ----数据----
	private ModelAudioBook book;
	/**
	 * The same list instance is handed to the adapter, so items added here appear on screen after
	 * notifyDataSetChanged; pages are appended at the end and a newly posted comment is inserted
	 * at index 0.
	 */
	private List<ModelAudioBookComment> comments;
	private AdapterAudioBookCommentsList adapter;
	/**
	 * Zero-based number of the next page to fetch; it advances only after a successful page, so
	 * after a failure a refresh asks for the same page again.
	 */
	private int pageIndex = 0;

	// ----缓存----
	/** 上一次评论的时间 */
	private long lastPublishTime;

	/** 提交评论的星级 */
	private int score;

	/** 提交评论请求 */
	private HttpAddAudioBookComment mAddBookComment;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.audio_activity_book_comments);
	}

	@Override
	protected void initValues() {
		book = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		comments = new ArrayList<ModelAudioBookComment>();
		adapter = new AdapterAudioBookCommentsList(comments, mActivityFrame);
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
		tvTitle.setText(book.getName() + "的评论");

		listView.getTvEmpty().setText("本书还没有评论\n快来第一个评论吧");
		listView.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		// Paging is driven by doLoadData, which calls startRequest with the current pageIndex.
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void doLoadData() {
				startRequest();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});

	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// Loads the first page (pageIndex 0) once the screen is set up.
		startRequest();
	}

	private void startRequest() {
		// The empty view shows a loading state while the request runs.
		listView.setEmptyViewPbLoading();
		// Asks for page pageIndex with 20 items for this book; the response callbacks below update
		// the list.
		HttpGetAudioBookCommentList.runTask(pageIndex, 20, book.getId(),
				0,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookComment>>() {
					@Override
					public void responseSuccess(List<ModelAudioBookComment> result) {
					}

					@Override
					public void responseSuccess(List<ModelAudioBookComment> result, HttpRequestBaseTask<List<ModelAudioBookComment>> task) {
						// The response can arrive after the activity has started finishing, so
						// views are left alone in that case.
						if (isFinishing()) {
							return;
						}
						// A full page means more may follow, so the load-more footer stays; for
						// example 13 results remove the footer and stop further paging.
						if (result.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}

						// The task is the HttpGetAudioBookCommentList started above, so the cast
						// holds; whenever it reports hot comments, they are added ahead of this
						// page's results.
						if (((HttpGetAudioBookCommentList) task).getHotComments() != null && ((HttpGetAudioBookCommentList) task).getHotComments().size() > 0) {
							comments.addAll(((HttpGetAudioBookCommentList) task).getHotComments());
						}
						comments.addAll(result);
						adapter.notifyDataSetChanged();
						// Advanced only here, so the next doLoadData requests the following page.
						pageIndex++;
						// Switches the empty view back to its text state, which shows only while
						// the list has no items.
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object task) {
						if (isFinishing()) {
							return;
						}
						// On failure the refresh UI is shown and pageIndex stays as it was, so a
						// retry asks for the same page.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception exception, Object task) {
						if (isFinishing()) {
							return;
						}
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}
				});
	}

	/**
	 * 显示评论弹窗
	 */
	private void showCommentDialog() {
		// Reset each time the dialog opens; if no star is tapped, the comment is submitted with
		// score 0.
		score = 0;
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		final View rootView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_comment, null);
		int screenWidth = MethodsUtil.getScreenWidth();
		// The dialog is 40dp narrower than the screen; for example a 1080px screen at density 3
		// gives 1080 - 120 = 960px.
		int width = screenWidth - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		// 控件
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		final ImageView iv1 = (ImageView) rootView.findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView) rootView.findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView) rootView.findViewById(R.id.iv3);
		final ImageView iv4 = (ImageView) rootView.findViewById(R.id.iv4);
		final ImageView iv5 = (ImageView) rootView.findViewById(R.id.iv5);
		final TextView tvPrompt = (TextView) rootView.findViewById(R.id.tvPrompt);
		final EditText etComment = (EditText) rootView.findViewById(R.id.etComment);
		final TextView tvWordCount = (TextView) rootView.findViewById(R.id.tvWordCount);

		// 数据
		tvTitle.setText(book.getName());
		tvPrompt.setText("你想给这部作品打几分?");
		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 1200, for example "35／1200"; the counter only
				// displays the length and does not cut the text.
				tvWordCount.setText(etComment.getText().toString().length() + "／1200");
			}
		});

		// 监听
		iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each star sets score to its position (1 to 5) and lights every star up to
				// itself. The prompt speaks of a ten-point grade, twice the star count.
				score = 1;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_off);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("两分差评,太垃圾了");
			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 2;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("四分中评,差强人意,不怎么好");
			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 3;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("六分中评,还行,将就看");
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 4;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("八分好评,不错,我喜欢");
			}
		});
		iv5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 5;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_on);
				tvPrompt.setText("十分好评,非常好,极力点赞");
			}
		});

		Button btnComment = (Button) rootView.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止连续评论
				if ((System.currentTimeMillis() - lastPublishTime) < 20 * 1000) {
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}

				String comment = etComment.getText().toString();
				// Text made only of whitespace counts as empty.
				if (comment.trim().length() == 0) {
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				}
				MethodsUtil.hideKeybord(rootView);

				// The login check comes after validation, so the typed text stays in the
				// still-open dialog while the user is asked to log in.
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}

				// Cancelling the progress dialog clears mAddBookComment, so the identity checks in
				// the callbacks ignore the late response.
				showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mAddBookComment = null;
					}
				});
				// Keeping the returned task lets the callbacks tell whether they belong to the
				// current request; a newer submission replaces it.
				mAddBookComment = HttpAddAudioBookComment.runTask(book.getId() + "", 0, comment,
						score, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookComment>() {
							@Override
							public void responseSuccess(ModelAudioBookComment newComment, HttpRequestBaseTask<ModelAudioBookComment> task) {
								// On success only, the dialog closes, the new comment appears at
								// the top without reloading, and the cooldown clock starts.
								if (task == mAddBookComment && !isFinishing()) {
									dismissProgressDialog();
									dialog.dismiss();
									comments.add(0, newComment);
									adapter.notifyDataSetChanged();
									MethodsUtil.showToast("评论成功");
									lastPublishTime = System.currentTimeMillis();
								}
							}

							@Override
							public void responseSuccess(ModelAudioBookComment result) {
							}

							@Override
							public void responseFailed(ModelHttpFailed failed, Object task) {
								if (task == mAddBookComment && !isFinishing()) {
									dismissProgressDialog();
									// A server message is shown only when it is non-empty; either
									// way the comment dialog stays open so the user can resend.
									if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
										DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
									}
								}
							}

							@Override
							public void responseException(Exception exception, Object task) {
								if (task == mAddBookComment && !isFinishing()) {
									dismissProgressDialog();
									if (exception != null) {
										// The message includes the exception's class, not its
										// text.
										String s = "发布失败," + String.valueOf(exception.getClass());
										DialogUtil.showOneButtonDialog(mActivityFrame, "提示", s, "知道了", null, true);
									}
								}
							}
						});
			}
		});

		dialog.show();
	}

	/**
	 * Lets other code read the cooldown timestamp or set it in advance.
	 */
	public long getLastPublishTime() {
		return lastPublishTime;
	}

	public void setLastPublishTime(long lastPublishTime) {
		this.lastPublishTime = lastPublishTime;
	}

	/**
	 * Action sheet for one comment. "查看回复" opens ActivityReplyComment with the book and the
	 * comment as extras, and delete asks for confirmation first. The blacklist and top entries are
	 * made visible, but no listeners are attached to them here.
	 */
	private void showAddBlackListDialog(final ModelAudioBookComment comment) {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View rootView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		int screenWidth = MethodsUtil.getScreenWidth();
		int width = screenWidth - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvConversation = (TextView) rootView.findViewById(R.id.tvConversation);
		TextView tvAddBlackList = (TextView) rootView.findViewById(R.id.tvAddBlackList);
		TextView tvTop = (TextView) rootView.findViewById(R.id.tvTop);
		TextView tvDelComment = (TextView) rootView.findViewById(R.id.tvDelComment);
		ImageView ivLine2 = (ImageView) rootView.findViewById(R.id.ivLine2);
		ImageView ivLine3 = (ImageView) rootView.findViewById(R.id.ivLine3);
		ImageView ivLine4 = (ImageView) rootView.findViewById(R.id.ivLine4);

		tvConversation.setText("查看回复");
		tvAddBlackList.setVisibility(View.VISIBLE);
		tvTop.setVisibility(View.VISIBLE);
		ivLine2.setVisibility(View.VISIBLE);
		tvDelComment.setVisibility(View.VISIBLE);
		ivLine3.setVisibility(View.VISIBLE);
		ivLine4.setVisibility(View.VISIBLE);
		tvConversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
				intent.putExtra("book", book);
				intent.putExtra("comment", comment);
				startActivity(intent);
			}
		});
		tvDelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 显示对话框
				String commentStr = comment.getComment();
				String s;
				// Long text is cut to 20 chars plus "..." for the prompt; for example a 30-char
				// comment shows its first 20 chars. A null comment is concatenated as "null".
				if (commentStr != null && commentStr.length() > 20) {
					commentStr = commentStr.substring(0, 20) + "...";
				}
				s = "你确定要删除\"" + commentStr + "\"这条评论吗?\n删除后无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", s, "取消", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button starts the delete; the cancel button is given no
						// listener.
						startDeleteCommentRequest(comment);
					}
				}, true);
			}
		});
		TextView tvCancel = (TextView) rootView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void startDeleteCommentRequest(final ModelAudioBookComment comment) {

	}
}
