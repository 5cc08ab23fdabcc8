/*
 * Receives the KS SDK's interstitial load result for one InterstitialAdLoader. An error, an empty
 * list or a null first ad reports failure code 40000. Unless the loader is already finished, each
 * of these ends in a load callback with a null ad. A usable ad is stored in the loader and priced
 * from getECPM()/100. In bidding mode its price is checked against the floor and the base eCPM. On
 * success it gets a KsInteractionListener before the loader is marked finished and the ad object
 * is delivered.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.open.ad.polyunion.util.Log;

import java.util.List;

public class KsInterstitialLoadListener implements KsLoadManager.InterstitialAdListener {
    public final InterstitialAdLoader loader;
    public final Context context;

    public KsInterstitialLoadListener(InterstitialAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onError(int code, String msg) {
        loader.cancelTimeout();

        // Failure is reported before the finished check, so a late error is still counted even
        // though no callback follows.
        AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(loader), "40000", "onError: " + code + msg);
        if (loader.finished.get()) {
            return;
        }

        String strMsg = "KS interstialAd onError: " + code + "-" + msg;
        Log.i("KS interstialAd onError:失败 " + code + "-" + msg);
        InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), strMsg);
        if (InterstitialAdLoader.getLoadCallback(loader) != null) {
            InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null, "Ks Interstial onError: " + code + msg, loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
        }
    }

    @Override
    public void onRequestResult(int count) {
        // The request count is only logged, and the ads arrive through onInterstitialAdLoad.
        Log.i("KS interstialAd onRequestResult" + count);
    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> ksInterstitialAds) {
        loader.cancelTimeout();

        // Null and empty lists are handled alike, both sending a callback message prefixed with
        // "40010 ".
        if ((ksInterstitialAds == null) || (ksInterstitialAds.size() == 0)) {
            AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(loader), "40000", "KS interstialAd list null or empty");
            if (loader.finished.get()) {
                return;
            }

            String msg = "KS interstialAd list null or empty";
            InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), msg);
            if (InterstitialAdLoader.getLoadCallback(loader) != null) {
                InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null,
                        "40010 " + msg, loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
            }
            return;
        }

        // Only the first ad is kept, and any further ads in the list are ignored.
        InterstitialAdLoader.setKsAd(loader, ksInterstitialAds.get(0));
        // The first element can be null even in a non-empty list, and that case has its own
        // failure message.
        if (InterstitialAdLoader.getKsAd(loader) == null) {
            AdActionReporter.getInstance().reportFailure(InterstitialAdLoader.getAdConfig(loader), "40000", "KS interstialAd return null");
            if (loader.finished.get()) {
                return;
            }
            String msg = "KS interstialAd return null";
            InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), msg);
            if (InterstitialAdLoader.getLoadCallback(loader) != null) {
                InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), null,
                        "40010"+msg, loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
            }
            return;
        }

        // A price of zero or less outside bidding leaves the configured eCPM untouched. A positive
        // one is scaled, e.g. 250 becomes 2.5.
        if(InterstitialAdLoader.getKsAd(loader).getECPM()>0){
            InterstitialAdLoader.getAdConfig(loader).setEcpm(InterstitialAdLoader.getKsAd(loader).getECPM() / 100f);
        }
        // In bidding mode the scaled price is written even when it is zero, replacing any
        // configured value. To win it must be strictly above both the floor and the base eCPM.
        if (InterstitialAdLoader.getAdConfig(loader).getBidType() == 2
                && InterstitialAdLoader.getAdConfig(loader).getBidMode() == 1) {
            //设置有效ecpm
            InterstitialAdLoader.getAdConfig(loader).setEcpm(InterstitialAdLoader.getKsAd(loader).getECPM() / 100f);
            if (InterstitialAdLoader.getKsAd(loader).getECPM() / 100f > InterstitialAdLoader.getAdConfig(loader).getFloorPrice()
                    && InterstitialAdLoader.getKsAd(loader).getECPM() / 100f > InterstitialAdLoader.getAdConfig(loader).getBaseEcpm()) {
                InterstitialAdLoader.getAdConfig(loader).setBidWon(true);
                // The winning price goes back to the ad scaled up again, e.g. an eCPM of 2.5
                // becomes 250, and the int cast drops any fraction.
                InterstitialAdLoader.getKsAd(loader).setBidEcpm((int) (InterstitialAdLoader.getAdConfig(loader).getEcpm() * 100));
            } else {
                String failureMessage = "Bidding failure";
                // Only a price strictly below the floor gets the floor message. A price equal to
                // the floor, or one losing just to the base eCPM, keeps the generic text.
                if (InterstitialAdLoader.getKsAd(loader).getECPM() / 100f < InterstitialAdLoader.getAdConfig(loader).getFloorPrice()) {
                    failureMessage = "Bidding failure :竞价价格小于最低价";
                }

                // The load did succeed, so success is reported even on a lost bid.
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

        Log.i("KS interstialAd 请求成功" + InterstitialAdLoader.getAdConfig(loader).getEcpm());
        InterstitialAdLoader.logStatus(loader, InterstitialAdLoader.getAdConfig(loader), "success");
        AdActionReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdConfig(loader));
        // The interaction listener is attached before finishing. finished is set before onLoad, so
        // the callback receives true.
        InterstitialAdLoader.getKsAd(loader).setAdInteractionListener(new KsInteractionListener(this));

        InterstitialAdLoader.setFinished(loader, true);

        if (InterstitialAdLoader.getLoadCallback(loader) != null) {
            InterstitialAdLoader.getLoadCallback(loader).onLoad(InterstitialAdLoader.getAdConfig(loader), InterstitialAdLoader.getAdObject(loader), "",
                    loader.finished.get(),InterstitialAdLoader.getRequestTime(loader));
        }
    }
}
