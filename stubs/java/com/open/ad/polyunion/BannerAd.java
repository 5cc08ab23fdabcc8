// Stand-in for the polyunion ad-mediation SDK part: a classic banner of a CAdView (the view holds native banners only here).
package com.open.ad.polyunion;

public class BannerAd {
}
