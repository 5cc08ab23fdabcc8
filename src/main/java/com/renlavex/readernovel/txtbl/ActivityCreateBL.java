/*
 * Collects a title, keywords, a description and an open checkbox, then sends HttpCreateBL with the
 * optional book id. Before sending, submit checks login, the minimum title length and sensitive
 * words in each field. The checkbox state lives in the tag of tvOpen, and submit reads it from
 * there. A current-task handle drops responses that arrive after a cancel or a newer submit.
 */
package com.renlavex.readernovel.txtbl;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelIllegalPos;
import com.renlavex.txtreader.util.MethodsUtil;

/**
 * 创建书单，字段同ActivityEditBL。带BOOK时创建后该书即在新书单中；服务器接受后RESULT_OK返回
 */
public class ActivityCreateBL extends ActivityFrame {

	/**
	 * Optional extra. When it is absent, mBook stays null and the request sends book id 0.
	 */
	public static final String BOOK = "book";
	private TextView tvTitleWordCount, tvOpen, tvDescpWordCount, tvBook;
	private EditText etTitle, etKeywords, etDescp;

	private ModelBook mBook;
	/**
	 * Handle of the in-flight create request. Cancelling the progress dialog sets it to null, so
	 * every callback of that request is ignored.
	 */
	private HttpCreateBL mHttpCreateBL;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.txtbl_booklist_activity_create);
	}

	@Override
	protected void initValues() {
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
	}

	@Override
	protected void initViews() {
		tvOpen = (TextView) findViewById(R.id.tvOpen);
		tvBook = (TextView) findViewById(R.id.tvBook);
		tvTitleWordCount = (TextView) findViewById(R.id.tvTitleWordCount);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etKeywords = (EditText) findViewById(R.id.etKeywords);
		tvDescpWordCount = (TextView) findViewById(R.id.tvDescpWordCount);
		etDescp = (EditText) findViewById(R.id.etDescp);
	}

	@Override
	protected void setValuesForViews() {
		// Counters start at zero because the text watchers update them only after the first edit.
		tvTitleWordCount.setText("0/20");
		tvDescpWordCount.setText("0/1000");
		// 新书单默认公开：tag "0"（不勾选）对应open 1，与ActivityEditBL一致
		tvOpen.setTag("0");
		tvOpen.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.checkbox_unselected, 0, 0, 0);
		if (mBook != null) {
			tvBook.setText("创建后《" + mBook.getBookName() + "》将加入此书单");
			tvBook.setVisibility(View.VISIBLE);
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
				// The title count is the string length over 20; for example, 5 characters shows
				// "5/20".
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
				tvDescpWordCount.setText(etDescp.getText().toString().length()
						+ "/1000");
			}
		});
		tvOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the tag between "0" and "1" together with its icon. The tag is the only
				// state submit reads.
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

	/**
	 * Checks run in order: bound account, title length, then sensitive words in the title,
	 * keywords and description. The first hit shows a dialog and stops, so later fields are
	 * checked only once earlier ones pass.
	 */
	private void submit() {
		// HttpCreateBL用到当前用户的openId
		if (!BusinessUtil.isBindAccount()) {
			AccountManager.promptLogin(mActivityFrame);
			return;
		}
		final String title = etTitle.getText().toString();
		final String keywords = etKeywords.getText().toString();
		final String descp = etDescp.getText().toString();
		// Counts UTF-16 chars, so an empty or one-character title is rejected and two characters
		// pass.
		if (title.length() < 2) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "标题至少2个字",
					"知道了", null, true);
			return;
		}
		ModelIllegalPos illegalPos;
		illegalPos = BusinessUtil.checkIllegalContent(title);
		if (illegalPos != null) {
			// Focus is cleared and then requested again so the field takes focus before the
			// offending range is selected.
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

		showProgressDialog("正在提交...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpCreateBL = null;
			}
		});
		// Full-width commas become ASCII commas, so "a，b" is sent as "a,b".
		final String key = keywords.replace("，", ",");
		// Tag "0" (unchecked) sends open 1 and tag "1" sends 0, so the checkbox is checked to make
		// the list non-public.
		final int open = tvOpen.getTag().equals("0") ? 1 : 0;
		// With no book passed in, 0 is sent in place of a book id.
		final int bookId = mBook == null ? 0 : mBook.getBookId();
		mHttpCreateBL = HttpCreateBL.runTask(open, title, descp, key, bookId,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result,
					HttpRequestBaseTask<String> task) {
				// Ignores the response if the screen is closing or a cancel or newer submit
				// replaced this task.
				if (isFinishing() || mHttpCreateBL != task) {
					return;
				}
				dismissProgressDialog();
				MethodsUtil.showToast(result);
				// RESULT_OK lets the caller, such as ActivityBLHasBook, reload its lists.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void responseSuccess(String result) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if (isFinishing() || mHttpCreateBL != task) {
					return;
				}
				dismissProgressDialog();
				if (failed == null || failed.getValue() == null
						|| failed.getValue().length() <= 0) {
					return;
				}
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
						failed.getValue(), "知道了", null, true);
			}

			@Override
			public void responseException(Exception e, Object task) {
				if (isFinishing() || mHttpCreateBL != task) {
					return;
				}
				dismissProgressDialog();
				// A null exception closes only the progress dialog; otherwise the dialog names the
				// exception class.
				if (e == null) {
					return;
				}
				String message = "提交失败," + e.getClass();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
						"知道了", null, true);
			}
		});
	}

	@Override
	protected void initOver() {

	}

}
