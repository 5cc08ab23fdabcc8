/*
 * Lets the user write and send a reply to a private message passed in through the intent extra
 * MESSAGE. The send button checks the text and calls startReply. startReply sends only when the
 * message type is 2, and it posts a topic reply built from the message's floor, topic id, sender
 * id, nickname and content. The progress dialog and the callbacks share mAddTopicReply. Callbacks
 * act only while that field still holds the running task, so cancelling the dialog (which nulls
 * it) makes any later result be ignored.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpAddTopicReply;
import com.renlavex.txtreader.model.ModelMessagePrivate;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.util.MethodsUtil;

/**
 * 回复消息页面
 */
public class ActivityReplyMessage extends ActivityFrame {
	/**
	 * 要回复的消息对象
	 */
	public static final String MESSAGE = "message";

	private ModelMessagePrivate message;
	private EditText etContent;
	private TextView tvWordCount;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_reply_message);
	}

	@Override
	protected void initValues() {
		// The cast assumes the caller stored a ModelMessagePrivate under MESSAGE, and startReply
		// reads this field without a null check.
		message = (ModelMessagePrivate) getIntent().getSerializableExtra(MESSAGE);
	}

	@Override
	protected void initViews() {
		etContent = (EditText) findViewById(R.id.etContent);
		tvWordCount = (TextView) findViewById(R.id.tvWordCount);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("回复消息");
		btnRight.setText("发 送");
		btnRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setListeners() {
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// 设置字数
				tvWordCount.setText(arg0.toString().length() + "/200");
			}
		});
		// 回复
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero-length text is rejected, so anything else, including text of spaces,
				// goes to startReply unchanged.
				if (etContent.getText().toString().length() == 0) {
					MethodsUtil.showToast("内容不能为空");
					return;
				} else {
					startReply(etContent.getText().toString());
				}
			}
		});
	}

	private HttpAddTopicReply mAddTopicReply;

	/**
	 * 开始回复
	 */
	private void startReply(String content) {
		// 回复消息
		if (message.getType() == 2) {
			showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Clearing the field on cancel makes every later callback fail the identity
					// check against mAddTopicReply, so a late result neither closes the page nor
					// shows a dialog.
					mAddTopicReply = null;
				}
			});
			mAddTopicReply = HttpAddTopicReply.runTask(content, message.getFloor(), message.getTopicId() + "",
					message.getFromUserId(), message.getNickName(), message.getContent(), new HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply>() {

						@Override
						public void responseSuccess(ModelTopicReply data) {

						}

						@Override
						public void responseSuccess(ModelTopicReply data, HttpRequestBaseTask<ModelTopicReply> task) {
							if (isFinishing()) {
								return;
							}
							// This task identity check drops results from a task that was
							// cancelled or replaced.
							if (task == mAddTopicReply) {
								dismissProgressDialog();
								finish();
								MethodsUtil.showToast("回复成功");
							}
						}

						@Override
						public void responseFailed(final ModelHttpFailed failed, Object o) {
							if (isFinishing() || o != mAddTopicReply) {
								return;
							}
							dismissProgressDialog();
							// A failure with no message text only dismisses the progress dialog
							// and shows nothing to the user.
							if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
							}
						}

						@Override
						public void responseException(Exception e, Object o) {
							if (isFinishing() || o != mAddTopicReply) {
								return;
							}
							dismissProgressDialog();
							if (e != null) {
								try {
									// The text carries only the exception's class, not its
									// message.
									String value = "发布失败," + e.getClass();
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value, "知道了", null, true);
								} catch (Exception e1) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	@Override
	protected void initOver() {

	}
}
