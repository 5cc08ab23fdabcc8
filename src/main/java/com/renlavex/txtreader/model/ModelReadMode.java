/*
 * Mutable description of one reading mode, with a mode number plus a background colour, a text
 * colour and a settings icon, all kept as ints with plain getters and setters.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelReadMode implements Serializable {
    private int mode;
    private int bgColor;
    private int textColor;
    private int settingIcon;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getSettingIcon() {
        return settingIcon;
    }

    public void setSettingIcon(int settingIcon) {
        this.settingIcon = settingIcon;
    }
}
