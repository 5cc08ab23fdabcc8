// Stand-in for the polyunion ad-mediation SDK part: a loaded splash ready to be shown (its view, container and callback).
package com.open.ad.polyunion;

import android.view.View;
import android.view.ViewGroup;

import com.open.ad.cloooud.api.listener.CAdViewListener;

public class AdContainer {
    private View host;
    private ViewGroup container;
    private View view;
    private Object extra;
    private CAdViewListener callback;

    public void setHost(View host) {
        this.host = host;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setCallback(CAdViewListener callback) {
        this.callback = callback;
    }
}
