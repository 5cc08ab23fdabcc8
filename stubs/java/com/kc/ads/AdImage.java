// Stand-in for the kc.ads ad-mediation SDK part: an image of an ad's material.
package com.kc.ads;

import java.io.Serializable;

public class AdImage implements Serializable {
    public String url;
}
