// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui): the engine's workspace directory (no engine assets exist to copy).
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    private static String targetDataDir = "asr_my";

    public static void setTargetDataDir(String dir) {
        targetDataDir = dir;
    }

    /** The workspace: <files dir>/<target data dir>. */
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), targetDataDir).getAbsolutePath();
    }

    /** Creates the workspace; there are no engine assets to copy. */
    public static boolean copyTtsAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }
}
