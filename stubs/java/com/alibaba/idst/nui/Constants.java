// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui): its mode and log level constants.
package com.alibaba.idst.nui;

public class Constants {

    public enum ModeType {
        MODE_TTS
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }
}
