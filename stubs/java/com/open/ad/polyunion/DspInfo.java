// Stand-in for the polyunion ad-mediation SDK part: timing of one mediation-server request.
package com.open.ad.polyunion;

public class DspInfo {
    public final long requestTime = System.currentTimeMillis();
    public String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
