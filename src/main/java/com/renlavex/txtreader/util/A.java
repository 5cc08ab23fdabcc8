/*
 * Runs an app signature check through a native library and, when it fails, reports an event and
 * shows a notice that ends the app. First use of class A loads the native library. checkSignature
 * then calls nativeCheck and passes a false result to onSignatureInvalid. That method always
 * reports the event but builds the dialog only for an Activity that is not finishing, and does
 * that UI work on the main thread. Closing the dialog by any route calls MethodsUtil.exitApp.
 */
package com.renlavex.txtreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpAddAppEventTask;

/**
 * 用于对App签名进行检查
 */
public class A {

    static {
        // Runs once, when A is first used. If the library cannot be loaded, the class fails to
        // initialize and no method of A can be called.
        System.loadLibrary("a");
    }

    /**
     * Returns the negation of the native result. It is true only when nativeCheck reports false,
     * which is also the only case that reaches onSignatureInvalid.
     */
    public static boolean checkSignature(Context context) {

        boolean result;

        result = nativeCheck(context);

        if (!result) {
            onSignatureInvalid(context);
        }

        return !result;
    }

    private static native boolean nativeCheck(Context context);

    private static void onSignatureInvalid(Context context) {
        // The event is sent before the Activity test, so it is reported even for a non-Activity
        // context, where no dialog follows.
        HttpAddAppEventTask.runTaskAlways("wrong sign");
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                // runOnUiThread lets callers reach this from any thread while the dialog is still
                // built on the main thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again because the Runnable can run after the Activity has begun
                        // finishing; in that case the dialog is skipped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        View itemView = inflater.inflate(R.layout.view_dialog_one_button, null);
                        // The width is the screen width minus 40 dp. At 1080 px wide and density 3
                        // that is 1080 - 120 = 960 px, and the height wraps the content.
                        dialog.addContentView(itemView,
                                new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));// 设置窗口大小
                        // Touching outside cannot close the dialog, but the back key can, and that
                        // dismissal still exits through the listener below.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(true);
                        ((TextView) itemView.findViewById(R.id.tvTitle)).setText("温馨提示");
                        ((TextView) itemView.findViewById(R.id.tvMessage)).setText("\nAPP和手机不兼容无法正常运行,请加客服QQ或者微信：\n" +
                                "\n微信：support_example" +
                                "\nQQ：100200300");

                        Button button = itemView.findViewById(R.id.buttonOne);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copying leaves the dialog open. The user must still dismiss it,
                                // which exits the app.
                                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                if (cmb != null) {
                                    cmb.setPrimaryClip(ClipData.newPlainText("wechat", "support_example"));
                                    Toast.makeText(activity, "已复制客服微信：" + "support_example", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        button.setText("复制客服微信");

                        //弹窗关闭时退出软件
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                // Runs on every dismissal, whatever its cause.
                                MethodsUtil.exitApp();
                            }
                        });
                        dialog.show();

                    }
                });
            }
        }
    }

}
