/*
 * Holds the signed-in account and runs third-party login for it. The singleton's constructor
 * restores the cached profile from preferences. promptLogin shows a dialog whose QQ and WeChat
 * buttons only proceed once the consent line is ticked. QQ authorization goes through
 * BaseUiListener and the QQ profile request; WeChat goes through weiXinOauth, then
 * weiXinAuthResult, the token request and the profile request. Both paths end in trueLogin, which
 * signs in to the server and notifies bind listeners. The field activityFrame is set when a login
 * starts and is read later by every callback to show or dismiss the progress dialog and error
 * dialogs.
 */
package com.renlavex.txtreader.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.asynctask.HttpGetWeiXinUserInfo;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityYinSi;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpGetWeiXinToken;
import com.renlavex.txtreader.asynctask.HttpLogin;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private Tencent mTencent;

    private BaseUiListener qqLoginListener;

    final String descript ="Android";


    /**
     * Callback run after a server login succeeds; instances are registered by adding them to the
     * list returned from getBindListeners.
     */
    public interface OnBindListener {
        void bindSuccess();
    }

    /**
     * Live list shared with callers through getBindListeners; trueLogin walks it on success and
     * skips null entries.
     */
    private ArrayList<OnBindListener> mBindListenerArray = new ArrayList<AccountManager.OnBindListener>();

    /**
     * Activity that started the latest QQ or WeChat login; the asynchronous callbacks use it for
     * progress and error dialogs, so a newer login replaces the older one's target.
     */
    private ActivityFrame activityFrame;

    /**
     * Reset to false by promptLogin and read by trueLogin to decide whether to open phone binding
     * after login.
     */
    private boolean jumpToBindPhone;


    public static final String REDIRECT_URL = "http://www.appvendor.example";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    // 应用的APP_KEY
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";


    private static AccountManager mInstance;

    /**
     * Lazily created; the first call also runs loadMyUserInfo through the constructor.
     */
    public static AccountManager getInstance() {
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                mInstance = new AccountManager();
            }
        }
        return mInstance;
    }

    /**
     * Reading preferences here means getUserInfo already returns the cached account right after
     * the first getInstance call.
     */
    private AccountManager() {
        loadMyUserInfo();
    }

    /**
     * Clears the phone-binding jump before any login starts, so a login begun from this dialog
     * does not open phone binding unless the flag is set again.
     */
    public static void promptLogin(ActivityFrame activity) {
        AccountManager.getInstance().setJumpToBindPhone(false);
        Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View v = LayoutInflater.from(activity).inflate(R.layout.view_dialog_prompt_login, null);
        // Dialog width is the screen width less 40dp; for example, a 1080px screen at density 3
        // gives 1080 - 120 = 960px.
        dialog.addContentView(v,
                new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * (10 + 15 + 15)), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        TextView tvYinSi = (TextView) v.findViewById(R.id.tvYinSi);
        initYinSiPrompt(tvYinSi, activity);

        TextView tv = (TextView) v.findViewById(R.id.tvQQ);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The consent tag is "1" only after the user has ticked the line; a null tag
                // (never touched) or "0" blocks login and shows the notice to read and accept the
                // agreement and privacy policy.
                if (tvYinSi.getTag() != null && !tvYinSi.getTag().equals("0")) {
                    dialog.dismiss();
                    AccountManager.getInstance().login(activity);
                } else {
                    DialogUtil.showOneButtonDialog(activity, "提示", "请先阅读并勾选同意《服务协议》和《隐私政策》", "知道了",
                            null, true);
                }
            }
        });
        tv = (TextView) v.findViewById(R.id.tvWeiXin);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (tvYinSi.getTag() != null && !tvYinSi.getTag().equals("0")) {
                    dialog.dismiss();
                    AccountManager.getInstance().weiXinOauth(activity);
                } else {
                    DialogUtil.showOneButtonDialog(activity, "提示", "请先阅读并勾选同意《服务协议》和《隐私政策》", "知道了",
                            null, true);
                }
            }
        });
        // Unlike the QQ and WeChat buttons, this handler does not read the consent tag.
        tv = (TextView) v.findViewById(R.id.tvPhone);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                PhoneLoginManager.getInstance().jumpToPhoneLogin(false, activity);
            }
        });

        // Makes sure the phone-login singleton exists before the dialog is shown.
        PhoneLoginManager.getInstance();
        dialog.show();
    }


    /**
     * Set by MyURLSpan when a link is tapped, so that the TextView's own click handler skips
     * exactly one checkbox toggle for that same tap.
     */
    private static boolean clickYinSi;

    /**
     * Builds the consent line from an HTML asset. Each link is rebuilt as a MyURLSpan over the
     * same character range, and the line's own click handler toggles the tick box.
     */
    private static void initYinSiPrompt(final TextView tvYinSi, final ActivityFrame activity) {
        // 首先读取
        String content = FileUtil.readAssestFile(MyApp.mInstance, "privacyPolicysLogin.txt");
        Spannable text = (Spannable) Html.fromHtml(content);
        URLSpan[] urls = text.getSpans(0, text.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // clearSpans removes every span copied from the HTML, so the only spans left afterwards
        // are the MyURLSpans added in the loop.
        style.clearSpans();
        for (URLSpan url : urls) {
            MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), activity);
            style.setSpan(myURLSpan, text.getSpanStart(url), text.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvYinSi.setText(style);
        tvYinSi.setMovementMethod(LinkMovementMethod.getInstance());
        tvYinSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (clickYinSi) {
                    clickYinSi = false;
                    return;
                }
                // The tag toggles between "0" and "1" and the drawable is swapped to match; a null
                // tag counts as unticked, so the first tap ticks the box.
                if (tvYinSi.getTag()!=null && !tvYinSi.getTag().equals("0")) {
                    tvYinSi.setTag("0");
                    tvYinSi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                } else {
                    tvYinSi.setTag("1");
                    tvYinSi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Link span for the consent line: it is drawn without an underline, and a tap opens
     * ActivityYinSi with a ModelWeb chosen by the link's prefix.
     */
    private static class MyURLSpan extends URLSpan {
        private ActivityFrame activityFrame;

        public MyURLSpan(String url, ActivityFrame activity) {
            super(url);
            activityFrame = activity;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Fixed link colour; the underline is turned off so the links read as coloured text
            // only.
            ds.setColor(Color.parseColor("#22acec"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            // Hrefs starting with "xieyi" open the service agreement with a title but no URL;
            // those starting with "yinsi" open the privacy policy at its page URL. Any other href
            // does nothing and leaves clickYinSi unset, so that tap also toggles the tick box.
            if (url.startsWith("xieyi")) {
                clickYinSi = true;
                // 服务协议
                ModelWeb info = new ModelWeb();
                info.setTitle("服务协议");
                Intent intent = new Intent(activityFrame, ActivityYinSi.class);
                intent.putExtra("web", info);
                activityFrame.startActivity(intent);
            } else if (url.startsWith("yinsi")) {
                clickYinSi = true;
                // 隐私政策
                ModelWeb info = new ModelWeb();
                info.setTitle("隐私政策");
                info.setUrl("https://m.appvendor.example/pages/Html/yinsi/yinsiTxt.html");
                Intent intent = new Intent(activityFrame, ActivityYinSi.class);
                intent.putExtra("web", info);
                activityFrame.startActivity(intent);
            }
        }
    }

    public void shareToWeibo(Activity context, String url) {
	}

    /**
     * Java evaluates getTencent() before the arguments, so on the first call qqLoginListener is
     * created before it is passed; without that order the SDK would receive null.
     */
    public void login(ActivityFrame activity) {
        activityFrame = activity;
        getTencent().login(activity, "all", qqLoginListener,true);
        MethodsUtil.showToast("正在跳转到QQ第三方登录,请稍候...");
    }

    /**
     * Receives the QQ SDK's authorization result; its constructor is private, so only getTencent
     * creates it.
     */
    public class BaseUiListener implements IUiListener {

        private BaseUiListener() {
        }

        @Override
        public void onComplete(Object object) {
            // A null result or an empty JSON object both count as failed authorization, and no
            // progress dialog has been shown yet at this point.
            if (object == null) {
                MethodsUtil.showToast("授权失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) object;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                MethodsUtil.showToast("授权失败");
                return;
            }
            doComplete((JSONObject) object);
        }

        /**
         * Needs access_token, expires_in and openid. If any is missing, it reports failure before
         * the progress dialog appears. Otherwise it stores the token and openid on the shared
         * Tencent instance so the profile request is authorized, then passes the profile on to
         * trueLogin.
         */
        protected void doComplete(JSONObject values) {
            String token;
            String expires;
            String openIdTemp;
            try {
                token = values.getString("access_token");
                expires = values.getString("expires_in");
                openIdTemp = values.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
                MethodsUtil.showToast("登录失败");
                return;
            }
            if (activityFrame != null && !activityFrame.isFinishing()) {
                activityFrame.showProgressDialog("正在登录,请稍候...", true, null);
            }
            getTencent().setAccessToken(token, expires);
            getTencent().setOpenId(openIdTemp);

            UserInfo qqUser = new UserInfo(MyApp.mInstance, getTencent().getQQToken());
            qqUser.getUserInfo(new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    if (null == response) {
                        MethodsUtil.showToast("登录失败");
                        dismissProgressDialog();
                        return;
                    } else if (response instanceof JSONObject) {
                        JSONObject jsonResponse = (JSONObject) response;

                        String nickName = "";
                        String gender = "";
                        String url = "";
                        // Each profile field is read on its own and falls back to an empty string,
                        // so a missing nickname, gender or avatar still lets login go ahead.
                        try {
                            nickName = jsonResponse.getString("nickname");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            gender = jsonResponse.getString("gender");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            url = jsonResponse.getString("figureurl_qq_2");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The QQ path identifies the user only by the QQ openid; unionId and
                        // sinaId are passed as null.
                        trueLogin(null, openIdTemp, null, nickName, gender, url);
                    } else {
                        MethodsUtil.showToast("登录失败");
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onError(UiError e) {
                    if (e != null) {
                        // An error message containing "No peer" gets a dialog asking the user to
                        // set the phone's clock to correct Beijing time; other errors are shown as
                        // a toast with the SDK's message.
                        if (e.errorMessage != null && e.errorMessage.contains("No peer")) {
                            try {
                                DialogUtil.showOneButtonDialog(activityFrame, "提示",
                                        "登录失败,请将手机时间设置成正确的北京时间后再试!", "知道了", null, true);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            MethodsUtil.showToast("登录失败 " + e.errorMessage);
                        }
                    } else {
                        MethodsUtil.showToast("登录失败");
                    }
                    // The progress dialog was shown in doComplete, so every error branch dismisses
                    // it.
                    dismissProgressDialog();
                }

                @Override
                public void onCancel() {
                    dismissProgressDialog();
                }

                @Override
                public void onWarning(int arg0) {

                }
            });
        }

        /**
         * Authorization errors arrive before doComplete, so no progress dialog is open yet and
         * none is dismissed here.
         */
        @Override
        public void onError(UiError e) {
            if (e != null) {
                if (e.errorMessage != null && e.errorMessage.contains("No peer")) {
                    try {
                        DialogUtil.showOneButtonDialog(activityFrame, "提示",
                                "登录失败,请将手机时间设置成正确的北京时间后再试!", "知道了", null, true);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    MethodsUtil.showToast("登录失败 " + e.errorMessage);
                }
            } else {
                MethodsUtil.showToast("登录失败");
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int arg0) {

        }
    }

    /**
     * Null until a cached openId is found at start-up or a valid profile is passed to setUserInfo.
     */
    private ModelUserInfo mUserInfo;

    public ModelUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Ignores a profile whose openId is empty and keeps the current one; passing null is accepted
     * and clears the account.
     */
    public void setUserInfo(ModelUserInfo info) {
        if (info!=null && info.getOpenId().length()==0) {
            return;
        }
        mUserInfo = info;
    }

    /**
     * A stored openId marks a cached login; if it is empty, nothing else is read and mUserInfo
     * stays null. The other fields are copied from preferences one by one.
     */
    private void loadMyUserInfo() {
        String openId = PreferencesUtil.getInstance(MyApp.mInstance).getString("openId", "");
        if (openId.length() == 0) {
            return;
        }
        String qqId = PreferencesUtil.getInstance(MyApp.mInstance).getString("qqId", "");
        String weiXinId = PreferencesUtil.getInstance(MyApp.mInstance).getString("weiXinId", "");
        String sinaId = PreferencesUtil.getInstance(MyApp.mInstance).getString("sinaId", "");

        mUserInfo = new ModelUserInfo();
        mUserInfo.setQqId(qqId);
        mUserInfo.setWeiXinId(weiXinId);
        mUserInfo.setSinaId(sinaId);

        String nickName = PreferencesUtil.getInstance(MyApp.mInstance).getString("nickName", "");
        mUserInfo.setNickName(nickName);

        int sex = PreferencesUtil.getInstance(MyApp.mInstance).getInt("sex");
        mUserInfo.setSex(sex);

        int reportRight = PreferencesUtil.getInstance(MyApp.mInstance).getInt("reportRight");
        mUserInfo.setReportRight(reportRight);

        int userId = PreferencesUtil.getInstance(MyApp.mInstance).getInt("userId", 0);
        mUserInfo.setId(userId);

        int nbPhone = PreferencesUtil.getInstance(MyApp.mInstance).getInt("nBPhone");
        mUserInfo.setNBPhone(nbPhone);

        mUserInfo.setOpenId(openId);
        String headUrl = PreferencesUtil.getInstance(MyApp.mInstance).getString("headUrl", "");
        mUserInfo.setHeaderUrl(headUrl);

        String signature = PreferencesUtil.getInstance(MyApp.mInstance).getString("signature", "");
        mUserInfo.setSignature(signature);

    }

    /**
     * Returns null until getTencent has run at least once.
     */
    public BaseUiListener getQQLoginListener() {
        return qqLoginListener;
    }

    /**
     * Exceptions from the activity are only logged, so a network callback can call this without
     * further checks.
     */
    private void dismissProgressDialog() {
        if (activityFrame != null) {
            try {
                activityFrame.dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks WeChat for user-info scope with the state "txtreader"; the result is expected back
     * through weiXinAuthResult.
     */
    public void weiXinOauth(ActivityFrame activity) {
        activityFrame = activity;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "txtreader";
        GlobalManager.getInstance().getWxapi().sendReq(req);
        MethodsUtil.showToast("正在跳转到微信第三方登录,请稍候...");
    }

    /**
     * 微信调用回调
     */
    public void weiXinAuthResult(SendAuth.Resp resp) {
        // The one-time code from WeChat is exchanged for a token below; activityFrame is the one
        // stored by weiXinOauth.
        String code = resp.code;
        if (activityFrame != null && !activityFrame.isFinishing()) {
            activityFrame.showProgressDialog("正在登录,请稍候...", true, null);
        }
        // 先获取token
        HttpGetWeiXinToken.runTask(code, new HttpRequestBaseTask.OnHttpRequestListener<JSONObject>() {

            @Override
            public void responseSuccess(JSONObject jObj, HttpRequestBaseTask<JSONObject> task) {
                try {
                    String token = jObj.getString("access_token");
                    String openId = jObj.getString("openid");
                    HttpGetWeiXinUserInfo.runTask(token, openId, new HttpRequestBaseTask.OnHttpRequestListener<JSONObject>() {
                        @Override
                        public void responseSuccess(JSONObject jObj,
                                                    HttpRequestBaseTask<JSONObject> task) {
                            try {
                                String nickName = jObj.getString("nickname");
                                String unionId = jObj.getString("unionid");
                                String sex = jObj.getString("sex");
                                String headUrl = jObj.getString("headimgurl");
                                // WeChat sex "1" becomes the male label; any other value,
                                // including "2", "0" or null, becomes the female label.
                                if (sex != null && sex.equals("1")) {
                                    sex = "男";
                                } else {
                                    sex = "女";
                                }
                                // The WeChat path passes only the unionid as identity; qqOpenId
                                // and sinaId are null.
                                trueLogin(unionId, null, null, nickName, sex, headUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void responseSuccess(JSONObject result) {

                        }

                        @Override
                        public void responseFailed(ModelHttpFailed failed, Object ext) {

                        }

                        @Override
                        public void responseException(Exception exception, Object ext) {
                            MethodsUtil.showToast("登录失败 " + exception.getMessage());
                            dismissProgressDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MethodsUtil.showToast("登录失败 " + e.getMessage());
                    dismissProgressDialog();
                }
            }

            @Override
            public void responseSuccess(JSONObject result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object ext) {

            }

            @Override
            public void responseException(Exception exception, Object ext) {
                MethodsUtil.showToast("登录失败 " + exception.getMessage());
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the chosen identity and profile to the server. The shown callers each pass exactly one
     * id and leave the others null. On success it reports the login, dismisses the progress
     * dialog, refreshes the coin count, notifies every registered bind listener and may open phone
     * binding.
     */
    private void trueLogin(String unionId, String qqOpenId, String sinaId, String nickName, String sex, String headUrl) {
        HttpLogin.runTask(unionId, qqOpenId, sinaId, nickName, sex, headUrl, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {

            @Override
            public void responseFailed(ModelHttpFailed failed, Object ext) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception exception, Object ext) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(final ModelUserInfo result, HttpRequestBaseTask<ModelUserInfo> task) {
                MethodsUtil.showToast("登录成功");
                dismissProgressDialog();
                // 获取用户金币数量
                HttpGetCoinCount.runTask(true, null);

                for (OnBindListener item : mBindListenerArray) {
                    if (item != null) {
                        item.bindSuccess();
                    }
                }

                // Phone binding opens only when the server result has NBPhone equal to 1 and the
                // jump flag is true; for example, a login started from promptLogin with the flag
                // left false skips it. The top activity is used because the starting one may be
                // gone.
                if (result != null && result.getNBPhone() == 1 && AccountManager.getInstance().isJumpToBindPhone()) {
                    Activity activity = BusinessUtil.getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        PhoneLoginManager.getInstance().jumpToPhoneLogin(true, activity);
                    }
                }
            }

            @Override
            public void responseSuccess(ModelUserInfo result) {

            }
        });

    }

    /**
     * Returns the live list itself, so callers add or remove listeners on it directly.
     */
    public ArrayList<OnBindListener> getBindListeners() {
        return mBindListenerArray;
    }

    /**
     * Creates the QQ instance and qqLoginListener together on first use, so after any call both
     * are non-null.
     */
    public Tencent getTencent() {
        if (mTencent == null) {
            qqLoginListener = new BaseUiListener();
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApp.mInstance);
        }
        return mTencent;
    }

    public boolean isJumpToBindPhone() {
        return jumpToBindPhone;
    }

    public void setJumpToBindPhone(boolean jumpToBindPhone) {
        this.jumpToBindPhone = jumpToBindPhone;
    }

}
