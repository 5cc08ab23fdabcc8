/*
 * Base activity that fixes the order of screen setup. onCreate registers the activity in
 * GlobalManager's activity list, then calls the subclass hooks in a set order, looking up the
 * shared back, title and right views between them. A Handler forwards each message to the
 * overridable handleMyMessage. One progress dialog at a time is held in mProgressDialog. Ad
 * objects handed in through the setters are released in onDestroy. onResume refreshes the coin
 * count after a payment jump and colours the root layout for night mode, and onActivityResult
 * handles a login result or resumes an APK install.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.tencent.tauth.Tencent;
import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.PreferencesUtil;

/**
 * Each abstract hook runs exactly once from onCreate, in declaration order, so a subclass can rely
 * on its layout being set before initViews and on its views existing before setValuesForViews.
 */
public abstract class ActivityFrame extends Activity {

	protected ProgressDialog mProgressDialog;
	protected TextView tvTitle, btnRight;
	protected Button btnBack;
	protected LinearLayout mLlTitle;
	/**
	 * Assigned to this in onCreate so anonymous listeners in subclasses have a Context to pass to
	 * Intents; it is null until onCreate runs.
	 */
	protected ActivityFrame mActivityFrame;

	/**
	 * Request code matched in onActivityResult; a RESULT_OK reply with it triggers installing the
	 * APK path kept in the intent or preferences.
	 */
	public final static int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 8873249;

	/**
	 * 子类在onCreate中按顺序实现的初始化步骤
	 */
	protected abstract void setMyContentView();

	protected abstract void initValues();

	protected abstract void initViews();

	protected abstract void setValuesForViews();

	protected abstract void setListeners();

	protected abstract void setAdapters();

	protected abstract void initOver();

	/**
	 * The ad fields are only stored here; onDestroy calls destroy on each non-null one.
	 */
	private TTNativeExpressAd ttAd; //头条广告
	private UnifiedInterstitialAD lastGdtCpAd;// 保存的预先加载的广点通插屏广告
	private TTNativeExpressAd lastTtCpAd;// 保存的预先加载的头条插屏广告
	/**
	 * Looked up again on every onResume rather than once in onCreate.
	 */
	protected View llRoot;// 根布局

	public TTNativeExpressAd getTtAd() {
		return ttAd;
	}

	public void setTtAd(TTNativeExpressAd ttAd) {
		this.ttAd = ttAd;
	}

	/**
	 * Built without an explicit Looper, so it binds to the thread creating the activity; every
	 * message goes to handleMyMessage, which does nothing unless overridden.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			handleMyMessage(msg);
		}
	};

	protected void handleMyMessage(Message msg) {

	}

	/**
	 * Runs only Activity.onCreate, skipping the hook sequence, the activity-list registration and
	 * the back-button wiring done in onCreate.
	 */
	public void superCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Undone by the remove call in onDestroy.
		GlobalManager.getInstance().getActivitys().add(this);
		mActivityFrame = ActivityFrame.this;
		// Must come before any findViewById below, or every lookup returns null.
		setMyContentView();
		// 设置状态栏背景
		BusinessUtil.setStatusBarColor(ActivityFrame.this);
		initValues();
		// These ids are optional: each lookup yields null when the layout lacks it. Only btnBack
		// is null-checked here, so subclasses that use tvTitle or btnRight need layouts that
		// contain them.
		btnBack = (Button) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (TextView) findViewById(R.id.btnRight);
		initViews();
		setValuesForViews();
		// Wired after setValuesForViews and before setListeners, so a subclass can replace this
		// finish-on-click listener in setListeners.
		if(btnBack != null){
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		setListeners();
		setAdapters();
		initOver();
	}

    @Override
    public void onResume() {
        super.onResume();
        //是否跳转到支付
        if (GlobalManager.getInstance().isJumpToPay()){
            // The flag is cleared before the task starts, so the coin count is fetched once per
            // return from payment rather than on every resume.
            GlobalManager.getInstance().setJumpToPay(false);
            HttpGetCoinCount.runTask(true, null);
        }
        llRoot = findViewById(R.id.llRoot);
        if(llRoot != null){
            // Checked on each resume, so a night-mode change made on another screen applies when
            // the user comes back.
            if(BusinessUtil.isNightMode()){
                llRoot.setBackgroundColor(Color.BLACK);
            }else{
                llRoot.setBackgroundColor(getResources().getColor(R.color.bg_gray_color));
            }
        }
    }
	
	/**
	 * obtainMessage takes a pooled Message bound to mHandler; the data bundle is set only when
	 * non-null, so handleMyMessage then gets an empty bundle from getData.
	 */
	protected void sendHandlerMessage(int what ,Bundle bundle){
		Message m = mHandler.obtainMessage();
		m.what = what;
		if(bundle != null){
			m.setData(bundle);
		}
		mHandler.sendMessage(m);
	}
	
	/**
	 * Login and logout callbacks are empty here; subclasses override the ones they need.
	 */
	public void loginSuccess(){
		
	}
	public void logoutSuccess(){
		
	}
	public void loginFailed(){
		
	}
	
