/*
 * Shows the content of a read record passed in the launching intent in an editable field, lets the
 * user step through matches of a keyword in it, and uploads the edited text with optional tags as
 * a cloud favorite. The search listener keeps mSearchContent and mSearchPos between clicks, so
 * each click continues after the previous match. The right-button listener checks the length
 * against an online-configured maximum and the account state, asks for confirmation, then starts
 * the request. The request callbacks only act when they belong to the task still held in
 * mHttpFavoriteUrl.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpFavoriteUrl;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelReadRecord;

/**
 * 收藏内容的界面
 */
public class ActivityFavoriteText extends ActivityFrame {
    /**
     * Intent extra key under which the caller puts a serializable ModelReadRecord;
     * setValuesForViews reads its content without a null check.
     */
    public static final String RECORD = "record";

    private ModelReadRecord record;

    private EditText etContent;
    private EditText etTags;
    private ImageView ivSearch;
    private EditText etSearch;
    private TextView tvContentTitle;

    /**
     * Keyword of the previous search; entering a different keyword restarts the search from index
     * 0.
     */
    private String mSearchContent;
    /**
     * Index in etContent's text where the next search starts; it is set just past the last match
     * and reset to 0 when nothing more is found.
     */
    private int mSearchPos;

    /**
     * Most recently started favorite request; callbacks compare against it to drop results of
     * cancelled or replaced requests, and cancelling the progress dialog clears it.
     */
    private HttpFavoriteUrl mHttpFavoriteUrl;
    /**
     * Set once a request succeeds, so a later click on the right button shows a notice instead of
     * uploading again.
     */
    private boolean favoriteSuccess;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_favorite_text);
    }

    @Override
    protected void initValues() {
        record = (ModelReadRecord) getIntent().getSerializableExtra(RECORD);
    }

    @Override
    protected void initViews() {
        etContent = findViewById(R.id.etContent);
        etTags = findViewById(R.id.etTags);

        ivSearch = findViewById(R.id.ivSearch);
        etSearch = findViewById(R.id.etSearch);
        tvContentTitle = findViewById(R.id.tvContentTitle);
    }

    @Override
    protected void setValuesForViews() {

        etContent.setText(record.getContent());
        // Title carries the character count, e.g. a 1200-character record gives "要收藏的内容(1200)";
        // the text watcher below keeps it current after edits.
        String title = "要收藏的内容(" +  etContent.getText().toString().length() + ")";
        tvContentTitle.setText(title);


    }

    @Override
    protected void setListeners() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyStr = etSearch.getText().toString();
                if (keyStr.length() == 0) {
                    return;
                }
                // Trace for "ab" in "abxab": the first click selects 0–2 and sets mSearchPos to 2,
                // the second selects 3–5 and sets 5, the third finds nothing, resets to 0 and
                // shows the dialog, so a fourth click starts over.
                if (mSearchContent == null || !mSearchContent.equals(keyStr)) {
                    mSearchPos = 0;
                }
                mSearchContent = keyStr;
                int position = etContent.getText().toString().indexOf(keyStr, mSearchPos);

                if (position < 0) {
                    mSearchPos = 0;
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "没有了", "知道了",
                            null,  true);
                    return;
                }
                // Focus is requested before selecting so the highlighted range is shown in the
                // field.
                etContent.requestFocus();
                try {
                    etContent.setSelection(position, position + keyStr.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSearchPos = position + keyStr.length();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteSuccess) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "已经收藏了", "知道了",
                            null,  true);
                    return;
                }

                // The limit comes from the online config value "maxFavoriteText"; if it is missing
                // or not an integer, parsing throws and 60000 is used.
                String maxStr = OnlineConfigManager.getConfigParams(MyApp.mInstance, "maxFavoriteText");
                int max;
                try {
                    max = Integer.valueOf(maxStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    max = 60000;
                }

                // Declared final so the confirm listener can capture it; the text is taken at
                // click time, so edits made while the dialog is open are not sent.
                final String content = etContent.getText().toString();
                int length = content.length();
                if (length == 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "收藏的内容不能为空", "知道了",
                            null,  true);
                    return;
                }
                if (length > max) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "收藏的内容字数不能超过" + max, "知道了",
                            null,  true);
                    return;
                }
                // Only bound accounts reach the confirmation; otherwise the login prompt is shown
                // and nothing is uploaded.
                if (BusinessUtil.isBindAccount()) {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要将此内容收藏到云端吗？\n", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startFavoriteUrlRequest(content);
                                }
                            },  "取消", null, true);
                } else {
                    AccountManager.promptLogin(mActivityFrame);
                }

            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String title = "要收藏的内容(" +  etContent.getText().toString().length() + ")";
                tvContentTitle.setText(title);
            }
        });

    }

    /**
     * Shows a cancelable progress dialog and starts the upload with the tag field's text and the
     * given content. Cancelling the dialog clears mHttpFavoriteUrl, so a late response fails the
     * identity check in each callback and is ignored.
     */
    private void startFavoriteUrlRequest(String content) {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpFavoriteUrl = null;
            }
        });

        mHttpFavoriteUrl = HttpFavoriteUrl.runTask("", "", etTags.getText().toString(), 0, 1, content, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            // Left empty; success is handled by the overload that also receives the task.
            @Override
            public void responseSuccess(String t) {

            }

            @Override
            public void responseSuccess(String t, HttpRequestBaseTask<String> task) {
                // Skips the result if the activity is finishing or the request was cancelled or
                // replaced, so a stale response cannot dismiss a newer dialog or mark success.
                if (isFinishing() || mHttpFavoriteUrl != task) {
                    return;
                }
                dismissProgressDialog();
                favoriteSuccess = true;
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", t + "\n\n可以到主页收藏中查看", "知道了",
                        null,  true);
            }

            @Override
            public void responseFailed(ModelHttpFailed error, Object task) {
                if (isFinishing() || mHttpFavoriteUrl != task) {
                    return;
                }
                dismissProgressDialog();
                // A null or empty failure message shows no dialog; the progress dialog is still
                // dismissed.
                if (error.getValue() != null && error.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + error.getValue(), "知道了",
                            null,  true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (isFinishing() || mHttpFavoriteUrl != task) {
                    return;
                }
                dismissProgressDialog();
                // An exception without a message is dropped silently after the progress dialog
                // closes.
                if (e != null && e.getMessage() != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + e.getMessage(), "知道了",
                            null,  true);
                }
            }
        });

    }

    /**
     * No extra work is needed once setup finishes.
     */
    @Override
    protected void initOver() {

    }

    @Override
    protected void setAdapters() {

    }
}
