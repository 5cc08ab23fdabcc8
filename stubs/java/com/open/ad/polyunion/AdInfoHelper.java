// Stand-in for the polyunion ad-mediation SDK part: helpers reading app-download details of ads (the stand-in ads are no app ads).
package com.open.ad.polyunion;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.open.ad.polyunion.view.NativeAdsResponse;
import com.shu.priory.bean.DownloadDialogInfo;
import com.shu.priory.download.DownLoadDialogCallback;

import java.util.ArrayList;
import java.util.List;

public class AdInfoHelper {

    /** The list without repeated ads. */
    public static List<NativeAdsResponse> removeDuplicates(List<NativeAdsResponse> list) {
        List<NativeAdsResponse> out = new ArrayList<>();
        for (NativeAdsResponse ad : list) {
            if (!out.contains(ad)) {
                out.add(ad);
            }
        }
        return out;
    }

    public static String getPackageName(TTFeedAd ad) {
        return "";
    }

    public static String getPackageName(TTDrawFeedAd ad) {
        return "";
    }

    public static String getPackageName(TTNativeExpressAd ad) {
        return "";
    }

    /** The "package" parameter of an app-info URL, or "". */
    public static String getPackageNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String pkg = Uri.parse(url).getQueryParameter("package");
        return pkg == null ? "" : pkg;
    }

    public static boolean isAppAd(NativeResponse ad) {
        return false;
    }

    /** The download confirm dialog; no app download happens in this build, so none is shown. */
    public static void showDownloadDialog(Activity activity, DownloadDialogInfo info, DownLoadDialogCallback callback) {
    }

    public static void showDialog(Context context, DownloadDialogInfo info, DownLoadDialogCallback callback) {
    }
}
