/*
 * Shows one book comment with its replies and lets the user post a reply, praise the comment, or
 * choose which reply to answer. initValues creates the shared replys list and adapter, and
 * initViews finds the header views; setListeners and setAdapters use both, so those two must run
 * first. startRequest loads pages of replies into replys, which the adapter draws below the
 * comment header. Sending passes an empty check, an illegal-content check and
 * BusinessUtil.checkNBPhone before startReplyRequest posts the text. The post goes to the target
 * held in replyFloor, replyUserId, replyUserName and replyContentSimple, which a header tap or
 * updateReplyFloor sets.
 */
package com.renlavex.readernovel.activity;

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
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterCommentReplyList;
import com.renlavex.readernovel.asynctask.HttpAddBookCommentReply;
import com.renlavex.readernovel.asynctask.HttpGetCommentReplyList;
import com.renlavex.readernovel.asynctask.HttpPraiseComment;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.RateControl;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookComment;
import com.renlavex.readernovel.model.ModelCommentReply;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.PreferencesUtilPraiseComment;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.model.ModelIllegalPos;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityReplyComment extends ActivityFrame
{
	/**
	 * Intent extra keys: BOOK carries the ModelBook and COMMENT the full ModelBookComment;
	 * COMMENT_ID is read only when COMMENT is absent.
	 */
	public static final String BOOK = "book";
	public static final String COMMENT = "comment";
	public static final String COMMENT_ID = "commentId";
	/**
	 * onActivityResult acts on this request code only when the result is RESULT_OK.
	 */
	public static final int REQUEST_CODE_CONV = 17;

	/**
	 * Latest reply-post task. Each callback compares its task against this field, so a result that
	 * arrives after the progress dialog was cancelled (which nulls the field) is dropped.
	 */
	private HttpAddBookCommentReply mAddCommentReply;

	private Button btnSend;
	private EditText etContent;
	private LoadMoreListView listView;
	private TextView tvLimit;

	/**
	 * Next page to fetch; it advances only after a successful load, so a failed load retries the
	 * same page.
	 */
	private int pageIndex = 0;
	/**
	 * Floor 0 means the original comment. At start the floor is 0 while the user id, name and
	 * content are unset, and the header tap returns early at floor 0, so those fields are first
	 * filled when a floor is chosen.
	 */
	private int replyFloor;
	private int replyUserId;
	private String replyUserName;
	private String replyContentSimple;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_comment_reply);
	}

	@Override
	protected void initValues()
	{
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
		mComment = (ModelBookComment) getIntent()
				.getSerializableExtra(COMMENT);
		// When only COMMENT_ID is given, mComment stays null, so the header stays blank and praise
		// and header taps return early.
		if (mComment != null)
			commentId = mComment.getId();
		else
			commentId = getIntent().getIntExtra(COMMENT_ID, 0);

		// The adapter reads this same list, so paging and posting only append to it and then
		// notify the adapter.
		replys = new ArrayList<ModelCommentReply>();
		adapter = new AdapterCommentReplyList(replys, mActivityFrame);
	}

	@Override
	protected void initViews()
	{
		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvLimit = (TextView) findViewById(R.id.tvLimit);
		listView = (LoadMoreListView) findViewById(R.id.listView);

		View header = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_comment_reply_list_header, null);
		tvComment = (TextView) header.findViewById(R.id.tvComment);
		tvPraiseCount = (TextView) header.findViewById(R.id.tvPraiseCount);
		tvReplyCount = (TextView) header.findViewById(R.id.tvReplyCount);
		tvPublishTime = (TextView) header.findViewById(R.id.tvPublishTime);
		tvDevice = (TextView) header.findViewById(R.id.tvDevice);
		rateControl = (RateControl) header.findViewById(R.id.rateControl);

		// The header takes list position 0, shifting every reply position by one.
		listView.addHeaderView(header);
	}

	@Override
	protected void setValuesForViews()
	{
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("回复列表");

		if (mComment == null)
			return;

		tvComment.setText(mComment.getComment().trim());
		tvPublishTime.setText(MethodsUtil.formatTimeToString(mComment
				.getPublishTime()));
		// RateControl receives twice the stored score; for example, a score of 3 is shown as 6.
		rateControl.setScore(mComment.getScore() * 2);
		tvDevice.setText(mComment.getDevice());
		tvPraiseCount.setText(mComment.getPraiseCount() + "");
		tvReplyCount.setText("回复");
	}

	@Override
	protected void setListeners()
	{
		btnSend.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String content = etContent.getText().toString();
				// The length check uses untrimmed text, so content made only of spaces still
				// passes.
				if (content.length() == 0)
				{
					MethodsUtil.showToast("请输入评论");
					return;
				}

				MethodsUtil.hideKeybord(mActivityFrame);
				// A non-null result gives the span and keyword of flagged text; that span is
				// selected in the field so the user can see what to change.
				ModelIllegalPos pos = BusinessUtil
						.checkIllegalContent(etContent.getText().toString());

				if (pos != null)
				{
					etContent.clearFocus();
					etContent.requestFocus();
					etContent.setSelection(pos.getStartPos(), pos.getEndPos());
					String msg = "内容中含有'" + pos.getKeyword() + "'等敏感词,无法发布,请先修改!";
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg,
							"知道了", null, true);
					return;
				}

				// A true result from checkNBPhone abandons the send, and this listener shows no
				// message of its own.
				if (BusinessUtil.checkNBPhone(mActivityFrame))
					return;

				startReplyRequest(content);
			}
		});

		etContent.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The counter appears once the length reaches 150 (200 minus 50). For example, 160
				// characters shows "160/200" and 149 hides it; the limit is only displayed here,
				// not enforced.
				int limit = 200;
				int len = etContent.getText().toString().length();
				if (len >= (limit - 50))

				{
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(len + "/" + limit);
				} else
				{
					tvLimit.setVisibility(View.GONE);
				}
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{

			}

			@Override
			public void doLoadData()
			{
				// Each load-more request fetches the page at the current pageIndex.
				startRequest();
			}
		});

		tvPraiseCount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mComment == null)
					return;

				// 判断该评论是否已经赞过了
				if (PreferencesUtilPraiseComment.getInstance(mActivityFrame)
						.getInt(mComment.getId() + "") == 1)
				{
					MethodsUtil.showToast("已经赞过了");
					return;
				}

				// The praise is applied before the request: the id is marked in preferences and
				// the count goes up, so a second tap hits the check above.
				PreferencesUtilPraiseComment.getInstance(mActivityFrame).putInt(
						mComment.getId() + "", 1);
				mComment.setPraiseCount(mComment.getPraiseCount() + 1);
				tvPraiseCount.setText(mComment.getPraiseCount() + "");
				HttpPraiseComment.runTask(mComment.getId(),
						new HttpRequestBaseTask.OnHttpRequestListener<String>()
						{
							@Override
							public void responseSuccess(String t)
							{

							}

							@Override
							public void responseFailed(ModelHttpFailed failed,
									Object task)
							{
								// 恢复状态
								PreferencesUtilPraiseComment
										.getInstance(mActivityFrame).remove(mComment.getId() + "");
								// On failure the preference mark and the count increment are both
								// undone, so the user can praise again.
								mComment.setPraiseCount(mComment.getPraiseCount() - 1);
								tvPraiseCount.setText(mComment.getPraiseCount() + "");
							}

							@Override
							public void responseException(Exception e,
									Object task)
							{
								// 恢复状态
								PreferencesUtilPraiseComment
										.getInstance(mActivityFrame).remove(mComment.getId() + "");
								mComment.setPraiseCount(mComment.getPraiseCount() - 1);
								tvPraiseCount.setText(mComment.getPraiseCount() + "");
							}

							@Override
							public void responseSuccess(String t,
									HttpRequestBaseTask<String> task)
							{

							}
						});
			}
		});

		tvReplyCount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The target returns to the original comment only when a floor was chosen; a tap
				// while already on floor 0 does nothing.
				if (replyFloor == 0 || mComment == null)
					return;

				replyFloor = 0;
				replyContentSimple = mComment.getComment();
				replyUserName = mComment.getDevice();
				replyUserId = mComment.getUserId();
				etContent.setHint("回复楼主");
				etContent.setText("");
				MethodsUtil.showToast("回复楼主");
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// -1是因为头部
				if (position < replys.size() + 1 && position >= 1)
					showAddBlackListDialog(replys.get(position - 1));
			}
		});
	}

	@Override
	protected void setAdapters()
	{
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver()
	{
		startRequest();
	}

	private void startReplyRequest(String content)
	{
		// Cancelling the dialog nulls mAddCommentReply, so the identity checks in the callbacks
		// discard any later result.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				mAddCommentReply = null;
			}
		});

		mAddCommentReply = HttpAddBookCommentReply.runTask(mBook.getBookId()
				+ "", content, replyFloor, commentId + "", replyUserId + "",
				replyUserName, replyContentSimple,
				new HttpRequestBaseTask.OnHttpRequestListener<ModelCommentReply>()
				{

					@Override
					public void responseSuccess(ModelCommentReply t)
					{

					}

					@Override
					public void responseSuccess(ModelCommentReply t,
							HttpRequestBaseTask<ModelCommentReply> task)
					{
						// The task-aware success callback holds the logic; it is dropped once the
						// activity is finishing or the task is no longer current.
						if (isFinishing() || task != mAddCommentReply)
							return;

						// The returned reply is appended locally rather than reloading, so
						// pageIndex does not change.
						replys.add(t);
						adapter.notifyDataSetChanged();
						etContent.setText("");
						dismissProgressDialog();
						MethodsUtil.showToast("回复成功");
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object task)
					{
						if (isFinishing() || task != mAddCommentReply)
							return;

						dismissProgressDialog();
						// A dialog appears only when the server message is non-empty; otherwise
						// the progress dialog just closes.
						if (failed != null && failed.getValue() != null
								&& failed.getValue().length() > 0)
						{
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", failed.getValue(), "知道了", null, true);
						}
					}

					@Override
					public void responseException(Exception e, Object task)
					{
						if (isFinishing() || task != mAddCommentReply)
							return;

						dismissProgressDialog();
						if (e != null)
						{
							// The message shows only the exception class, not its message.
							String msg = "发布失败," + e.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", msg, "知道了", null, true);
						}
					}
				});
	}

	private void startRequest()
	{
		listView.setEmptyViewPbLoading();
		HttpGetCommentReplyList.runTask(pageIndex, 20, commentId,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCommentReply>>()
				{

					@Override
					public void responseSuccess(List<ModelCommentReply> t)
					{

						// The page size is 20. A full page adds the load-more footer; for example,
						// 12 results removes it, ending paging.
						if (t.size() >= 20)
							listView.addFooterLoadMore();
						else
							listView.removeFooterLoadMore();

						replys.addAll(t);
						adapter.notifyDataSetChanged();

						pageIndex++;
						listView.setEmptyViewNone();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object task)
					{
						// Failure and exception handling both offer refresh and leave pageIndex
						// and replys untouched, so a retry asks for the same page.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e, Object task)
					{
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}

					@Override
					public void responseSuccess(List<ModelCommentReply> t,
							HttpRequestBaseTask<List<ModelCommentReply>> task)
					{

					}
				});
	}

	public void updateReplyFloor(ModelCommentReply reply)
	{
		// Choosing the floor already targeted is a no-op, which keeps any draft text.
		if (replyFloor == reply.getFloor())
		{
			return;
		}

		replyFloor = reply.getFloor();
		replyUserId = reply.getUserId();
		replyContentSimple = reply.getContent();
		replyUserName = reply.getDevice();

		// Switching to a new floor clears the draft so it isn't sent to the wrong target.
		etContent.setText("");
		etContent.setHint("回复" + replyFloor + "楼");
		MethodsUtil.showToast("回复" + replyFloor + "楼");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_CONV && resultCode == RESULT_OK)
		{
			// The conversation screen returns the chosen reply under the "reply" key, the same key
			// this activity uses to send it.
			ModelCommentReply reply = (ModelCommentReply) data
					.getSerializableExtra("reply");
			updateReplyFloor(reply);
		}
	}

	private void showAddBlackListDialog(final ModelCommentReply reply)
	{
		// Only replies that themselves answer a floor (getReplyFloor not 0) open the action
		// dialog.
		if (reply.getReplyFloor() == 0)
			return;

		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_dialog_add_blacklist, null);
		// The dialog width is the screen width minus 40dp; for example, 1080px at density 3 gives
		// 960px.
		int screeenWidth = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(screeenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setCanceledOnTouchOutside(false);

		TextView tvConversation = (TextView) view
				.findViewById(R.id.tvConversation);
		View line1 = view.findViewById(R.id.ivLine1);

		if (reply.getReplyFloor() == 0)
		{
			tvConversation.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}

		tvConversation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();

				Intent intent = new Intent(mActivityFrame,
						ActivityCommentReplyConversation.class);
				// The chosen reply goes to the conversation screen, whose result comes back
				// through onActivityResult and updateReplyFloor.
				intent.putExtra("reply", reply);
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});

		TextView tvAddBlackList = (TextView) view
				.findViewById(R.id.tvAddBlackList);
		View line2 = view.findViewById(R.id.ivLine1);
		// The blacklist option and a separator are hidden, so the dialog offers only the
		// conversation and cancel rows.
		tvAddBlackList.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);

		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private ModelBook mBook;
	private ModelBookComment mComment;

	private RateControl rateControl;
	private TextView tvComment;
	private TextView tvPraiseCount;
	private TextView tvReplyCount;
	private TextView tvPublishTime;
	private TextView tvDevice;

	/**
	 * Taken from mComment or the COMMENT_ID extra (0 if neither is present), and used both to
	 * fetch replies and to post a new one.
	 */
	private int commentId;

	private List<ModelCommentReply> replys;
	private AdapterCommentReplyList adapter;
}
