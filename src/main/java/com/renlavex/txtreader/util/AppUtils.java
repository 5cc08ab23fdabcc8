/*
 * Converts between dp and px using the context's display density, and reads the pixel width and
 * height of the default display.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /**
     * dp转px
     *
     * @param dpValue 欲转成单位px值的dp值
     */
    public static int dp2px(Context context, float dpValue) {
        // Adds 0.5 before truncating, which rounds to the nearest value: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28 px. If the density lookup throws, the dp value comes back
        // truncated, as if the density were 1.
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        }
        catch (Exception e) {
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param pxValue 欲转成单位dp值的px值<br>
     */
    public static int px2dp(Context context, float pxValue) {
        // The same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, which truncates to
        // 33 dp.
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        }
        catch (Exception e) {
            return (int) pxValue;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取手机屏幕的宽
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // When no WindowManager is returned, the new DisplayMetrics keeps widthPixels at 0, so the
        // method returns 0.
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取手机屏幕的高
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
