// Stand-in for the polyunion ad-mediation SDK part: short notices of the download service.
package com.open.ad.polyunion;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
