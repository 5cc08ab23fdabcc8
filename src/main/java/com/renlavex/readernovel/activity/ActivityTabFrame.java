/*
 * Base class for tab-hosting activities: onCreate hides the title bar, locks portrait, then calls
 * the abstract setup hooks in a fixed order, wiring the shared back button between them.
 * Subclasses fill in those hooks and may use the helpers for handler messages, opening activities
 * and one progress dialog.
 */
package com.renlavex.readernovel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.txtreader.R;

public abstract class ActivityTabFrame extends TabActivity {

    /**
     * Never assigned here.
     */
    protected LinearLayout mLlTitle;
    protected Button btnBack;//返回按钮
    protected TextView tvTitle;//标题

    /**
     * Set to this in onCreate, so inner listeners can reach the activity.
     */
    protected ActivityTabFrame mActivityFrame;

    protected ProgressDialog mProgressDialog;

    protected abstract void setMyContentView();

    protected abstract void initValues();

    protected abstract void initViews();

    protected abstract void setValuesForViews();

    protected abstract void setListeners();

    protected abstract void setAdapters();

    protected abstract void initOver();

    /**
     * Created with no Looper, so it runs on the thread that built the activity, the main thread;
     * each message goes to handleMyMessage.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            handleMyMessage(msg);
        }
    };

    /**
     * Runs TabActivity.onCreate alone, without the window settings or setup hooks.
     */
    public void superCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The window feature must be requested before the content view is set. The hooks then run in
     * order: setMyContentView, initValues, initViews, setValuesForViews, setListeners,
     * setAdapters, initOver. So views exist by initViews and the title is usable in
     * setValuesForViews.
     */
    public void onCreate(Bundle savedInstanceState) {
        //1. 去除TitleBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //2. 设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        mActivityFrame = this;
        setMyContentView();
        initValues();
        // Looked up from the layout set by setMyContentView; null if that layout lacks them.
        btnBack = (Button) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        initViews();
        setValuesForViews();
        // The back button is optional; when present it finishes the activity.
        if (btnBack != null)
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityFrame.finish();
                }
            });
        setListeners();
        setAdapters();
        initOver();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Handler辅助方法
     */
    protected void sendHandlerMessage(int what, Bundle bundle) {
        // obtainMessage takes the message from the shared pool instead of allocating one.
        Message message = mHandler.obtainMessage();
        message.what = what;
        if (bundle != null) {
            message.setData(bundle);
        }
        mHandler.sendMessage(message);
    }
    /**
     * Handler辅助方法
     */
    protected void sendDelayHandlerMessage(int what, Bundle bundle, int delayTime) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        if (bundle != null) {
            message.setData(bundle);
        }
        // delayTime is in milliseconds.
        mHandler.sendMessageDelayed(message, delayTime);
    }
    /**
     * Handler接受一个消息后调用的方法
     */
    protected void handleMyMessage(Message msg) {
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * 打开一个Activity
     */
    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 打开一个Activity
     */
    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        startActivity(intent);
    }

    public void showProgressDialog(int strId,
                                   DialogInterface.OnCancelListener dialogCancelListener) {
        // Each call builds a new dialog and keeps it in mProgressDialog for dismissProgressDialog
        // to close.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getText(strId));
        mProgressDialog.setOnCancelListener(dialogCancelListener);
        mProgressDialog.show();
    }

    public void showProgressDialog(String text,
                                   DialogInterface.OnCancelListener dialogCancelListener) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(text);
        mProgressDialog.setOnCancelListener(dialogCancelListener);
        mProgressDialog.show();
    }

    /**
     * 隐藏ProgressDialog
     */
    public void dismissProgressDialog() {
        // With no dialog this does nothing; clearing the field makes a repeat call a no-op.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
