// Stand-in for the polyunion ad-mediation SDK part: MacroParams, with the members its callers use.
package com.open.ad.polyunion;

public class MacroParams {
    public void setGdtId(String p0) {
    }
}
