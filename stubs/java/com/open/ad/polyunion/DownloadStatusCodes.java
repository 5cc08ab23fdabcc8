// Stand-in for the polyunion ad-mediation SDK part: download states of an app ad.
package com.open.ad.polyunion;

public class DownloadStatusCodes {
    public static final int IDLE = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSED = 2;
    public static final int FAILED = 3;
    public static final int FINISHED = 4;
    public static final int INSTALLED = 5;
}
