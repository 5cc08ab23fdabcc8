// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui): its file helper.
package com.alibaba.idst.nui;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
