/*
 * Entry screen. On first run it asks for privacy agreement; once agreed, it prepares storage,
 * starts background setup, and then either shows an ad or goes straight to ActivityMainTab.
 * onCreate repeats the screen setup order itself, so it can stop before any work when the activity
 * is not its task's root. initOver picks the privacy dialog or checkAndRequestPermission, and both
 * lead to enterApp. enterApp schedules addKp, which uses the same canJump and mOnStop handshake as
 * the other ad screens. Here every exit goes through doJump, which opens the main tab and
 * finishes.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpGetAdHost;
import com.renlavex.txtreader.jj.FlowCoAdManager;
import com.renlavex.txtreader.jj.KpAd;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.NotchUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;

public class ActivityLoading extends ActivityFragmentFrame {

    private KpAd mKpAd;
    private boolean mOnStop;
    public boolean canJump;

    /**
     * This is set only by the agree buttons of the two dialogs. enterApp therefore runs MyApp's
     * post-agreement init only in a session where the dialog was shown and accepted, not when
     * initOver skipped the dialog.
     */
    private boolean clickAgreePrivacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // superCreate is called instead of super.onCreate, and the steps below then do this
        // screen's setup in a fixed order.
        super.superCreate(savedInstanceState);
        // When the activity is not the root of its task, it finishes at once, before any layout,
        // privacy or ad work.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        mActivityFrame = this;

        setMyContentView();
        //状态栏颜色变白
        BusinessUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));

        initValues();

        // Cutout and full-screen flags are applied only after agreement, so the privacy dialog on
        // first run appears with the normal window.
        if(BusinessUtil.isAgreePrivacy()){
            NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
            MethodsUtil.setSystemUiVisibility(this, true);
        }

        // btnBack, tvTitle and btnRight are inherited fields. They are looked up before initViews
        // so that the later setup steps can use them.
        btnBack = (Button)this.findViewById(R.id.btnBack);
        tvTitle = (TextView)this.findViewById(R.id.tvTitle);
        btnRight = (TextView)this.findViewById(R.id.btnRight);

        initViews(); // 每个Activity都有这个方法，所以写在父类中
        setValuesForViews();
        setListeners(); // 每个Activity都有这个方法，所以写在父类中
        setAdapters(); // 每个Activity都有这个方法，所以写在父类中
        initOver();
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_loading);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
    }

    @Override
    protected void initOver() {
        // The dialog must be accepted before enterApp runs. Otherwise the flow stops in the
        // dialogs.
        if(!BusinessUtil.isAgreePrivacy()){
            showPrivacyDialog();
        }else{
            checkAndRequestPermission();
        }
    }

    /**
     * This is left empty, so back cannot skip the privacy dialog or the ad.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * This runs once per launch after agreement. It creates the working directories first, so the
     * tasks started below have them.
     */
    private void enterApp() {
        MethodsUtil.createDir(ConstantsUtil.LOG_DIR);
        MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
        MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_BOOK_DIR);
        MethodsUtil.createDir(ConstantsUtil.CACHE_BOOK_DIR);
        MethodsUtil.createDir(ConstantsUtil.APK_DIR);

        // The .nomedia file makes the Android media scanner skip the image cache. An IOException
        // is only printed, and startup carries on.
        File file = new File(ConstantsUtil.IMAGE_CACHE_DIR+".nomedia");
        try {
            file.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }

        if(clickAgreePrivacy){
            MyApp.mInstance.initAfterAgree();
        }

        // 初始化全局参数
        GlobalManager.getInstance();
        // 初始化本地配置数据
        OnlineConfigManager.getInstance().updateOnlineConfig();
        RecommendDataManager.getInstance().loadNotUploadData();

        // Both tasks are started with null callbacks, and addKp does not wait for them.
        HttpGetCoinCount.runTask(true,null);//获取金币数量
        HttpGetAdHost.runTask(null);

        // addKp is deferred 100 ms on the handler instead of being called directly from enterApp.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addKp();
            }
        }, 100);
    }

    /**
     * The same three gates as the other ad screens. Each of them leads to the main tab after
     * jump's one-second delay.
     */
    private void addKp() {
        if(GdtUtil.isPardon()){
            jump();
            return;
        }
        if(GlobalManager.getInstance().isAppAudit()){
            jump();
            return;
        }
        if(!GlobalManager.getInstance().isExpired()){
            // 当前不是过期用户，直接进入应用
            jump();
            return;
        }

        LinearLayout llAll = (LinearLayout) findViewById(R.id.llAll);
        mKpAd = new KpAd(mActivityFrame, llAll, new KpAd.KpAdListener() {
            @Override
            public void onNoAd() {
                if(isFinishing()){
                    return;
                }
                // Unlike the other two callbacks, the no-ad case also calls setShowKp(false) on
                // GlobalManager before the delayed exit.
                GlobalManager.getInstance().setShowKp(false);
                jump();
            }
            @Override
            public void onAdClose() {
                if(isFinishing()){
                    return;
                }
                checkJump();
            }
            @Override
            public void onLpClose() {
                if(isFinishing()){
                    return;
                }
                jump();
            }
        });
        mKpAd.loadAd();

        // This polls once a second, starting after 1 s, until isLoadAllFinish is true, then calls
        // loadFlowAd once. Example: if loading ends at 2.5 s, checks run at 1 s, 2 s and 3 s, and
        // the call happens at 3 s. Polling stops once the screen is finishing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()){
                    return;
                }
                if(mKpAd.isLoadAllFinish()){
                    LogUtil.writeLog("GdtUtilTest", "FlowCoAdManager.getInstance().loadFlowAd()");
                    FlowCoAdManager.getInstance().loadFlowAd();
                }else{
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnStop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
        if(mKpAd != null){
            mKpAd.onPause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // mOnStop stays true once set, so after an ad click any later resume finishes through
        // checkJump.
        if(mKpAd != null &&  mKpAd.isAdClicked() && mOnStop){
            /*
             * 打开开屏广告落地页导致的暂停，此时不需要跳过开屏
             * 其它行为导致的暂停，此时需要跳过开屏
             * */
            canJump = true;
        }
        if(canJump){
            checkJump();
        }
        // This is armed only after the check, so the first resume never leaves the screen. An
        // ad-close that arrives after that does.
        canJump = true;
        if(mKpAd != null){
            mKpAd.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mKpAd != null){
            mKpAd.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(BusinessUtil.isAgreePrivacy()){
            MethodsUtil.setSystemUiVisibility(this, hasFocus);
        }
    }

    /**
     * On the resumed path it calls doJump directly, with no delay. If the screen is paused, it
     * only arms canJump for the next onResume.
     */
    private void checkJump(){
        if(canJump){
            doJump();
        }else {
            canJump = true;
        }
    }

    /**
     * The delay here is 1000 ms, compared with 50 ms in the other ad screens. The delayed work
     * goes through doJump, so it is dropped if the screen has already finished.
     */
    private void jump(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doJump();
            }
        }, 1000);
    }

    /**
     * The isFinishing guard makes repeated calls harmless. A pending jump that fires after
     * checkJump has already finished returns without opening ActivityMainTab a second time.
     */
    private void doJump(){
        if(isFinishing()){
            return;
        }
        startActivity(new Intent(mActivityFrame, ActivityMainTab.class));
        finish();
    }

    /**
     * This calls enterApp directly; no permission is requested here.
     */
    private void checkAndRequestPermission(){
        enterApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 leads to enterApp; any other code is ignored.
        if(requestCode == 1024) {
            enterApp();
        }
    }

    private void showPrivacyDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_dialog_privacy, null);
        int width = MethodsUtil.getScreenWidth();
        // The dialog is the screen width less 60 dp on each... Example: 1080 px at density 3 gives
        // 1080 - 180 = 900 px, which is 30 dp of margin per side.
        int dialogWidth = width - (int)(60 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches and back are both disabled, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        Spannable message = (Spannable) Html.fromHtml(FileUtil.readAssestFile(MyApp.mInstance, "privacyPolicys.txt"));
        final URLSpan[] urls = message.getSpans(0, message.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // clearSpans removes every span copied from message, styles included, so only the
        // MyURLSpan links added below remain. Their start and end are read from message, whose
        // offsets match the copied text.
        builder.clearSpans();
        for(URLSpan url : urls){
            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
            builder.setSpan(myURLSpan, message.getSpanStart(url), message.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvMessage.setText(builder);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 勾选弹窗不再提示
                PreferencesUtil.getInstance(mActivityFrame).putInt("privacyPrompt", 1);
                clickAgreePrivacy = true;

                checkAndRequestPermission();
            }
        });
        TextView buttonTwo = (TextView) view.findViewById(R.id.buttonTwo);
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining does not exit here; it opens a second dialog with its own text.
                showPrivacyDialogTry();
            }
        });
        dialog.show();

    }

    /**
     * Second dialog, built the same way as showPrivacyDialog from a different layout and asset.
     * Agreeing continues exactly as in the first dialog, and declining ends the process.
     */
    private void showPrivacyDialogTry() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_dialog_privacy_try, null);
        int width = MethodsUtil.getScreenWidth();
        int dialogWidth = width - (int)(60 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        Spannable message = (Spannable) Html.fromHtml(FileUtil.readAssestFile(MyApp.mInstance, "privacyPolicysTry.txt"));
        final URLSpan[] urls = message.getSpans(0, message.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        builder.clearSpans();
        for(URLSpan url : urls){
            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
            builder.setSpan(myURLSpan, message.getSpanStart(url), message.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvMessage.setText(builder);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 勾选弹窗不再提示
                PreferencesUtil.getInstance(mActivityFrame).putInt("privacyPrompt", 1);
                clickAgreePrivacy = true;

                checkAndRequestPermission();
            }
        });
        TextView buttonTwo = (TextView) view.findViewById(R.id.buttonTwo);
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This kills the app's own process directly, without finishing the activity first.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.show();
    }

    /**
     * Draws links in a fixed colour with no underline, and handles clicks by URL prefix instead of
     * letting URLSpan open the address.
     */
    private class MyURLSpan extends URLSpan {
        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#22acec"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            // xieyi opens ActivityYinSi with only a title set, while yinsi also passes a page URL.
            // A link with any other prefix does nothing when clicked.
            if (url.startsWith("xieyi")) {
                ModelWeb web = new ModelWeb();
                web.setTitle("服务协议");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", web);
                startActivity(intent);
            } else if (url.startsWith("yinsi")) {
                ModelWeb web = new ModelWeb();
                web.setTitle("隐私政策");
                web.setUrl("https://m.reader.example/pages/Html/yinsi/yinsiTxt.html");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", web);
                startActivity(intent);
            }
        }
    }

}
