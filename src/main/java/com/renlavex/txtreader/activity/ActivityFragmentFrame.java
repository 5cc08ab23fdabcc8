/*
 * Base class for fragment activities that fixes the setup order in onCreate: content view, status
 * bar colour, values, the shared title-bar views, subclass views, view values, back button,
 * listeners, adapters and a final hook. Each instance adds itself to
 * BusinessUtil.fragmentActivitys when created and removes itself on destroy, and its handler
 * routes messages to handleMyMessage. It also keeps one progress dialog slot used by the show,
 * update and dismiss helpers, repaints the root background for night mode on every resume, and
 * resumes an APK install when returning from the unknown-sources settings screen.
 */
package com.renlavex.txtreader.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;

/**
 *  FragmentActivity  的父类
 */

public abstract class ActivityFragmentFrame extends FragmentActivity {


    /**
     * Bound to the looper of the thread that constructs the activity; queued messages are removed
     * in onDestroy.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMyMessage(msg);
        }
    };

    /**
     * Looked up by fixed ids after the layout is set; each of these may be null when a layout
     * lacks the id, and only btnBack is checked.
     */
    protected Button btnBack;
    protected TextView tvTitle;
    protected TextView btnRight;
    /**
     * Refers to this activity, for use inside anonymous listeners and as a dialog context.
     */
    protected ActivityFragmentFrame mActivityFrame;

    protected View llRoot;

    protected LinearLayout mLlTitle;

    /**
     * Holds only the latest dialog; each show method overwrites it without dismissing an earlier
     * one, so dismissProgressDialog closes only the newest.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Request code matched in onActivityResult to continue an install after the settings screen
     * returns.
     */
    public static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 8873249;

    /**
     * Runs only the framework onCreate, registration and mActivityFrame assignment; none of the
     * layout or init hooks are called, so the caller must build its views itself.
     */
    public void superCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusinessUtil.fragmentActivitys.add(this);
        mActivityFrame = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusinessUtil.fragmentActivitys.add(this);
        mActivityFrame = this;
        // The layout must be set before the title-bar lookups and initViews; initValues runs
        // before those lookups, so it cannot use the views.
        setMyContentView();
        BusinessUtil.setStatusBarColor(this);
        initValues();
        btnBack = findViewById(R.id.btnBack);
        tvTitle = findViewById(R.id.tvTitle);
        btnRight = findViewById(R.id.btnRight);
        initViews();
        setValuesForViews();
        // The back button only finishes; because setListeners runs afterwards, a subclass can
        // replace this listener.
        if (btnBack != null) {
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
        // Looked up again on each resume so a night-mode change made elsewhere is applied on
        // return.
        llRoot = findViewById(R.id.llRoot);
        if (llRoot != null) {
            if (BusinessUtil.isNightMode()) {
                llRoot.setBackgroundColor(Color.BLACK);
            } else {
                llRoot.setBackgroundColor(getResources().getColor(R.color.bg_gray_color));
            }
        }

    }

    /**
     * obtainMessage takes a pooled Message; a bundle is attached only when one is given.
     */
    protected void sendHandlerMessage(int what, Bundle data) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        if (data != null) {
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }

    protected void sendDelayHandlerMessage(int what, Bundle data, int delayMillis) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        if (data != null) {
            msg.setData(data);
        }
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected abstract void initValues();

    protected abstract void initViews();

    /**
     * Does nothing by default; subclasses override it to handle messages sent through the helpers.
     */
    protected void handleMyMessage(Message msg) {

    }

    protected abstract void initOver();

    protected abstract void setValuesForViews();

    protected abstract void setMyContentView();

    protected abstract void setListeners();

    protected abstract void setAdapters();

    /**
     * Empty account callbacks; subclasses override the ones they need.
     */
    public void loginSuccess() {

    }

    public void loginFailed() {

    }

    public void logoutSuccess() {

    }

    public void showProgressDialog(int strId, DialogInterface.OnCancelListener cancelListener) {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getText(strId));
            mProgressDialog.setOnCancelListener(cancelListener);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setOnCancelListener(cancelListener);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With cancelable false the back key cannot cancel the dialog, so the cancel listener fires
     * only if cancelled in code.
     */
    public void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setOnCancelListener(cancelListener);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss errors are printed and ignored; the field is cleared either way, so
     * updateProgressDialog becomes a no-op.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    public void showProgressDialog(String msg, int progressStyle, DialogInterface.OnCancelListener cancelListener) {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setProgressStyle(progressStyle);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(cancelListener);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here cancelable only sets touch-outside cancellation; setCancelable is not called, so the
     * back key still cancels.
     */
    public void showProgressDialog(String msg, int progressStyle, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setProgressStyle(progressStyle);
            mProgressDialog.setOnCancelListener(cancelListener);
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored when no dialog is showing; the value is visible only with a horizontal progress
     * style.
     */
    public void updateProgressDialog(int value) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(value);
        }
    }

    @Override
    protected void onDestroy() {
        // Queued messages are removed first so they are not delivered after destruction.
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        BusinessUtil.fragmentActivitys.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install resumes only for the matching request code, an OK result and an existing
        // intent; the APK path is read from this activity's own "apkLocalPath" extra.
        if (requestCode == ACTION_MANAGE_UNKNOWN_APP_SOURCES && resultCode == RESULT_OK && getIntent() != null) {
            String apkPath = getIntent().getStringExtra("apkLocalPath");
            BusinessUtil.installApp(mActivityFrame, apkPath);
        }
    }
}
