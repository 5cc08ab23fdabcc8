// Stand-in for the LT ad-mediation SDK part: AdInstance, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.view.View;
import android.view.ViewGroup;
import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

public class AdInstance {
    public void addTo(ViewGroup p0) {
    }

    public void bind(LTAdQYContainer p0) {
    }

    public void bindView(LTAdQYContainer p0) {
    }

    public String buildClick(AdData p0) {
        return null;
    }

    public String buildImpression(Object p0, Object p1, Object p2, int p3) {
        return null;
    }

    public String buildImpression(Object p0, long p1, long p2, int p3) {
        return null;
    }

    public String buildLossToken(AdData p0) {
        return null;
    }

    public boolean checkBidToken(String p0) {
        return false;
    }

    public boolean checkLossToken(String p0) {
        return false;
    }

    public void destroy() {
    }

    public void display() {
    }

    public String formatPrice(Object p0, int p1, int p2, int p3) {
        return null;
    }

    public String getBidToken(AdData p0, int p1, int p2, int p3) {
        return null;
    }

    public View getTopView() {
        return null;
    }

    public boolean isAllowed(String p0) {
        return false;
    }

    public boolean isValid(String p0) {
        return false;
    }

    public void onAttached() {
    }

    public void onClose() {
    }

    public void onComplete() {
    }

    public void onLoadStart() {
    }

    public void onVideoComplete() {
    }

    public boolean reportClick(String p0) {
        return false;
    }

    public boolean reportImpression(String p0) {
        return false;
    }

    public String resolveTemplate(Object p0) {
        return null;
    }

    public void setAutoPlay(boolean p0) {
    }

    public void setDisplayMode(boolean p0) {
    }

    public void startPlay() {
    }
}
