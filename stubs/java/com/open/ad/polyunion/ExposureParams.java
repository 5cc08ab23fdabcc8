// Stand-in for the polyunion ad-mediation SDK part: the macro values sent with an impression or click report.
package com.open.ad.polyunion;

public class ExposureParams {
    public final String text;
    public final int[] values;

    public ExposureParams(String text, int downX, int downY, int upX, int upY, int width, int height, int duration, int type) {
        this.text = text;
        this.values = new int[]{downX, downY, upX, upY, width, height, duration, type};
    }
}
