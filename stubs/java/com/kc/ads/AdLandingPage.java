// Stand-in for the kc.ads ad-mediation SDK part: a media or landing page of an ad.
package com.kc.ads;

import java.io.Serializable;

public class AdLandingPage implements Serializable {
    public String url;
}
