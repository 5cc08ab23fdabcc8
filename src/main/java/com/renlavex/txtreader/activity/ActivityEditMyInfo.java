/*
 * Edits the signed-in user's profile. It receives a ModelUserInfo under USER_INFO, fills five text
 * fields from it, and on save copies the field texts into that same object. Before sending the
 * object with HttpUpdateUserInfo, it also copies in the id and open id from AccountManager. A
 * successful response sets updated, and from then on back returns the edited object with
 * RESULT_OK. Every response callback returns early if the activity is finishing, so no dialog is
 * touched on a closing screen.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpUpdateUserInfo;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;

public class ActivityEditMyInfo extends ActivityFrame {

    /**
     * The same key is used for the incoming extra and for the result extra, so the caller reads
     * the edited info back under the name it sent.
     */
    public static final String USER_INFO = "userInfo";

    private ModelUserInfo mUserInfo;
    private EditText etNickName;
    private EditText etSign;
    private EditText etQQ;
    private EditText etWeiXin;
    private EditText etWeiBo;
    /**
     * Set only by a successful save and never cleared. After it is true, back returns mUserInfo as
     * it stands, including values written by any later save attempt.
     */
    private boolean updated;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_edit_my_info);
    }

    @Override
    protected void initValues() {
        mUserInfo = (ModelUserInfo) getIntent().getSerializableExtra(USER_INFO);
    }

    @Override
    protected void initViews() {
        etNickName = (EditText) findViewById(R.id.etNickName);
        etSign = (EditText) findViewById(R.id.etSign);
        etQQ = (EditText) findViewById(R.id.etQQ);
        etWeiXin = (EditText) findViewById(R.id.etWeiXin);
        etWeiBo = (EditText) findViewById(R.id.etWeiBo);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("编辑资料");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("保 存");

        // Each field is filled only when its value is non-null; setSelection puts the cursor after
        // the filled-in text.
        if (mUserInfo.getNickName() != null) {
            etNickName.setText(mUserInfo.getNickName());
            etNickName.setSelection(etNickName.getText().toString().length());
        }
        if (mUserInfo.getSignature() != null) {
            etSign.setText(mUserInfo.getSignature());
        }
        if (mUserInfo.getQq() != null) {
            etQQ.setText(mUserInfo.getQq());
            etQQ.setSelection(etQQ.getText().toString().length());
        }
        if (mUserInfo.getWeixin() != null) {
            etWeiXin.setText(mUserInfo.getWeixin());
            etWeiXin.setSelection(etWeiXin.getText().toString().length());
        }

        if (mUserInfo.getWeibo() != null) {
            etWeiBo.setText(mUserInfo.getWeibo());
            etWeiBo.setSelection(etWeiBo.getText().toString().length());
        }
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The toolbar back button goes through onBackPressed, so it also delivers the result after
        // a successful save.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    private void save() {
        showProgressDialog("正在保存,请稍后...", null);
        // The id and open id come from the signed-in account, overriding whatever the passed
        // object held, so the update is sent for the current account.
        mUserInfo.setId(AccountManager.getInstance().getUserInfo().getId());
        mUserInfo.setOpenId(AccountManager.getInstance().getUserInfo().getOpenId());
        // Empty fields become empty strings, not null. The object is changed before the request,
        // so it keeps the typed values even if the save fails.
        mUserInfo.setNickName(etNickName.getText().toString());
        mUserInfo.setQq(etQQ.getText().toString());
        mUserInfo.setWeixin(etWeiXin.getText().toString());
        mUserInfo.setWeibo(etWeiBo.getText().toString());
        mUserInfo.setSignature(etSign.getText().toString());
        HttpUpdateUserInfo.runTask(mUserInfo, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            @Override
            public void responseSuccess(String response) {
                // The response can arrive after the user has left; a finishing activity skips the
                // progress and message dialogs.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                updated = true;
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "修改成功", "知道了", null, true);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object pAttachment) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // A failure with no message only dismisses the progress dialog and shows nothing
                // else.
                if (failed != null && failed.getValue() != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object pAttachment) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (e != null && e.getMessage() != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage() + "", "知道了", null, true);
                }
            }

            @Override
            public void responseSuccess(String pResponseModel, HttpRequestBaseTask<String> pHttpRequestBaseTask) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without a successful save the default back behaviour runs and the caller gets no result
        // extra.
        if (updated) {
            Intent mIntent = new Intent();
            mIntent.putExtra(USER_INFO, mUserInfo);
            setResult(RESULT_OK, mIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setAdapters() {

    }
}
