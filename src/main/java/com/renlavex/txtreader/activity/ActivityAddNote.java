/*
 * Lets a signed-in user write a note on a passage from a book and send it to the server through
 * HttpAddNote. The book name, passage text and reading progress arrive as intent extras under the
 * three key constants and are shown read-only above the input box. The in-flight task is kept in
 * mHttpAddNote; each callback compares its task or obj argument against that field by identity and
 * returns early on a mismatch or when the activity is finishing, and cancelling the progress
 * dialog clears the field so late replies are dropped. The top-right button opens the saved notes
 * list.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpAddNote;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityAddNote extends ActivityFrame {
    /**
     * Intent extra keys that callers must use to pass the book name, passage text and progress
     * string; a missing extra leaves the field null, and it is shown as "null" in the labels.
     */
    public static final String BOOK_NAME = "bookName";
    public static final String BOOK_CONTENT = "bookContent";
    public static final String BOOK_PERCENT = "bookPercent";

    private TextView tvBookName, tvPercent, tvBookContent;
    private Button btnSubmit;
    private EditText etText;

    private String bookName, bookContent, bookPercent;
    private HttpAddNote mHttpAddNote;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_add_note);
    }

    @Override
    protected void initValues() {
        bookName = getIntent().getStringExtra(BOOK_NAME);
        bookContent = getIntent().getStringExtra(BOOK_CONTENT);
        bookPercent = getIntent().getStringExtra(BOOK_PERCENT);

    }

    @Override
    protected void initViews() {
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        tvPercent = (TextView) findViewById(R.id.tvPercent);
        tvBookContent = (TextView) findViewById(R.id.tvBookContent);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        etText = (EditText) findViewById(R.id.etText);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        tvBookName.setText("书名：《" + bookName + "》");
        tvPercent.setText("原文进度：" + bookPercent);
        tvBookContent.setText("原文片段：\n" + bookContent);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("查看笔记");
        tvTitle.setText("添加笔记");
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityLocalFileNoteList.class);
                startActivity(intent);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initOver() {

    }

    private void submit() {
        // Without a bound account the user is sent to the login prompt and nothing is sent.
        if (!BusinessUtil.isBindAccount()) {
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        String text = etText.getText().toString();
        // Text made only of whitespace counts as empty and is rejected with a toast; the untrimmed
        // text is what gets sent.
        if (text.trim().length() == 0) {
            MethodsUtil.showToast("笔记不能为空");
            return;
        }
        showProgressDialog("正在提交数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing the field makes the identity checks in the callbacks fail, so a reply
                // that arrives after the user cancels is ignored.
                mHttpAddNote = null;
            }
        });
        mHttpAddNote = HttpAddNote.runTask(bookName, bookContent, bookPercent, text, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String data) {

            }

            @Override
            public void responseFailed(ModelHttpFailed value, Object obj) {
                if (obj != mHttpAddNote) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // The failure dialog appears only when the server returned a non-empty message;
                // otherwise the progress dialog just closes with no notice.
                if (value != null && value.getValue() != null && value.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object obj) {
                if (obj != mHttpAddNote) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    // The exception's class is appended to the message so the user sees which kind
                    // of error stopped the submit.
                    String value = "提交失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value, "知道了", null, true);
                }
            }

            @Override
            public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
                // The success path checks the task argument rather than obj, but it uses the same
                // identity test against mHttpAddNote.
                if (task != mHttpAddNote) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "提交成功，可以点右上角查看笔记按钮查看", "知道了", null, true);
            }
        });

    }
}
