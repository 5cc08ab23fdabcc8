// Stand-in for the polyunion ad-mediation SDK part: loads and shows one reward video; it fills with a plain ad, and a show reports reward then close.
package com.open.ad.polyunion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.RewardVideoListener;
import com.open.ad.polyunion.view.AdRequestConfig;

import java.util.List;

public class DspAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadCallback downloadCallback;
    private final AdResponse.AdData adData;
    private RewardVideoListener listener;
    private boolean ready;
    private boolean destroyed;

    public DspAdLoader(Context context, RewardVideoListener listener, DownloadCallback downloadCallback, AdRequestConfig config, AdResponse.AdData adData, List<?> records) {
        this.listener = listener;
        this.downloadCallback = downloadCallback;
        this.adData = adData;
    }

    public void load() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            ready = true;
            listener.onAdReady((int) adData.getPrice());
            downloadCallback.onDownloadStateChanged(new AdCache.CachedAd(this), adData.getPrice(), "", true, 0);
            listener.onVideoCached();
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public AdResponse.AdData getAdData() {
        return adData;
    }

    public void show(Activity activity) {
        if (!isReady()) {
            listener.onAdFailed("reward video not ready");
            return;
        }
        ready = false;
        listener.onAdShow(new CAdInfo() {
            @Override
            public int getEcpm() {
                return (int) adData.getPrice();
            }

            @Override
            public String getAdsourceId() {
                return adData.getAdsourceId();
            }

            @Override
            public int getNetworkFirmId() {
                return adData.getNetworkFirm().getCode();
            }
        });
        handler.post(() -> {
            listener.onAdReward();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
