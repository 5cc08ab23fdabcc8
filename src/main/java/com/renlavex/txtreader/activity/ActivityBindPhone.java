/*
 * Lets a signed-in user bind a phone number with an SMS-style code: the user types a number,
 * requests a code, then submits the code to bind it. Text watchers keep the clear icon, the
 * request-code label colour and the bind button's enabled state in step with the two fields.
 * Requesting a code runs an HTTP task and, on success, starts a 120-second countdown on the label
 * that blocks new requests until it ends. Both HTTP flows keep the running task in a field and
 * ignore any callback from a task that is no longer current. A successful bind updates the cached
 * user info and preference, then finishes with RESULT_OK.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpBindPhoneViaCode;
import com.renlavex.txtreader.asynctask.HttpGetPhoneCode;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

public class ActivityBindPhone extends ActivityFrame {
	private ImageView ivBack;
	private EditText etPhone, etCode;
	private Button btnBindCode;
	private TextView tvGetCode;
	private TextView tvPrompt;
	private ImageView ivClear;

	/**
	 * Ticks once per second through mHandler while mSencond is positive. From 120 it shows "120s",
	 * drops to 119 and re-posts, down to showing "1s" and dropping to 0; the next run shows the
	 * retry label and stops posting. The initial value -1 also lands in the <=0 branch, so the
	 * label is not counting while it is -1.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mSencond <= 0) {
				mSencond = 0;
				tvGetCode.setText("重新获取");
				return;
			}
			tvGetCode.setText(mSencond + "s");
			mSencond--;
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_bind_phone);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		btnBindCode = (Button) findViewById(R.id.btnBindCode);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		ivClear = (ImageView) findViewById(R.id.ivClear);
	}

	@Override
	protected void initOver() {

	}

	@Override
	protected void setValuesForViews() {
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);

		BusinessUtil.setStatusBarColor(ActivityBindPhone.this, Color.parseColor("#f3f8ff"));
		findViewById(R.id.llMyRoot).setBackgroundColor(Color.parseColor("#f3f8ff"));

		// An empty config value falls back to the built-in QQ number, so the prompt always ends
		// with some contact number.
		String shadowPhoneQQ = OnlineConfigManager.getConfigParams(mActivityFrame, "nbPhoneQq");
		String prefix = "根据《中华人民共和国网络安全法》要求，使用语音合成等互联网服务需要进行身份信息实名验证。为了你的使用体验，请尽快绑定手机号完成实名验证，感谢你的支持和理解。如收不到验证码，请先核实手机是否停机，没停机请加QQ：";
		String qq;
		if (shadowPhoneQQ.length() == 0)
			qq = "123456789";
		else
			qq = shadowPhoneQQ;
		String prompt = prefix + qq + "。";
		tvPrompt.setText(prompt);
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setListeners() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit of the phone field: the clear icon shows only for non-empty
				// text, and the request-code label is highlighted only when MethodsUtil.isPhoneNum
				// accepts the input.
				String phone = etPhone.getText().toString();
				if (phone.length() > 0) {
					ivClear.setVisibility(View.VISIBLE);
				} else {
					ivClear.setVisibility(View.GONE);
				}
				if (MethodsUtil.isPhoneNum(phone)) {
					tvGetCode.setTextColor(MyApp.mInstance.getResources().getColor(R.color.selected_color));
				} else {
					tvGetCode.setTextColor(Color.parseColor("#888888"));
				}
				// The same enable rule appears in both watchers, because an edit to either field
				// can change it. Enabling needs only two non-empty fields; the real format checks
				// happen on click.
				String code = etCode.getText().toString();
				if (phone.length() > 0 && code.length() > 0)
					btnBindCode.setEnabled(true);
				else
					btnBindCode.setEnabled(false);
			}
		});

		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String phone = etPhone.getText().toString();
				String code = etCode.getText().toString();
				if (phone.length() > 0 && code.length() > 0)
					btnBindCode.setEnabled(true);
				else
					btnBindCode.setEnabled(false);
			}
		});

		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				// A code request is ignored while the countdown is still running.
				if (mSencond > 0) {
					return;
				}
				String phone = etPhone.getText().toString();
				if (!MethodsUtil.isPhoneNum(phone)) {
					MethodsUtil.showCenterToast("请输入正确的手机号");
					return;
				}
				startRequestCode(phone, 0);
			}
		});

		btnBindCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				final String phone = etPhone.getText().toString();
				if (!MethodsUtil.isPhoneNum(phone)) {
					MethodsUtil.showCenterToast("请输入正确的手机号");
					return;
				}
				String code = etCode.getText().toString();
				// The code must be exactly six characters; "12345" or "1234567" shows the toast
				// and sends nothing.
				if (code.length() != 6) {
					MethodsUtil.showCenterToast("请输入正确的验证码");
					return;
				}
				MethodsUtil.hideKeybord(mActivityFrame);
				startBindCode(phone, code);
			}
		});

		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = etPhone.getText().toString();
				if (input.length() > 0) {
					// Clearing the text fires the phone watcher, which hides this icon and
					// disables the bind button.
					etPhone.setText("");
				}
			}
		});
	}

	// seconds left before a new code may be requested
	private int mSencond = -1;
	/**
	 * Each field holds the task whose callbacks still count. Cancelling the progress dialog nulls
	 * it, so a late response from that task fails the identity check and is dropped.
	 */
	private HttpGetPhoneCode mHttpGetPhoneCode;
	private HttpBindPhoneViaCode mHttpBindPhoneViaCode;

	@Override
	public void onBackPressed() {
		// Leaving always asks first. Confirming sets RESULT_OK even though nothing was bound, and
		// the second button just closes the dialog.
		DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要退出绑定吗？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityBindPhone.this.setResult(RESULT_OK);
				ActivityBindPhone.this.finish();
			}
		}, "点错了", null, true);
	}

	/**
	 * nGetType is passed through to HttpGetPhoneCode unchanged. The click handler sends 0, and the
	 * retry dialog below resends the same phone with 1.
	 */
	private void startRequestCode(final String phone, final int nGetType) {
		showProgressDialog("正在发送请求...", true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpGetPhoneCode = null;
			}
		});
		mHttpGetPhoneCode = HttpGetPhoneCode.runTask(phone, nGetType, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(final String result, HttpRequestBaseTask<String> task) {
				if (isFinishing())
					return;
				// Stops a response from an earlier or cancelled request from closing the dialog or
				// restarting the countdown.
				if (mHttpGetPhoneCode != task) {
					return;
				}
				dismissProgressDialog();
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves the label ready for another try.
				mSencond = 120;
				mHandler.post(mRunnable);
			}

			@Override
			public void responseFailed(final ModelHttpFailed failed, Object object) {
				if (isFinishing())
					return;
				if (mHttpGetPhoneCode != object) {
					return;
				}
				dismissProgressDialog();
				// A failure without a message only dismisses the progress dialog, so the user sees
				// no explanation.
				if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
					// An error code of "1" shows the server message as a yes/no question; "yes"
					// calls this method again with type 1. Any other code shows the message with a
					// single button.
					if (failed.getErrorCode() != null && failed.getErrorCode().equals("1")) {
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", failed.getValue(), "是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startRequestCode(phone, 1);
							}
						}, "否", null, true);
						return;
					}
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(final Exception e, Object object) {
				if (isFinishing())
					return;
				if (mHttpGetPhoneCode != object) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					// Only the exception's class name is shown, appended to a fixed failure
					// prefix.
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "获取失败," + String.valueOf(e.getClass()), "知道了", null, true);
				}
			}

			@Override
			public void responseSuccess(String authCode) {

			}
		});
	}

	/**
	 * The bind button calls this only after the phone passes isPhoneNum and the code is six
	 * characters long. Its callbacks follow the same current-task guard as startRequestCode.
	 */
	private void startBindCode(final String phone, String code) {
		showProgressDialog("正在发送请求...", true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpBindPhoneViaCode = null;
			}
		});
		mHttpBindPhoneViaCode = HttpBindPhoneViaCode.runTask(phone, code, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(final String result, HttpRequestBaseTask<String> task) {
				if (isFinishing())
					return;
				if (mHttpBindPhoneViaCode != task) {
					return;
				}
				dismissProgressDialog();
				// Both the in-memory user info and the stored "nBPhone" preference are set to 0,
				// so later reads from either source agree after the bind.
				AccountManager.getInstance().getUserInfo().setNBPhone(0);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("nBPhone", 0);
				ActivityBindPhone.this.setResult(RESULT_OK);
				finish();
			}

			@Override
			public void responseFailed(final ModelHttpFailed failed, Object object) {
				if (isFinishing())
					return;
				if (mHttpBindPhoneViaCode != object) {
					return;
				}
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(final Exception e, Object object) {
				if (isFinishing())
					return;
				if (mHttpBindPhoneViaCode != object) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "绑定失败," + String.valueOf(e.getClass()), "知道了", null, true);
				}
			}

			@Override
			public void responseSuccess(String authCode) {

			}
		});
	}
}