	/**
	 * delay is in milliseconds from now; messages still pending when the activity is destroyed are
	 * removed in onDestroy.
	 */
	protected void sendDelayHandlerMessage(int what ,Bundle bundle,int delay){
		Message m = mHandler.obtainMessage();
		m.what = what;
		if(bundle != null){
			m.setData(bundle);
		}
		mHandler.sendMessageDelayed(m, delay);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Every showProgressDialog overload builds a new dialog and overwrites mProgressDialog without
	 * dismissing the one already held, so dismissProgressDialog and updateProgressDialog reach
	 * only the latest dialog. Here a touch outside does not cancel, but the back key still does
	 * and calls onCancelListener.
	 */
	public void showProgressDialog(int msgId,OnCancelListener onCancelListener) {
		mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getText(msgId));
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
	}
	public void showProgressDialog(String msgStr,OnCancelListener onCancelListener) {
		mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(msgStr);
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
	}
	
	public void showProgressDialog(String msgStr,boolean isCancelable,OnCancelListener onCancelListener) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(msgStr);
		mProgressDialog.setCancelable(isCancelable);
		mProgressDialog.setOnCancelListener(onCancelListener);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	
	/**
	 * 显示进度条对话框
	 * @param msgStr
	 * @param isCancelable
	 */
	public void showProgressDialog(String msgStr,boolean isCancelable) {
		// This overload sets no cancel listener and leaves touch-outside cancelling at the dialog
		// default.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(msgStr);
		mProgressDialog.setCancelable(isCancelable);
		mProgressDialog.show();
	}
	
	public void dismissProgressDialog(){
		if(mProgressDialog != null){
			// dismiss can throw when the window is already gone; the exception is logged and the
			// reference is cleared anyway, so a second call does nothing.
			try{
				mProgressDialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		GlobalManager.getInstance().getActivitys().remove(this);
		// Dropping pending messages first keeps handleMyMessage from running on a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		dismissProgressDialog();
		try{
			//销毁广点通banner
			ViewGroup llAd =  (ViewGroup) findViewById(R.id.llAd);
			// Only the first child of llAd is checked for a banner view; other children are not
			// destroyed.
			if(llAd != null && llAd.getChildCount() > 0){
				View view = llAd.getChildAt(0);
				if(view instanceof UnifiedBannerView){
					((UnifiedBannerView)view).destroy();
				}
			}
			//销毁广点通插屏广告
			if (lastGdtCpAd != null) {
				try {
					lastGdtCpAd.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//销毁头条插屏广告
			if (lastTtCpAd != null) {
				try {
					lastTtCpAd.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//销毁头条广告
			if (ttAd != null) {
				try {
					ttAd.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e){}
		super.onDestroy();
	}

	public void showProgressDialog(String msgStr,int style,OnCancelListener onCancelListener) {
		mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(msgStr);
        // style takes a ProgressDialog style constant; updateProgressDialog only shows a visible
        // bar when STYLE_HORIZONTAL is used.
        mProgressDialog.setProgressStyle(style);
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
	}
	
	public void showProgressDialog(String msgStr,
								   int style,
								   boolean setCanceledOnTouchOutside,
								   OnCancelListener onCancelListener) {
		// Creation and show are wrapped, so a failure to show is logged instead of crashing the
		// caller.
		try{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(msgStr);
			mProgressDialog.setProgressStyle(style);
			mProgressDialog.setOnCancelListener(onCancelListener);
			mProgressDialog.setCanceledOnTouchOutside(setCanceledOnTouchOutside);
			mProgressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void updateProgressDialog(int progress) {
		// Does nothing when no dialog is held; with the default max of 100, a progress of 50 shows
		// half the bar.
		if(mProgressDialog != null){
			mProgressDialog.setProgress(progress);
		}
	}

	/**
	 * Ad loading code passes preloaded interstitials in through these setters so onDestroy can
	 * release them with the activity.
	 */
	public UnifiedInterstitialAD getLastGdtCpAd() {
		return lastGdtCpAd;
	}

	public void setLastGdtCpAd(UnifiedInterstitialAD lastGdtCpAd) {
		this.lastGdtCpAd = lastGdtCpAd;
	}

	public TTNativeExpressAd getLastTtCpAd() {
		return lastTtCpAd;
	}

	public void setLastTtCpAd(TTNativeExpressAd lastTtCpAd) {
		this.lastTtCpAd = lastTtCpAd;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11101 is forwarded to the login SDK with the account manager's login
		// listener, which receives the outcome.
		if(requestCode == 11101){
			//QQ登录的请求码
			Tencent.onActivityResultData(requestCode, resultCode, data,
					AccountManager.getInstance().getQQLoginListener());
		}else if(requestCode == ACTION_MANAGE_UNKNOWN_APP_SOURCES && resultCode == RESULT_OK){
			// The APK path comes from the launching intent's apkLocalPath extra, falling back to
			// the same key in preferences when the extra is absent.
			if(getIntent() != null){
				String apkLocalPath = getIntent().getStringExtra("apkLocalPath");
				if(apkLocalPath == null){
					apkLocalPath = PreferencesUtil.getInstance(MyApp.mInstance)
							.getString("apkLocalPath");
				}
				BusinessUtil.installApp(mActivityFrame, apkLocalPath);
			}
		}
	}
}
