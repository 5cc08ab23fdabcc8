/*
 * Screen that explains what cancelling an account entails and submits a cancellation request.
 * setValuesForViews fills the prompt text, including a day count taken from online config. The
 * apply button opens a confirmation dialog whose confirm button calls startRequest, which shows a
 * cancellable progress dialog and starts HttpApplyCancelAccount. Each callback acts only when its
 * task or flag is the same object as mHttpApplyCancelAccount. On success the cached user and the
 * stored login preferences are reset, the activity finishes with RESULT_OK, and the server's
 * message is shown on whatever activity is on top afterwards.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpApplyCancelAccount;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.PreferencesUtil;

public class ActivityCancelAccount extends ActivityFrame {
    private Button btnApply;
    private TextView tvPrompt;
    /**
     * Holds the request in flight; set to null when the progress dialog is cancelled, so the
     * identity checks in the callbacks drop any later reply.
     */
    private HttpApplyCancelAccount mHttpApplyCancelAccount;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_cancel_account);
    }

    @Override
    protected void initViews() {
        btnApply = (Button) findViewById(R.id.btnApply);
        tvPrompt = findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void setValuesForViews() {
        // An empty config value falls back to 15, so "" gives "15天内…" while "30" gives "30天内…" in
        // the fourth line of the prompt.
        String days = OnlineConfigManager.getConfigParams(mActivityFrame, "cancelAccountDay");
        String prompt = "1，帐号注销后无法恢复，请谨慎操作。\n" +
                "2，帐号注销后该帐号下的所有收藏全部清除。\n" +
                "3，该帐号中若还有未消耗的阅币、未过期的会员，也将一并清空。\n" +
                "4，" + (days.length() == 0 ? 15 : days) + "天内再次登录该帐号，注销申请将自动失效。";

        tvPrompt.setText(prompt);
    }

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void initOver() {
    }

    @Override
    protected void setListeners() {
        btnApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the confirm button does anything further; the cancel button passes no
                // listener.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确认要申请注销当前登录帐号吗？", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequest();
                    }
                }, "取消", null, true);
            }
        });
    }

    private void startRequest() {
        // Cancelling the dialog does not stop the task here; it only clears the field so the reply
        // no longer matches.
        showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpApplyCancelAccount = null;
            }
        });
        mHttpApplyCancelAccount = HttpApplyCancelAccount.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            @Override
            public void responseSuccess(String result) {
            }

            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                if (!isFinishing()) {
                    // Reference comparison against the current field, so a reply from a cancelled
                    // or replaced request is ignored.
                    if (task == mHttpApplyCancelAccount) {
                        // Clears the in-memory account state before the persisted fields below:
                        // third-party ids become "", profile texts null, and numeric fields 0.
                        GlobalManager.getInstance().setTopicBlackListArray(null);
                        AccountManager.getInstance().setUserInfo(null);
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("qqId", "");
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("weiXinId", "");
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("sinaId", "");
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", null);
                        PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", 0);
                        PreferencesUtil.getInstance(MyApp.mInstance).putInt("nBPhone", 0);
                        PreferencesUtil.getInstance(MyApp.mInstance).putInt("reportRight", 0);
                        PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", 0);
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", "");
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("headUrl", null);
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("signature", null);

                        // The progress dialog is dismissed before finish so it is not left
                        // attached to a finishing activity.
                        dismissProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                        // This activity is finishing, so after 800 ms the message is shown on the
                        // activity then on top; if there is none, it is not shown.
                        mHandler.postDelayed(new Runnable() {

                            public void run() {
                                ActivityFrame activity = BusinessUtil.getTopActivity();
                                if (activity != null) {
                                    // Concatenating "" turns a null result into the text "null".
                                    DialogUtil.showOneButtonDialog(activity, "提示", result + "", "知道了", null, true);
                                }
                            };
                        }, 800);

                    }
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object flag) {
                if (!isFinishing()) {
                    // Same identity check as on success; a stale failure does nothing.
                    if (flag == mHttpApplyCancelAccount) {
                        dismissProgressDialog();
                        if (failed != null) {
                            // A null or empty failure value only closes the progress dialog, with
                            // no message.
                            if (failed.getValue() != null && failed.getValue().length() > 0) {
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue() + "", "知道了", null, true);
                            }
                        }
                    }
                }
            }


            @Override
            public void responseException(Exception e, Object flag) {
                if (!isFinishing()) {
                    if (flag == mHttpApplyCancelAccount) {
                        dismissProgressDialog();
                        if (e != null) {
                            try {
                                String msg = "";
                                // Only the exception's class is shown, e.g. "class
                                // java.net.SocketTimeoutException", not its message.
                                msg += String.valueOf(e.getClass());
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg + "", "知道了", null, true);
                            } catch (Exception e1) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }
}
