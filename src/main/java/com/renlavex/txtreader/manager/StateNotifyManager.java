/*
 * Shows a floating window above other apps that displays the text being read aloud and, on SDK 29
 * and up, lets the user open the pop-read screen, close the window, shrink or enlarge it, and drag
 * it around. One lazily created instance inflates a single view and one set of layout params in
 * its constructor. showNotifyDialog attaches the view to the WindowManager, and a delayed runnable
 * later removes it or resets its text. The resize methods and both touch listeners edit the shared
 * mLayoutParams and push it with updateViewLayout, so the view must already be attached. Dragged
 * positions are saved through BusinessUtil and reused when the last-position setting is on.
 */
package com.renlavex.txtreader.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityOutPopRead;
import com.renlavex.txtreader.activity.ActivityReader;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.List;

// 通过在其它应用上层显示朗读状态悬浮窗来控制朗读
public class StateNotifyManager {
    /**
     * Created on the first getInstance call; every caller then shares this one view and its window
     * state.
     */
    private static StateNotifyManager instance;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mView;
    private TextView tvTitle, tvTitle1, tvContent;
    private ImageView ivPlay, ivClear, ivShort, ivLong;
    /**
     * Tracks whether addView has been attempted; it is set even when addView throws, because the
     * assignment comes after the try block.
     */
    private boolean isShowing;
    /**
     * A no-argument Handler binds to the looper of the thread that first builds the instance; the
     * auto-close runnable and the 200 ms resize posts all run on it.
     */
    private Handler mHandler = new Handler();
    /**
     * mRawX/mRawY hold the current pointer position on screen with Y reduced by the status bar
     * height. mStartX/mStartY are the touch-down offset inside the view, and mStartRawX/mStartRawY
     * are the screen position at touch-down.
     */
    private float mRawX, mRawY, mStartX, mStartY, mStartRawX, mStartRawY;
    /**
     * Time of the last ACTION_DOWN on ivPlay; moves within 100 ms of it are ignored.
     */
    private long lastIvPlayDownTime;
    /**
     * Stops a second permission dialog from stacking; each of the dialog's three buttons clears
     * it.
     */
    private boolean isShowPermissionDialog;

    // 获取单例
    public static StateNotifyManager getInstance() {
        if (instance == null) {
            synchronized (StateNotifyManager.class) {
                instance = new StateNotifyManager();
            }
        }
        return instance;
    }

    // 私有构造方法
    private StateNotifyManager() {
        // Uses the application instance rather than an activity, so the view is not tied to any
        // one activity.
        mWindowManager = (WindowManager) MyApp.mInstance.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.view_dialog_copy_listen_state, null);
        // The stored alpha is a percentage, so a stored 80 becomes an alpha of 0.8.
        mView.setAlpha(BusinessUtil.getPopControlAlpha() / 100f);
        tvTitle = mView.findViewById(R.id.tvTitle);
        tvTitle1 = mView.findViewById(R.id.tvTitle1);
        tvContent = mView.findViewById(R.id.tvContent);
        ivPlay = mView.findViewById(R.id.ivPlay);
        ivClear = mView.findViewById(R.id.ivClear);
        ivShort = mView.findViewById(R.id.ivShort);
        ivLong = mView.findViewById(R.id.ivLong);
        int type;
        // Window type by SDK level: 26 and up use TYPE_APPLICATION_OVERLAY, 24–25 use
        // TYPE_SYSTEM_ALERT, and older versions use TYPE_TOAST.
        if (BusinessUtil.getSdkInt() >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (BusinessUtil.getSdkInt() >= 24) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Full width and content height; FLAG_NOT_FOCUSABLE keeps key input with the app
        // underneath, and the translucent format lets the alpha show through.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner, which
        // the drag and centering math relies on.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Below SDK 29 the control buttons are hidden, leaving only the title and content text.
        if (BusinessUtil.getSdkInt() < 29) {
            ivPlay.setVisibility(View.GONE);
            ivClear.setVisibility(View.GONE);
            ivShort.setVisibility(View.GONE);
            ivLong.setVisibility(View.GONE);
            tvTitle1.setVisibility(View.GONE);
        }
        setOnClickListener();
    }

