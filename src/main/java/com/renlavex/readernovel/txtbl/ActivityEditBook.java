/*
 * Lets a signed-in user edit the description attached to one book in a book list, given as a
 * ModelBLBook under the BOOK extra. The submit button checks the account binding, then sensitive
 * words, then asks for confirmation. Only after that does startRequest send an HttpEditBook
 * request. On success the new description is returned under the "descp" extra with RESULT_OK.
 */
package com.renlavex.readernovel.txtbl;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelIllegalPos;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityEditBook extends ActivityFrame {
	public static final String BOOK = "book";

	private ImageView ivBookCover;
	private TextView tvBookTitle, tvAuthor;
	private EditText etDescp;
	private Button btnSubmit;

	private ModelBLBook mBLBook;
	/**
	 * Task in flight. It is cleared when the progress dialog is cancelled, so the success callback
	 * can recognise a cancelled request.
	 */
	private HttpEditBook mHttpEditBook;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.txtbl_booklist_activity_edit_book);
	}

	@Override
	protected void initValues() {
		mBLBook = (ModelBLBook) getIntent().getSerializableExtra(BOOK);

	}

	@Override
	protected void initViews() {
		ivBookCover = (ImageView) findViewById(R.id.ivBookCover);
		tvBookTitle = (TextView) findViewById(R.id.tvBookTitle);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);

		etDescp = (EditText) findViewById(R.id.etDescp);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
	}

	@Override
	protected void setValuesForViews() {
		MethodsUtil.setBookCoverImage(mBLBook.getBook().getBookName(), mBLBook
				.getBook().getBookCover(), ivBookCover);
		tvBookTitle.setText(mBLBook.getBook().getBookName());
		// The author name is shown with a suffix appended after a space.
		tvAuthor.setText(mBLBook.getBook().getAuthor() + " 著");

		ivBookCover.setVisibility(View.VISIBLE);
		tvAuthor.setVisibility(View.VISIBLE);
		tvBookTitle.setVisibility(View.VISIBLE);
		etDescp.setText(mBLBook.getDescp());
		// Moves the cursor to the end of the existing description.
		etDescp.setSelection(etDescp.getText().toString().length());
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setListeners() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An unbound account gets the login prompt, and nothing is checked or sent.
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				ModelIllegalPos illegalPos = BusinessUtil
						.checkIllegalContent(etDescp.getText().toString());
				if (illegalPos != null) {
					etDescp.clearFocus();
					etDescp.requestFocus();
					// Selects the matched span so the user can see what to change.
					etDescp.setSelection(illegalPos.getStartPos(),
							illegalPos.getEndPos());
					String message = "说点什么中含有'" + illegalPos.getKeyword()
							+ "'等敏感词,无法提交,请先修改!";
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							message, "知道了", null, true);
					return;
				}
				// The request starts only from the confirm button; the cancel button does nothing.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
						"你确定要提交吗？", "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startRequest();
							}
						}, "取消", null, true);
			}
		});

	}

	private void startRequest() {
		showProgressDialog("正在提交数据", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpEditBook = null;
			}
		});
		// The description text is read at this moment for the request.
		mHttpEditBook = HttpEditBook.runTask(mBLBook.getId(), etDescp.getText()
				.toString(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result,
					HttpRequestBaseTask<String> task) {
				// Dropped if the activity is finishing or this task is no longer mHttpEditBook,
				// e.g. after the dialog was cancelled.
				if (isFinishing() || mHttpEditBook != task) {
					return;
				}
				dismissProgressDialog();
				MethodsUtil.showToast(result + "");
				Intent intent = new Intent();
				// The returned description is read from the field again when the response arrives,
				// not taken from the string sent in the request.
				intent.putExtra("descp", etDescp.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void responseSuccess(String result) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				// Failures and exceptions only close the progress dialog. No message is shown, and
				// the screen stays open for another try.
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object task) {
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void initOver() {

	}

}
