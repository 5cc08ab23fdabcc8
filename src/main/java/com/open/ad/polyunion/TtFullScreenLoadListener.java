/*
 * Receives the TT SDK's full-screen video result for one InterstitialAdLoader and uses it as the
 * interstitial ad. An error or a null ad reports failure code 40000. Unless the loader is already
 * finished, it then ends in a load callback with a null ad. A loaded ad is stored in the loader.
 * In bidding mode its price comes from the mediation manager's best eCPM and must beat the floor
 * and the base eCPM. On success the loader is marked finished, the ad object is delivered, and
 * only then is a TtInteractionListener attached for display events.
 */
package com.open.ad.polyunion;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.open.ad.polyunion.util.Log;

public class TtFullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
    public final InterstitialAdLoader loader;
    public final Context context;

    public TtFullScreenLoadListener(InterstitialAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onError(int code, String message) {
        Log.i("TT InterstialAd 请求失败" + code + message);

        loader.cancelTimeout();

        // Failure is reported before the finished check, so a late error is counted but gets no
        // callback.
        AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(loader), "40000", "onError: " + code + message);
        if (loader.finished.get()) {
            return;
        }

        String msg = "onError: " + code + message;
        InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), msg);
        if (InterstitialAdLoader.getLoadCallback(loader) != null) {
            InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null,
                    "TT " + msg, loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        loader.cancelTimeout();

        if (ad == null) {
            AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(loader), "40000", "onNativeExpressAdLoad: ads null");
            if (loader.finished.get()) {
                return;
            }
            String msg = "onNativeExpressAdLoad: ads null";
            InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), msg);
            if (InterstitialAdLoader.getLoadCallback(loader) != null) {
                InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null,
                        "40010 " + msg, loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
            }
            return;
        }

        // The ad is stored and read back. An empty read is treated like a null ad, with the same
        // message.
        InterstitialAdLoader.setTtAd(loader, ad);
        if (InterstitialAdLoader.getTtAd(loader) == null) {
            AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(loader), "40000", "onNativeExpressAdLoad: ads null");
            if (loader.finished.get()) {
                return;
            }
            String msg = "onNativeExpressAdLoad: ads null";
            InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), msg);
            if (InterstitialAdLoader.getLoadCallback(loader) != null) {
                InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null,
                        "40010 "+msg, loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
            }
            return;
        }
        // Outside bid type 2 with bid mode 1, the config eCPM keeps its configured value and the
        // ad goes straight to the success path.
        if (InterstitialAdLoader.getAdConfig(loader).getBidType() == 2
                && InterstitialAdLoader.getAdConfig(loader).getBidMode() == 1) {
            // The best eCPM string is parsed only if present and non-empty, otherwise 0 is used.
            // For example, "350" gives 350 and a stored eCPM of 3.5. A non-numeric string makes
            // Float.parseFloat throw NumberFormatException.
            float ttEcpm = InterstitialAdLoader.getTtAd(loader).getMediationManager().getBestEcpm() != null
                    && !TextUtils.isEmpty(InterstitialAdLoader.getTtAd(loader).getMediationManager().getBestEcpm().getEcpm())
                    ?
                    Float.parseFloat(InterstitialAdLoader.getTtAd(loader).getMediationManager().getBestEcpm().getEcpm())
                    : 0;
            //设置有效ecpm
            InterstitialAdLoader.getAdConfig(loader).setEcpm(ttEcpm / 100f);
            // Both comparisons are strict, so a missing best eCPM, read as 0, loses to any floor
            // of 0 or more.
            if (ttEcpm / 100f > InterstitialAdLoader.getAdConfig(loader).getFloorPrice()
                    && ttEcpm / 100f > InterstitialAdLoader.getAdConfig(loader).getBaseEcpm()) {
                InterstitialAdLoader.getAdConfig(loader).setBidWon(true);
            } else {
                String failureMessage = "Bidding failure";
                // The floor message applies only strictly below the floor, and other losses keep
                // the generic text.
                if (ttEcpm / 100f < InterstitialAdLoader.getAdConfig(loader).getFloorPrice()) {
                    failureMessage = "Bidding failure :竞价价格小于最低价";
                }

                // The load succeeded, so success is reported even when the bid is lost.
                AdActionReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdConfig(loader));
                if (loader.finished.get()) {
                    return;
                }
                InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), failureMessage);
                Log.i("KS interstialAd onNoAD" + failureMessage);

                if (InterstitialAdLoader.getLoadCallback(loader) != null) {
                    InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null,
                            "KS interstialAd onNoAD: " + failureMessage, loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
                }
                return;
            }
        }

        Log.i("TT InterstialAd onAdReady 请求成功" + InterstitialAdLoader.getAdConfig(loader).getEcpm());
        InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), "success");
        AdActionReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdConfig(loader));
        // finished is set before onLoad, so the callback receives true. The interaction listener
        // is attached only after the callback returns.
        InterstitialAdLoader.setFinished(loader, true);
        if (InterstitialAdLoader.getLoadCallback(loader) != null) {
            InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), InterstitialAdLoader.getAdObject(loader), "",
                    loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
        }
        InterstitialAdLoader.getTtAd(loader).setFullScreenVideoAdInteractionListener(new TtInteractionListener(this));

    }

    @Override
    public void onFullScreenVideoCached() {

    }

    /**
     * The caching callbacks are not used, and the ad is delivered as soon as it loads.
     */
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }
}
