// Stand-in for the Xiaomi MIMC SDK's logger (com.xiaomi.msg.logger): there is no MIMC log to write.
package com.xiaomi.msg.logger;

public class MIMCLog {

    public static void enableLog2File(boolean enable) {
    }

    public static void setLogSaveLevel(int level) {
    }
}
