/*
 * Shows the signed-in account's profile, filling the views first from the cached AccountManager
 * user and then from a server fetch whose result is kept in mUserInfo and drawn by setInfoValue.
 * Editing, phone binding and account cancellation run in child screens, and onActivityResult
 * dispatches on their request codes to store the edited profile, refetch, or close. Logout and the
 * sex change each post a request behind a progress dialog and, on success, rewrite the shared
 * account, stored preferences and views. The updateFlag field links the phone-bind button to
 * onResume so that a refetch follows the return from that flow.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpChangeSex;
import com.renlavex.txtreader.asynctask.HttpGetMyInfo;
import com.renlavex.txtreader.asynctask.HttpUnBindAccount;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.PhoneLoginManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

public class ActivityMyUserInfo extends ActivityFrame {
    private LinearLayout llCancelAccount;
    private TextView tvLoginWay, tvSign, tvNickName, tvQQ, tvWeiXin, tvWeiBo, tvNumber;
    private Button btnUnbind,btnUpdate,btnBindPhone;
    /**
     * Latest profile from the server fetch or the editor; it stays null until the first fetch
     * succeeds, and while it is null the edit button refuses to open the editor.
     */
    private ModelUserInfo mUserInfo;
    private View llSex;
    private TextView tvSex, tvPhoneNum;
    /**
     * Request code for the phone-binding result; onActivityResult refetches the profile only when
     * a RESULT_OK arrives under this code.
     */
    public static final int CODE_BIND_PHONE=0x1234;
    /**
     * Request code for the cancel-account screen; a RESULT_OK under it closes this screen.
     */
    public static final int CODE_APPLY_CANCEL_ACCOUNT=0x1235;

    /**
     * Set when the phone-bind flow is launched; onResume clears it and triggers one refetch, so
     * the bound number appears even if no result comes back under CODE_BIND_PHONE.
     */
    private boolean updateFlag;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_binded_home_page);
    }

    @Override
    protected void initViews() {
        llCancelAccount = (LinearLayout) findViewById(R.id.llCancelAccount);
        tvLoginWay = (TextView) findViewById(R.id.tvLoginWay);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvWeiXin = (TextView) findViewById(R.id.tvWeiXin);
        tvWeiBo = (TextView) findViewById(R.id.tvWeiBo);
        btnUnbind = (Button) findViewById(R.id.btnUnbind);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnBindPhone = (Button) findViewById(R.id.btnBindPhone);
        llSex = findViewById(R.id.llSex);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("我的资料");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("编辑资料");

        // The cached user must be non-null here, because its getters are called without a check;
        // these values show until the server fetch replaces them.
        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
        tvNickName.setText("" + userInfo.getNickName());
        tvNumber.setText(userInfo.getYuetingNumber());
        if (userInfo.getSignature() == null || userInfo.getSignature().length() == 0)
            tvSign.setText("");
        else
            tvSign.setText("" + userInfo.getSignature());
        // The login method comes from the first non-empty id in the order QQ, WeChat, Weibo; e.g.
        // an account with both a QQ id and a WeChat id is labelled as a QQ login.
        if(userInfo.getQqId().length()>0)
            tvLoginWay.setText("QQ登录");
        else if(userInfo.getWeiXinId().length()>0)
            tvLoginWay.setText("微信登录");
        else if(userInfo.getSinaId().length()>0)
            tvLoginWay.setText("微博登录");
        else
            tvLoginWay.setText("");
        // Sex code 0 shows the male label; every other value, including 1, shows the female label.
        if(userInfo.getSex()==0) {
            tvSex.setText("男");
        }else {
            tvSex.setText("女");
        }
    }

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void initOver() {
        // Starts the server fetch once the screen is set up; until it succeeds, mUserInfo stays
        // null.
        updateData();
    }

    @Override
    protected void setListeners() {
        btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first; only the positive button starts the request,
                // and the cancel button has no listener.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "您确定要退出登录吗?", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startUnbindRequest();
                            }
                        }, "取消", null, true);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUserInfo is set by a successful server fetch or a saved edit. The editor
                // therefore always receives the latest saved profile.
                if (mUserInfo == null) {
                    MethodsUtil.showToast("没有获取到数据,请退出重试");
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityEditMyInfo.class);
                intent.putExtra("userInfo", mUserInfo);
                // Request code 273 is matched in onActivityResult, where the edited profile comes
                // back under the same "userInfo" extra key.
                startActivityForResult(intent, 273);
            }
        });

        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showChangeSexDialog();
            }
        });

        llCancelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(mActivityFrame,ActivityCancelAccount.class);
                startActivityForResult(intent,CODE_APPLY_CANCEL_ACCOUNT);
            }
        });
        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before leaving, so onResume refetches the profile on return
                // whatever the flow's result is.
                updateFlag=true;
                PhoneLoginManager.getInstance().jumpToPhoneLogin(true,mActivityFrame);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before the click keeps later resumes from fetching again.
        if(updateFlag){
            updateFlag=false;
            // performClick reuses the refresh button's listener, which calls updateData.
            btnUpdate.performClick();
        }
    }

    /**
     * Writes a full server or edited profile into the views, including the QQ, WeChat, Weibo and
     * phone fields that the cached-account path leaves alone; the sex and login-method labels are
     * not touched here.
     */
    private void setInfoValue(ModelUserInfo userInfo){
        tvNickName.setText(userInfo.getNickName());
        if (userInfo.getSignature() == null || userInfo.getSignature().length() == 0)
            tvSign.setText("");
        else
            tvSign.setText("" + userInfo.getSignature());
        tvQQ.setText(userInfo.getQq());
        tvWeiXin.setText(userInfo.getWeixin());
        tvWeiBo.setText(userInfo.getWeibo());
        tvPhoneNum.setText(userInfo.getPhoneNum());
        tvNumber.setText(userInfo.getYuetingNumber());

        // A non-empty phone number hides the bind button and shows the bound status; a null or
        // empty one does the reverse, so exactly one of the two is visible.
        if(userInfo.getPhoneNum()!=null && userInfo.getPhoneNum().length()>0){
            btnBindPhone.setVisibility(View.GONE);
            findViewById(R.id.tvBindStatus).setVisibility(View.VISIBLE);
        }else{
            btnBindPhone.setVisibility(View.VISIBLE);
            findViewById(R.id.tvBindStatus).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned profile is also stored in AccountManager, so other readers of the shared
        // account see the edit; data is read without a null check, so the editor must return an
        // Intent with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 273) {
            ModelUserInfo info = (ModelUserInfo) data.getSerializableExtra("userInfo");
            AccountManager.getInstance().setUserInfo(info);
            mUserInfo = info;

            setInfoValue(info);
        }else if(requestCode==CODE_BIND_PHONE&&Activity.RESULT_OK==resultCode){
            btnUpdate.performClick();
        }else if(requestCode==CODE_APPLY_CANCEL_ACCOUNT&&resultCode==Activity.RESULT_OK){
            finish();
        }
    }

    private void startUnbindRequest() {
        // Each single-argument callback dismisses this dialog; the two-argument success callback
        // does nothing beyond its finishing check.
        showProgressDialog("正在发送请求...", null);

        HttpUnBindAccount.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                if (isFinishing())
                    return;
            }

            @Override
            public void responseSuccess(String result) {
                // Clears the in-memory account state and the stored login preferences, setting ids
                // to empty strings, profile texts to null and numeric flags to 0, then resets
                // text-to-speech.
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
                PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", "");
                TtsManager.getInstance().resetTts();
                // Dismissing before the finishing check closes the dialog even when the activity
                // is already going away, and the local state is already cleared by then.
                dismissProgressDialog();
                if (isFinishing())
                    return;

                finish();
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object extra) {
                dismissProgressDialog();
                if (isFinishing())
                    return;

                // A null failure object shows no dialog; otherwise the server's message is shown.
                if (httpFailed != null)
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", httpFailed.getValue() + "",
                            "知道了", null, true);
            }

            @Override
            public void responseException(Exception exception, Object extra) {
                dismissProgressDialog();
                if (isFinishing())
                    return;

                // A null exception shows no dialog; otherwise its message is shown.
                if (exception != null)
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", exception.getMessage() + "", "知道了", null, true);
            }
        });
    }

    private void updateData() {
        showProgressDialog("正在获取数据", null);
        // Reads the open id from the cached account, so a signed-in user must exist when the fetch
        // starts.
        String openId = AccountManager.getInstance().getUserInfo().getOpenId();
        HttpGetMyInfo.runTask(openId, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
            @Override
            public void responseSuccess(ModelUserInfo result, HttpRequestBaseTask<ModelUserInfo> task) {
            }
            @Override
            public void responseSuccess(ModelUserInfo result) {
                dismissProgressDialog();
                // On success the result becomes the editable profile; failures and exceptions only
                // close the progress dialog and leave mUserInfo as it was, which stays null after
                // a first failure and keeps editing blocked.
                mUserInfo = result;
                setInfoValue(result);
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object extra) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception exception, Object extra) {
                dismissProgressDialog();
            }
        });
    }

    public void showChangeSexDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View v = getLayoutInflater().inflate(R.layout.view_dialog_change_sex, null);
        // The dialog width is the screen width less 40 times the density; e.g. a width of 1080 and
        // density 3.0 give 1080 - 120 = 960.
        int screenWidth = (int) (MethodsUtil.getScreenWidth() - 40 * MethodsUtil.getScreenDensity());
        dialog.setContentView(v, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        // tv1 maps to sex code 0 and tv2 to code 1, matching the labels used elsewhere; each
        // choice closes this dialog before the confirmation appears.
        TextView tvMale = (TextView) v.findViewById(R.id.tv1);
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                changeSex(0,"男");
            }
        });
        TextView tvFemale = (TextView) v.findViewById(R.id.tv2);
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                changeSex(1,"女");
            }
        });
        dialog.show();
    }
    /**
     * Asks for confirmation; here the confirming action is the second button, while in the logout
     * dialog the confirming button comes first.
     */
    private void changeSex(final int sex, String str) {
        String msg = "\n你确定要将性别修改为 " + str + " 吗?\n";
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg,
                "取消", null, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startChangeSexRequest(sex);
                    }
                }, true);
    }

    /**
     * Sends the new code; only on success are the shared account, the label and the stored "sex"
     * preference updated, so a failed request leaves all three unchanged.
     */
    private void startChangeSexRequest(final int sex) {
        showProgressDialog("正在发送请求...", null);
        HttpChangeSex.runTask(sex, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
            }
            @Override
            public void responseSuccess(String result) {
                // When the activity is finishing, the callback returns before touching the dialog
                // or views, so neither the shared account nor the preference is updated.
                if (isFinishing())
                    return;

                dismissProgressDialog();
                AccountManager.getInstance().getUserInfo().setSex(sex);
                if(sex==0)
                    tvSex.setText("男");
                else
                    tvSex.setText("女");
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", sex);
                MethodsUtil.showToast("修改成功");
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object extra) {
                if (isFinishing())
                    return;

                dismissProgressDialog();
                // A missing or empty server message closes the progress dialog without showing
                // anything else.
                if (httpFailed == null || httpFailed.getValue() == null|| httpFailed.getValue().length() <= 0)
                    return;

                DialogUtil.showOneButtonDialog(mActivityFrame,"提示", httpFailed.getValue(),"知道了", null, true);
            }

            @Override
            public void responseException(Exception exception, Object extra) {
                if (isFinishing())
                    return;

                dismissProgressDialog();

                if (exception == null) {
                    return;
                }

                // The message names the exception's class rather than its message; if showing the
                // dialog throws, the trace of the original exception is printed instead.
                try {
                    String msg = "修改失败," + exception.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",msg, "知道了", null, true);
                } catch (Exception e) {
                    exception.printStackTrace();
                }

            }
        });
    }
}
