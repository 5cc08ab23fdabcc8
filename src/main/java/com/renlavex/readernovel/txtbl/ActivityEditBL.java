/*
 * Lets the user edit a book list's title, keywords, description and open flag, starting from the
 * ModelBL passed in the intent extra under BL. The form is filled from that model. The submit
 * button runs local checks and then sends one HttpEditBL request, and only callbacks whose task
 * still equals mHttpEditBL may touch the screen. On success the same model object is updated with
 * the submitted values and handed back as the RESULT_OK extra, so the caller gets the edited list
 * without reloading it.
 */
package com.renlavex.readernovel.txtbl;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.model.ModelIllegalPos;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityEditBL extends ActivityFrame {

	public static final String BL = "bl";
	private TextView tvTitleWordCount, tvOpen, tvDescpWordCount;
	private EditText etTitle, etKeywords, etDescp;

	private ModelBL mBL;
	/**
	 * Task of the request in flight. It is set when submit starts a request and cleared when the
	 * progress dialog is cancelled, so the callbacks compare against it to drop cancelled or stale
	 * responses.
	 */
	private HttpEditBL mHttpEditBL;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.txtbl_booklist_activity_edit);
	}

	@Override
	protected void initValues() {
		mBL = (ModelBL) getIntent().getSerializableExtra(BL);
	}

	@Override
	protected void initViews() {
		tvOpen = (TextView) findViewById(R.id.tvOpen);
		tvTitleWordCount = (TextView) findViewById(R.id.tvTitleWordCount);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etKeywords = (EditText) findViewById(R.id.etKeywords);
		tvDescpWordCount = (TextView) findViewById(R.id.tvDescpWordCount);
		etDescp = (EditText) findViewById(R.id.etDescp);
	}

	@Override
	protected void setValuesForViews() {
		etTitle.setText(mBL.getTitle());
		// Places the cursor after the existing title instead of at its start.
		etTitle.setSelection(etTitle.getText().toString().length());

		etKeywords.setText(mBL.getKeywords());
		etDescp.setText(mBL.getDescp());

		// The tag, not the drawable, holds the checkbox state that the click listener and submit
		// read. An open value of 0 shows as checked with tag "1"; any other value shows as
		// unchecked with tag "0".
		if (mBL.getOpen() == 0) {
			tvOpen.setTag("1");
			tvOpen.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvOpen.setTag("0");
			tvOpen.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
		}
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				submit();
			}
		});
		etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows the current length over the displayed limit, e.g. 5 characters reads
				// "5/20". It updates only after an edit and only displays the count; submit checks
				// just the 2-character minimum.
				tvTitleWordCount.setText(etTitle.getText().toString().length()
						+ "/20");
			}
		});
		etDescp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The same display-only counter for the description, e.g. 37 characters reads
				// "37/1000".
				tvDescpWordCount.setText(etDescp.getText().toString().length()
						+ "/1000");
			}
		});
		tvOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the tag and the icon together, so the tag that submit reads always matches
				// what the user sees.
				if (tvOpen.getTag().equals("0")) {
					tvOpen.setTag("1");
					tvOpen.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvOpen.setTag("0");
					tvOpen.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.checkbox_unselected, 0, 0, 0);
				}

			}
		});
	}

	private void submit() {
		final String title = etTitle.getText().toString();
		final String keywords = etKeywords.getText().toString();
		final String descp = etDescp.getText().toString();
		// Length is counted in chars, so an empty field or a one-character title stops here before
		// any sensitive-word check.
		if (title.length() < 2) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "标题至少2个字",
					"知道了", null, true);
			return;
		}
		ModelIllegalPos illegalPos;
		// Fields are checked in the order title, keywords, description, and the first hit returns,
		// so only one problem is reported per tap.
		illegalPos = BusinessUtil.checkIllegalContent(title);
		if (illegalPos != null) {
			// Clearing and then requesting focus before setSelection makes the field take focus,
			// so the offending span is highlighted for the user to change.
			etTitle.clearFocus();
			etTitle.requestFocus();
			etTitle.setSelection(illegalPos.getStartPos(),
					illegalPos.getEndPos());
			String message = "标题中含有'" + illegalPos.getKeyword()
					+ "'等敏感词,无法提交,请先修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了",
					null, true);
			return;
		}
		illegalPos = BusinessUtil.checkIllegalContent(keywords);
		if (illegalPos != null) {
			etKeywords.clearFocus();
			etKeywords.requestFocus();
			etKeywords.setSelection(illegalPos.getStartPos(),
					illegalPos.getEndPos());
			String message = "关键字中含有'" + illegalPos.getKeyword()
					+ "'等敏感词,无法提交,请先修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了",
					null, true);
			return;
		}
		illegalPos = BusinessUtil.checkIllegalContent(descp);
		if (illegalPos != null) {
			etDescp.clearFocus();
			etDescp.requestFocus();
			etDescp.setSelection(illegalPos.getStartPos(),
					illegalPos.getEndPos());
			String message = "介绍中含有'" + illegalPos.getKeyword()
					+ "'等敏感词,无法提交,请先修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了",
					null, true);
			return;
		}

		// Cancelling the dialog nulls mHttpEditBL, which makes the callbacks below ignore the late
		// result.
		showProgressDialog("正在提交...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpEditBL = null;
			}
		});
		// Full-width commas become ASCII commas, e.g. "a，b" becomes "a,b"; this normalized string
		// is both sent and stored on mBL.
		final String key = keywords.replace("，", ",");
		// This inverts the mapping in setValuesForViews: tag "0" (unchecked) sends open 1, and tag
		// "1" (checked) sends 0. An untouched checkbox therefore sends back the original value
		// when that value was 0 or 1.
		final int open = tvOpen.getTag().equals("0") ? 1 : 0;
		final int blId = mBL.getId();
		HttpRequestBaseTask.OnHttpRequestListener<String> listener = new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result,
					HttpRequestBaseTask<String> task) {
				// Drops the response when the activity is finishing or this task is no longer
				// mHttpEditBL, for example after the dialog was cancelled and the field set to
				// null.
				if (isFinishing() || mHttpEditBL != task) {
					return;
				}
				dismissProgressDialog();
				MethodsUtil.showToast(result);
				// Uses the values captured when submit was tapped, not the current field text.
				mBL.setTitle(title);
				mBL.setDescp(descp);
				mBL.setKeywords(key);
				mBL.setOpen(open);
				Intent intent = new Intent();
				intent.putExtra(BL, mBL);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void responseSuccess(String result) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if (isFinishing() || mHttpEditBL != task) {
					return;
				}
				dismissProgressDialog();
				// A failure with no message text closes the progress dialog silently.
				if (failed == null || failed.getValue() == null
						|| failed.getValue().length() <= 0) {
					return;
				}
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
						failed.getValue(), "知道了", null, true);
			}

			@Override
			public void responseException(Exception e, Object task) {
				if (isFinishing() || mHttpEditBL != task) {
					return;
				}
				dismissProgressDialog();
				if (e == null) {
					return;
				}
				// The message names only the exception's class, as produced by Class.toString(),
				// e.g. "class java.net.SocketTimeoutException".
				String message = "提交失败," + e.getClass();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
						"知道了", null, true);
			}
		};
		// The returned task is stored here, after the listener is built; all callbacks compare
		// against this field.
		mHttpEditBL = HttpEditBL.runTask(open, title, descp, key, blId,
				listener);

	}

	@Override
	protected void initOver() {

	}

}
