/*
 * Read-only blacklist entry with its own id that names a user by user id, nickname and device id.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelTopicBlackList implements Serializable {
    private int id;
    private int userId;
    private String nickName;
    private String deviceId;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
