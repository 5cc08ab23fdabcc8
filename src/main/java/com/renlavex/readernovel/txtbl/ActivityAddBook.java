/*
 * Runs as a two-step form. On entry it opens the search screen for a result, shows the book that
 * comes back, then checks the recommendation text and sends HttpAddBook with the book id, the list
 * id and the text. mBook links the selection step to submit. mHttpAddBook marks the current
 * request, so stale or cancelled callbacks are dropped.
 */
package com.renlavex.readernovel.txtbl;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 向书单(BL)中加书：先到ActivitySearchResultForBL搜索选书，再写推荐语提交，成功后RESULT_OK返回
 */
public class ActivityAddBook extends ActivityFrame {

	/**
	 * Intent extra key for the target list. initValues casts it to ModelBL, and setValuesForViews
	 * and submit dereference it, so a caller must always supply it.
	 */
	public static final String BL = "bl";
	/**
	 * Matched in onActivityResult to tell the search result apart from any other result.
	 */
	private static final int REQUEST_CODE_SEARCH_BOOK = 276;

	private View llSelectBook;
	private ImageView ivBookCover;
	private TextView tvBookTitle, tvAuthor, tvDescpWordCount;
	private EditText etDescp;

	private ModelBL mBL;
	/**
	 * Stays null until a search returns a book; submit refuses to send while it is null.
	 */
	private ModelBook mBook;
	/**
	 * Reference to the in-flight request. Cancelling the progress dialog sets it to null, so every
	 * callback from that request fails the identity check and is ignored.
	 */
	private HttpAddBook mHttpAddBook;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.txtbl_booklist_activity_add_book);
	}

	@Override
	protected void initValues() {
		mBL = (ModelBL) getIntent().getSerializableExtra(BL);
	}

	@Override
	protected void initViews() {
		llSelectBook = findViewById(R.id.llSelectBook);
		ivBookCover = (ImageView) findViewById(R.id.ivBookCover);
		tvBookTitle = (TextView) findViewById(R.id.tvBookTitle);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		tvDescpWordCount = (TextView) findViewById(R.id.tvDescpWordCount);
		etDescp = (EditText) findViewById(R.id.etDescp);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("添加书籍到《" + mBL.getTitle() + "》");
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setListeners() {
		llSelectBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSearchBook();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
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
				// Recomputes the count from the whole text after each edit; for example, 25
				// characters shows "25/1000".
				tvDescpWordCount.setText(etDescp.getText().toString().length()
						+ "/1000");
			}
		});
	}

	@Override
	protected void initOver() {
		// 进入即去搜索要加入的书
		gotoSearchBook();
	}

	private void gotoSearchBook() {
		Intent intent = new Intent(mActivityFrame, ActivitySearchResultForBL.class);
		startActivityForResult(intent, REQUEST_CODE_SEARCH_BOOK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold. Backing out of the search or returning no data keeps any
		// book chosen before.
		if (requestCode == REQUEST_CODE_SEARCH_BOOK && resultCode == RESULT_OK && data != null) {
			ModelBook book = (ModelBook) data.getSerializableExtra("book");
			// A result without the "book" extra also keeps the earlier selection instead of
			// clearing it.
			if (book == null) {
				return;
			}
			mBook = book;
			MethodsUtil.setBookCoverImage(mBook.getBookName(), mBook.getBookCover(), ivBookCover);
			tvBookTitle.setText(mBook.getBookName());
			tvAuthor.setText(mBook.getAuthor() + " 著");
			// Cover and author are made visible only after the first successful selection.
			ivBookCover.setVisibility(View.VISIBLE);
			tvAuthor.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The checks run in order: a book is chosen, the account is bound, and the text has no
	 * sensitive word. Only then is the request sent, and the first failing check stops submit.
	 */
	private void submit() {
		if (mBook == null) {
			MethodsUtil.showToast("请先选择要加入书单的书籍");
			return;
		}
		// HttpAddBook用到当前用户的openId
		if (!BusinessUtil.isBindAccount()) {
			AccountManager.promptLogin(mActivityFrame);
			return;
		}
		final String descp = etDescp.getText().toString();
		// Returns null when the text is clean; otherwise it gives the keyword and the start and
		// end positions of the match.
		ModelIllegalPos illegalPos = BusinessUtil.checkIllegalContent(descp);
		if (illegalPos != null) {
			// Focus is cleared and then requested again so the field takes focus before the
			// offending range is selected.
			etDescp.clearFocus();
			etDescp.requestFocus();
			etDescp.setSelection(illegalPos.getStartPos(),
					illegalPos.getEndPos());
			String message = "说点什么中含有'" + illegalPos.getKeyword()
					+ "'等敏感词,无法提交,请先修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
					"知道了", null, true);
			return;
		}

		showProgressDialog("正在提交...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAddBook = null;
			}
		});
		mHttpAddBook = HttpAddBook.runTask(mBook.getBookId(), mBL.getId(), descp,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result,
					HttpRequestBaseTask<String> task) {
				// Drops the response if the screen is closing or this task is no longer the
				// current one, for example after the dialog was cancelled.
				if (isFinishing() || mHttpAddBook != task) {
					return;
				}
				dismissProgressDialog();
				MethodsUtil.showToast(result);
				// RESULT_OK tells the caller the book was added, so it can reload.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void responseSuccess(String result) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if (isFinishing() || mHttpAddBook != task) {
					return;
				}
				dismissProgressDialog();
				// An empty or missing failure message closes only the progress dialog and shows
				// nothing else.
				if (failed == null || failed.getValue() == null
						|| failed.getValue().length() <= 0) {
					return;
				}
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
						failed.getValue(), "知道了", null, true);
			}

			@Override
			public void responseException(Exception e, Object task) {
				if (isFinishing() || mHttpAddBook != task) {
					return;
				}
				dismissProgressDialog();
				if (e == null) {
					return;
				}
				// The dialog names only the exception class, not its message.
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "提交失败," + e.getClass(),
						"知道了", null, true);
			}
		});
	}

}
