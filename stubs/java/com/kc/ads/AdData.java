// Stand-in for the kc.ads ad-mediation SDK part: the parsed answer of an ad request.
package com.kc.ads;

import java.util.ArrayList;
import java.util.List;

public class AdData {
    public final List<AdItem> ads = new ArrayList<>();
}
