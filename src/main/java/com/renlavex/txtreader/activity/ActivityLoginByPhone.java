/*
 * Phone-number login: the user enters a number, asks for an SMS code, then submits the number and
 * code. Each of the two HTTP requests is kept in a field. Its callbacks compare the task they
 * receive with that field and ignore the result on a mismatch, and cancelling the progress dialog
 * sets the field to null to drop late results. A successful code request starts a 120-step
 * countdown: mRunnable reposts itself on mHandler once a second, and get-code taps are ignored
 * while it runs. Both requests require the agreement checkbox drawn on tvYinSi, whose state lives
 * in the view's tag.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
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
import com.renlavex.txtreader.asynctask.HttpGetPhoneCodeLogin;
import com.renlavex.txtreader.asynctask.HttpLoginByPhone;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityLoginByPhone extends ActivityFrame{

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private Button btnBindCode;
    private TextView tvGetCode;

    private ImageView ivClear;
    private TextView tvYinSi;

    /**
     * The code request in flight. Set to null when its progress dialog is cancelled, so that its
     * callbacks no longer match and return early.
     */
    private HttpGetPhoneCodeLogin mHttpGetPhoneCode;
    /**
     * The login request in flight, with the same cancel and match rule as mHttpGetPhoneCode.
     */
    private HttpLoginByPhone mHttpLoginByPhone;

    /**
     * -1 before any code has been sent; set to 120 after a successful send and counted down by
     * mRunnable. A value above zero blocks another code request.
     */
    private int mSencond = -1;
    private Runnable mRunnable;

    // Set when a link in the policy text is tapped, so the same tap does not toggle the checkbox
    private boolean clickYinSi;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_login_by_phone);
    }

    @Override
    protected void initValues() {

        mRunnable = new Runnable() {
            @Override
            public void run() {

                // Trace: at 120 the label shows "120s", the value drops to 119 and the runnable
                // reposts after 1000 ms. At 1 it shows "1s" and stores 0. The next run takes this
                // branch, shows the retry text and stops reposting.
                if (mSencond <= 0) {
                    mSencond = 0;
                    tvGetCode.setText("重新获取");
                }else{
                    tvGetCode.setText(mSencond + "s");
                    mSencond--;
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        btnBindCode = (Button) findViewById(R.id.btnBindCode);

        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvYinSi = (TextView) findViewById(R.id.tvYinSi);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // afterTextChanged re-reads both fields, because changing either one can flip
                // whether the login button should be enabled.
                String etPhoneText = etPhone.getText().toString();
                if (etPhoneText.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }

                // The color is only a visual hint; the get-code click handler validates the number
                // again before sending.
                boolean isPhone = MethodsUtil.isPhoneNum(etPhoneText);

                if (isPhone) {
                    tvGetCode.setTextColor(MyApp.mInstance.getColor(R.color.selected_color));
                } else {
                    tvGetCode.setTextColor(Color.parseColor("#888888"));
                }

                String etCodeText = etCode.getText().toString();
                // The button only needs both fields to be non-empty here. The stricter checks (a
                // valid number, a 6-character code) happen when it is clicked.
                if (etPhoneText.length() > 0 && etCodeText.length() > 0) {
                    btnBindCode.setEnabled(true);
                } else {
                    btnBindCode.setEnabled(false);
                }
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
            public void afterTextChanged(Editable s) {
                String etPhoneText = etPhone.getText().toString();
                String etCodeText = etCode.getText().toString();
                // Mirrors the phone watcher so that typing in the code field also updates the
                // button.
                if (etPhoneText.length() > 0 && etCodeText.length() > 0) {
                    btnBindCode.setEnabled(true);
                } else {
                    btnBindCode.setEnabled(false);
                }

            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is still running, so a second code request is ignored.
                if (mSencond > 0) {
                    return;
                }
                final String phone = etPhone.getText().toString();
                if (!MethodsUtil.isPhoneNum(phone)) {
                    MethodsUtil.showCenterToast("请输入正确的手机号");
                    return;
                }

                // A null tag (never tapped) or "0" means the agreement box is unchecked; only "1"
                // lets the request go ahead.
                if(tvYinSi.getTag() == null || tvYinSi.getTag().equals("0")){
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请先阅读并勾选同意《服务协议》和《隐私政策》再获取验证码", "知道了", null, true);
                    return;
                }

                // The request is sent only from the positive button of this confirmation dialog;
                // the cancel button has no listener.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "请检查您的手机号'" + phone + "'是否正确，并且未欠费停机，能正常收到短信！", "检查好了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestCode(phone);
                    }
                }, "取消", null, true);

            }
        });

        btnBindCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = etPhone.getText().toString();
                if (!MethodsUtil.isPhoneNum(phone)) {
                    MethodsUtil.showCenterToast("请输入正确的手机号");
                    return;
                }
                String code = etCode.getText().toString();
                // The length must be exactly 6, so "12345" or "1234567" is rejected before any
                // request is made.
                if (code.length() != 6) {
                    MethodsUtil.showCenterToast("请输入正确的验证码");
                    return;
                }
                // Same agreement check as the get-code path, so logging in also needs the box
                // checked.
                if(tvYinSi.getTag() == null || tvYinSi.getTag().equals("0")){
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请先阅读并勾选同意《服务协议》和《隐私政策》再获取验证码", "知道了", null, true);
                    return;
                }
                MethodsUtil.hideKeybord(mActivityFrame);

                startLogin(phone, code);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = etPhone.getText().toString();
                if (str.length() > 0) {
                    // Setting the text fires the phone TextWatcher, which hides ivClear and
                    // disables the login button.
                    etPhone.setText("");
                }
            }
        });

        findViewById(R.id.tvQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a live activity sits just below this one, login is handed to
                // AccountManager.promptLogin from that activity and this screen closes. Otherwise
                // the prompt starts from this screen.
                ActivityFrame activityFrame = BusinessUtil.getSecondTopActivity();
                if(activityFrame != null && !activityFrame.isFinishing()){
                    AccountManager.promptLogin(activityFrame);
                    finish();
                }else {
                    AccountManager.promptLogin(mActivityFrame);
                }

            }
        });
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {

        BusinessUtil.setStatusBarColor(this, Color.parseColor("#f3f8ff"));
        findViewById(R.id.llMyRoot).setBackgroundColor(Color.parseColor("#f3f8ff"));

    }

    @Override
    protected void initOver() {

        // The agreement text and its click handling are set up here; both request paths read the
        // tag that this handler toggles.
        initYinSiPrompt(mActivityFrame);
    }

    @Override
    public void onBackPressed() {
        // Back needs a confirmation: the positive button sets RESULT_OK and finishes, and the
        // other button just closes the dialog.
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要取消登录吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        }, "点错了", null, true);
    }

    private void startRequestCode(String phone) {
        // Cancelling this dialog sets the field to null. A success that arrives later then fails
        // the match check, so the countdown never starts.
        showProgressDialog("正在发送请求...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetPhoneCode = null;
            }
        });
        mHttpGetPhoneCode = HttpGetPhoneCodeLogin.runTask(phone, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String s) {

            }

            @Override
            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {
                // Nothing is touched once the activity is finishing, so no dialog work runs
                // against a closing screen.
                if (isFinishing()) {
                    return;
                }
                // Only the latest request's result counts; results from replaced or cancelled
                // tasks are dropped.
                if (mHttpGetPhoneCode != task) {
                    return;
                }
                dismissProgressDialog();
                // Starts the countdown. post runs mRunnable without delay, so "120s" appears right
                // away.
                mSencond = 120;
                mHandler.post(mRunnable);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object subMessage) {
                if (isFinishing()) {
                    return;
                }
                // The failure paths compare subMessage against the field, the same match test the
                // success path makes with task.
                if (mHttpGetPhoneCode != subMessage) {
                    return;
                }
                dismissProgressDialog();
                // A dialog appears only when the failure carries non-empty text; otherwise the
                // progress dialog is simply dismissed.
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object subMessage) {
                if (isFinishing()) {
                    return;
                }
                if (mHttpGetPhoneCode != subMessage) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    // The message shows the exception's class, not its message text.
                    String str = "获取失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", str, "知道了", null, true);
                }
            }
        });
    }

    private void startLogin(String phone, String code) {
        // Cancelling sets mHttpLoginByPhone to null, so the callbacks below ignore a late result.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpLoginByPhone = null;
            }
        });
        mHttpLoginByPhone = HttpLoginByPhone.runTask(phone, code, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
            @Override
            public void responseSuccess(ModelUserInfo s) {

            }

            @Override
            public void responseSuccess(ModelUserInfo s, HttpRequestBaseTask<ModelUserInfo> task) {

                if (mHttpLoginByPhone != task) {
                    return;
                }
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();

                // On success the screen just closes; ModelUserInfo is not read here.
                finish();
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object subMessage) {
                if (mHttpLoginByPhone != subMessage) {
                    return;
                }
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object subMessage) {
                if (mHttpLoginByPhone != subMessage) {
                    return;
                }
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    String str = "登录失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", str, "知道了", null, true);
                }
            }
        });
    }


    private void initYinSiPrompt(final ActivityFrame activityFrame){
        // The HTML asset is parsed into spans. Its URLSpans are recorded first, then clearSpans
        // strips every span from the copy, and each link range is given a MyURLSpan instead. Link
        // taps then run the onClick below rather than the default URL handling.
        Spannable userText = (Spannable) Html.fromHtml(FileUtil.readAssestFile(MyApp.mInstance, "privacyPolicysLogin.txt"));
        URLSpan[] urlSpans = userText.getSpans(0, userText.length(), URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(userText);
        ssb.clearSpans();
        for (URLSpan urlSpan : urlSpans) {
            MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(), activityFrame);
            ssb.setSpan(myURLSpan, userText.getSpanStart(urlSpan), userText.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        tvYinSi.setText(ssb);
        // LinkMovementMethod is what passes taps inside link ranges to the spans' onClick.
        tvYinSi.setMovementMethod(LinkMovementMethod.getInstance());
        tvYinSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A raised flag is used up once and reset, so the next plain tap on the text
                // toggles the box again.
                if(clickYinSi){
                    clickYinSi = false;
                    return;
                }

                // Toggle: a null or "0" tag becomes "1" with the checked drawable; "1" becomes "0"
                // with the unchecked one.
                if(tvYinSi.getTag() == null || tvYinSi.getTag().equals("0")){
                    tvYinSi.setTag("1");
                    tvYinSi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }else{
                    tvYinSi.setTag("0");
                    tvYinSi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Link span that draws in a fixed color without underline and sends taps to ActivityYinSi
     * based on the link's prefix.
     */
    private class MyURLSpan extends URLSpan{
        private ActivityFrame activityFrame;
        public MyURLSpan(String url, ActivityFrame activityFrame) {
            super(url);
            this.activityFrame = activityFrame;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#22acec"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            String url = getURL();

            // A "xieyi" link opens ActivityYinSi with only a title set. A "yinsi" link opens it
            // with a title and a URL. Any other link does nothing and leaves clickYinSi unset, so
            // the tap toggles the checkbox.
            if(url.startsWith("xieyi")){

                clickYinSi = true;
                ModelWeb modelWeb = new ModelWeb();
                modelWeb.setTitle("服务协议");
                Intent intent = new Intent(activityFrame, ActivityYinSi.class);
                intent.putExtra("web", modelWeb);
                activityFrame.startActivity(intent);

            }else if(url.startsWith("yinsi")){
                clickYinSi = true;
                ModelWeb modelWeb = new ModelWeb();
                modelWeb.setTitle("隐私政策");
                modelWeb.setUrl("https://m.app.example/pages/Html/yinsi/yinsiTxt.html");
                Intent intent = new Intent(activityFrame, ActivityYinSi.class);
                intent.putExtra("web", modelWeb);
                activityFrame.startActivity(intent);
            }


        }
    }


}
