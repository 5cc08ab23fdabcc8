/*
 * Read-only entry pairing a nickname with a device id, with no setters to change either once it is
 * filled.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelNovelBlackList implements Serializable {
    private String nickName;
    private String deviceId;

    public String getNickName() {
        return nickName;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