    // 显示通知弹窗
    public void showNotifyDialog(String tts) {
        // On SDK 24 and up without overlay permission, it asks for the permission and shows
        // nothing this time. Below 24 no check is made.
        if (BusinessUtil.getSdkInt() >= 24 && !MethodsUtil.checkAlertWindowsPermission(MyApp.mInstance)) {
            showPermissionDialog();
            return;
        }
        // Cancels the pending timeout so each new text gets a fresh 5-second period.
        mHandler.removeCallbacks(mRunnable);
        // The view is added only once; later calls just replace the text.
        if (!isShowing) {
            try {
                if (BusinessUtil.isUseLastPopReadPos()) {
                    mLayoutParams.y = BusinessUtil.getPopReadY();
                }
                mWindowManager.addView(mView, mLayoutParams);
                // Saved control type 1 collapses the window to the short form and 2 to the
                // icon-only form; 0 keeps it full width.
                if (BusinessUtil.getPopReadControlType() == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeToShort();
                        }
                    }, 200);
                } else if (BusinessUtil.getPopReadControlType() == 2) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeToVeryShort();
                        }
                    }, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShowing = true;
        }
        tvContent.setText(tts);
        // After 5 s, mRunnable either removes the window or restores the prompt text, depending on
        // the SDK level.
        mHandler.postDelayed(mRunnable, 5000);
        // In the collapsed forms tvContent is hidden, so on SDK 29 and up the text is shown as a
        // toast instead.
        if (BusinessUtil.getSdkInt() >= 29 && BusinessUtil.getPopReadControlType() != 0) {
            MethodsUtil.showToast(tts);
        }
    }

    private void setOnClickListener() {
        try {
            // Below SDK 29 a tap anywhere closes the window, and no other listeners are attached.
            if (BusinessUtil.getSdkInt() < 29) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeNotify();
                    }
                });
                return;
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToFront();
                }
            });
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; any
            // failure is shown as a toast.
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(MyApp.mInstance, ActivityOutPopRead.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApp.mInstance.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MethodsUtil.showToast(e.getMessage());
                    }
                }
            });
            // After closing, an open reader activity is told to refresh its pop-read text.
            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeNotify();
                    if (ActivityReader.mInstance != null) {
                        ActivityReader.mInstance.updateOutPopText();
                    }
                }
            });
            // ivShort and ivLong save control type 1 or 0, so the next showNotifyDialog reopens in
            // the same form.
            ivShort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusinessUtil.setPopReadControlType(1);
                    changeToShort();
                }
            });
            ivLong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusinessUtil.setPopReadControlType(0);
                    changeToLong();
                }
            });
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw Y is reduced by the status bar height before it is used as the window's
                    // y offset.
                    int statusBarHeight = MethodsUtil.getStatusBarHeight(MyApp.mInstance);
                    mRawX = event.getRawX();
                    mRawY = event.getRawY() - statusBarHeight;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mStartX = event.getX();
                            mStartY = event.getY();
                            mStartRawX = event.getRawX();
                            mStartRawY = event.getRawY() - statusBarHeight;
                            break;
                        // ACTION_MOVE falls through into ACTION_UP, so updateWindowPosition runs
                        // twice per move and the distance is checked on every move.
                        case MotionEvent.ACTION_MOVE:
                            updateWindowPosition();
                            // 继续执行 ACTION_UP 的处理
                        case MotionEvent.ACTION_UP:
                            updateWindowPosition();
                            // dis is the squared distance in pixels, and returning true suppresses
                            // the click. For example, dx 3 and dy 4 give 25, which is not above
                            // 25, so the tap still counts as a click.
                            int disY = (int) (mRawY - mStartRawY);
                            int disX = (int) (mRawX - mStartRawX);
                            double dis = (Math.pow(disY, 2) + Math.pow(disX, 2));
                            LogUtil.writeLog("GdtUtil", "setOnTouchListener dis=" + dis);
                            return dis > 25;
                        default:
                            break;
                    }
                    return false;// 返回true则后续不会走onClickListener
                }
            });
            ivPlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging by ivPlay only applies in control type 2, where changeToVeryShort
                    // leaves ivPlay as the only visible control. Otherwise false lets its click
                    // run.
                    if (BusinessUtil.getPopReadControlType() != 2) return false;
                    int statusBarHeight = MethodsUtil.getStatusBarHeight(MyApp.mInstance);
                    mRawX = event.getRawX();
                    mRawY = event.getRawY() - statusBarHeight;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastIvPlayDownTime = System.currentTimeMillis();
                            mStartX = event.getX();
                            mStartY = event.getY();
                            mStartRawX = event.getRawX();
                            mStartRawY = event.getRawY() - statusBarHeight;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Within 100 ms of touch-down, movement is ignored and false is
                            // returned, so a quick tap that drifts a little still opens the
                            // pop-read screen.
                            if (System.currentTimeMillis() - lastIvPlayDownTime > 100) {
                                updateWindowPosition();
                            }
                            // 继续执行 ACTION_UP 的处理
                        case MotionEvent.ACTION_UP:
                            if (System.currentTimeMillis() - lastIvPlayDownTime > 100) {
                                updateWindowPosition();
                                int disY = (int) (mRawY - mStartRawY);
                                int disX = (int) (mRawX - mStartRawX);
                                double dis = (Math.pow(disY, 2) + Math.pow(disX, 2));
                                LogUtil.writeLog("GdtUtil", "setOnTouchListener dis=" + dis);
                                return dis > 25;
                            } else {
                                return false;
                            }
                        default:
                            break;
                    }
                    return false;// 返回true则后续不会走onClickListener
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 定时自动关闭，安卓10及以上改为恢复提示文字
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Below SDK 29 the window is taken down. From 29 on it stays attached with the
                // default prompt, and isShowing remains true.
                if (BusinessUtil.getSdkInt() < 29) {
                    mWindowManager.removeView(mView);
                    isShowing = false;
                } else {
                    tvContent.setText("复制想朗读的文字或者网址后点右边的朗读按钮");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 显示申请悬浮窗权限对话框
    private void showPermissionDialog() {
        // The dialog needs a live top activity to host it; without one, the request is dropped
        // without any message.
        final ActivityFrame activity = BusinessUtil.getTopActivity();
        if (activity == null || activity.isFinishing() || isShowPermissionDialog) {
            return;
        }
        isShowPermissionDialog = true;
        int iconResId = 0;
        String msg;
        // On SDK 29 and up the message is also spoken aloud. SDK 30 and up names the app and shows
        // the bg_overlay image; iconResId stays 0 otherwise.
        if (BusinessUtil.getSdkInt() >= 29) {
            if (BusinessUtil.getSdkInt() >= 30) {
                msg = "应用需要打开悬浮窗权限后，在其它应用复制文字或者网址后才能点朗读按钮。\n\n"
                        +"请点“去设置”在下个界面找到应用“" + MyApp.appName
                        +"”点进去，然后打开“允许显示在其它应用上层”的开关";
                iconResId = R.drawable.bg_overlay;
            } else {
                msg = "应用需要打开悬浮窗权限后，在其它应用复制文字或者网址后才能点朗读按钮。\n\n"
                        + "请点去”设置“在下个界面打开悬浮窗权限(打开在其它应用上层显示的开关)！";
            }
            MethodsUtil.speakSinglePrompt(msg, true);
        } else {
            msg = "应用需要打开悬浮窗权限后，在其它应用复制文字或者网址后才能显示提示信息，"
                    + "请在下个界面打开悬浮窗权限(打开在其它应用上层显示的开关)！";
        }
        DialogUtil.showThreeButtonDialog(activity, "提示", msg, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowPermissionDialog = false;
                try {
                    // Opens the overlay-permission page for this package and falls back to the app
                    // details page if that launch throws. The jumpToOpenOverlayPermission flag is
                    // stored only after a launch succeeds.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + PackageUtil.getPackageName(MyApp.mInstance)));
                    activity.startActivity(intent);
                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("jumpToOpenOverlayPermission", 1);
                } catch(Exception e) {
                    e.printStackTrace();
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + PackageUtil.getPackageName(MyApp.mInstance)));
                        activity.startActivity(intent);
                        PreferencesUtil.getInstance(MyApp.mInstance).putInt("jumpToOpenOverlayPermission", 1);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowPermissionDialog = false;
            }
        }, "视频教程", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the flag first so the recursive call is not blocked, then shows the
                // dialog again before opening the video guide.
                isShowPermissionDialog = false;
                showPermissionDialog();
                BusinessUtil.gotoVideoGuide(activity, true);
            }
        }, iconResId, false);
    }

    /**
     * Does nothing if this app's task is already on top. Otherwise it moves the first of up to 100
     * running tasks whose top activity belongs to this package to the front.
     */
    private void moveToFront() {
        ActivityManager am = (ActivityManager) MyApp.mInstance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = am.getRunningTasks(100);
        if (appTasks.size() > 0) {
            if (appTasks.get(0).topActivity.getPackageName().equals(MyApp.mInstance.getPackageName())) {
                return;
            }
        }
        for (ActivityManager.RunningTaskInfo task : appTasks) {
            if (task.topActivity.getPackageName().equals(MyApp.mInstance.getPackageName())) {
                am.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    // 关闭通知
    public void closeNotify() {
        // The flag and timer are reset before removeView, so they still change if removeView
        // throws because the view is not attached.
        try {
            isShowing = false;
            mHandler.removeCallbacks(mRunnable);
            mWindowManager.removeView(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 变小
    public void changeToShort() {
        // Hides the title, content and shrink button and shows the expand and close buttons. It
        // then centers a 105 dp wide window: at density 3 the width is 315 px, so on a 1080 px
        // screen x = 540 − 157 = 383. A saved position overrides this when the setting is on.
        try {
            tvTitle.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            ivShort.setVisibility(View.GONE);
            ivLong.setVisibility(View.VISIBLE);
            tvTitle1.setVisibility(View.VISIBLE);
            ivClear.setVisibility(View.VISIBLE);
            int width = (int) (105 * MethodsUtil.getScreenDensity());
            mLayoutParams.x = MethodsUtil.getScreenWidth() / 2 - width / 2;
            mLayoutParams.width = width;
            if (BusinessUtil.isUseLastPopReadPos()) {
                mLayoutParams.x = BusinessUtil.getPopReadX();
                mLayoutParams.y = BusinessUtil.getPopReadY();
            }
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 变更小
    public void changeToVeryShort() {
        // Hides everything except ivPlay and centers a 46 dp window: at density 2 the width is 92
        // px, so on a 720 px screen x = 360 − 46 = 314.
        try {
            tvTitle.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            ivShort.setVisibility(View.GONE);
            ivLong.setVisibility(View.GONE);
            tvTitle1.setVisibility(View.GONE);
            ivClear.setVisibility(View.GONE);
            int width = (int) (46 * MethodsUtil.getScreenDensity());
            mLayoutParams.x = MethodsUtil.getScreenWidth() / 2 - width / 2;
            mLayoutParams.width = width;
            if (BusinessUtil.isUseLastPopReadPos()) {
                mLayoutParams.x = BusinessUtil.getPopReadX();
                mLayoutParams.y = BusinessUtil.getPopReadY();
            }
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调整透明度
    public void setPopControlAlpha(int alpha) {
        // Persists the percentage and applies it immediately to the live view.
        BusinessUtil.setPopControlAlpha(alpha);
        if (mView != null) {
            mView.setAlpha(alpha / 100f);
            mView.invalidate();
        }
    }

    // 变大
    public void changeToLong() {
        try {
            tvTitle.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.VISIBLE);
            ivShort.setVisibility(View.VISIBLE);
            ivLong.setVisibility(View.GONE);
            tvTitle1.setVisibility(View.GONE);
            ivClear.setVisibility(View.VISIBLE);
            // Full screen width from x = 0; y keeps its current value.
            mLayoutParams.x = 0;
            mLayoutParams.width = MethodsUtil.getScreenWidth();
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWindowPosition() {
        // The window origin is the pointer's screen position minus the touch-down offset inside
        // the view, so the same point stays under the finger. For example, raw (500, 300) with
        // offset (40, 20) gives x 460, y 280. Only the top and left edges are clamped at 0.
        int x = (int) (mRawX - mStartX);
        int y = (int) (mRawY - mStartY);
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }
        mLayoutParams.y = y;
        mLayoutParams.x = x;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
        BusinessUtil.setPopReadX(x);
        BusinessUtil.setPopReadY(y);
    }

    // 隐藏或显示弹窗
    public void hide(boolean hide) {
        // Only changes visibility; the window stays attached and isShowing is unchanged.
        if (mView == null) return;
        if (hide) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }
}
