// Stand-in for the LT ad-mediation SDK part: AdInstance, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.view.View;
import android.view.ViewGroup;
import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

public class AdInstance {
    public void addTo(ViewGroup viewGroup) {
    }

    public void bind(LTAdQYContainer lTAdQYContainer) {
    }

    public void bindView(LTAdQYContainer lTAdQYContainer) {
    }

    public String buildClick(AdData adData) {
        return null;
    }

    public String buildImpression(Object arg, Object arg2, Object arg3, int value) {
        return null;
    }

    public String buildImpression(Object arg, long value, long value2, int value3) {
        return null;
    }

    public String buildLossToken(AdData adData) {
        return null;
    }

    public boolean checkBidToken(String text) {
        return false;
    }

    public boolean checkLossToken(String text) {
        return false;
    }

    public void destroy() {
    }

    public void display() {
    }

    public String formatPrice(Object arg, int value, int value2, int value3) {
        return null;
    }

    public String getBidToken(AdData adData, int value, int value2, int value3) {
        return null;
    }

    public View getTopView() {
        return null;
    }

    public boolean isAllowed(String text) {
        return false;
    }

    public boolean isValid(String text) {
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

    public boolean reportClick(String text) {
        return false;
    }

    public boolean reportImpression(String text) {
        return false;
    }

    public String resolveTemplate(Object arg) {
        return null;
    }

    public void setAutoPlay(boolean flag) {
    }

    public void setDisplayMode(boolean flag) {
    }

    public void startPlay() {
    }
}
