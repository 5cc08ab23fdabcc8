// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui): the native TTS engine is not available, every call returns an error code.
package com.alibaba.idst.nui;

public class NativeNui {
    /** Returned by every call: the engine is not available. */
    private static final int NOT_AVAILABLE = 240999;

    public NativeNui(Constants.ModeType mode) {
    }

    public int tts_initialize(INativeTtsCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        return NOT_AVAILABLE;
    }

    /** "error_msg" says the engine is not available; no other parameter has a value. */
    public String getparamTts(String param) {
        return "error_msg".equals(param) ? "语音合成引擎不可用" : null;
    }

    public int setparamTts(String param, String value) {
        return NOT_AVAILABLE;
    }

    public int startTts(String priority, String taskId, String text) {
        return NOT_AVAILABLE;
    }

    public int cancelTts(String taskId) {
        return NOT_AVAILABLE;
    }

    public int tts_release() {
        return NOT_AVAILABLE;
    }
}
