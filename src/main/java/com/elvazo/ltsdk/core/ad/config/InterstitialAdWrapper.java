/*
 * Wraps one interstitial ad slot. `showAd` first makes sure an `ExpressAdImpl` exists and that the
 * requester is ready. It then clears the state flags and has `AdControllerFactory` build and load
 * a fresh controller, which reports back to this object as its root event listener. `onAdEvent`
 * turns controller events into loaded/ready flags, price reports and `AdEvent2` notifications
 * carrying the slot, which it passes to `adListener`. `show`/`showWhenReady` need both flags and
 * set `showPending`; a later event 113 then attaches the ad view to a captured ad activity's decor
 * view or to the instance's top view. `destroy` drops the views and releases the controller, the
 * instance and the bus registration.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 插屏广告封装类
 */
public class InterstitialAdWrapper extends AdWrapperBase implements AdEventListener, AdWrapper {
    /**
     * Captured in onActivityCreated while a show is pending; attachAdView prefers its decor view,
     * and destroy clears it.
     */
    public Activity activity;
    public AdController adObject;
    /**
     * Set by show and showWhenReady, cleared by attachAdView and showAd; it gates both activity
     * capture and view attachment.
     */
    public boolean showPending = false;
    /**
     * Container chosen by attachAdView; event 206 passes it to AdManager again, so it stays null
     * until an attach has happened.
     */
    public View decorView;

    public InterstitialAdWrapper(Activity ctx, AdItem item) {
       super(ctx, item);
        this.requester = new AdRequester(ctx, item);
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SdkLogger.debug(" " + activity);
        // Only activities created after a show request are considered.
        if (showPending) {
            // Matching is by substring of the fully qualified class name, so any name containing
            // ADActivity, such as one ending in PortraitADActivity, already passes the first test.
            if (activity.getClass().getName().contains("ADActivity")
                    || activity.getClass().getName().contains("PortraitADActivity")
                    || activity.getClass().getName().contains("LandscapeADActivity")
                    || activity.getClass().getName().contains("RewardvideoPortraitADActivity")
                    || activity.getClass().getName().contains("TTFullScreenExpressVideoActivity")) {
                this.activity = activity;
                // Undoes the bus registration made on event 101 once the ad activity has been
                // captured.
                AdEventBus.getInstance().unregister(this);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onAdEvent(AdEvent payload) {
        // A null event is ignored.
        if (payload == null) return;
        int type = payload.getType();
        switch (type) {
            // Attach request; attachAdView returns at once unless a show is pending.
            case 113:
                attachAdView();
                break;
            case 100:
                if (requester != null) {
                    requester.onShown();
                }
                break;
            // Load result: acts only with both requester and controller present. Readiness comes
            // from requester.hasAd(); with no fill the controller is destroyed and listeners get
            // 102 with error 20011 instead of 101, leaving mIsLoaded true but mIsReady false, so
            // show is refused while showAd may reload.
            case 101:
                if (requester != null && adObject != null) {
                    // Bus registration, needed for activity capture, happens only for category 2
                    // slots with subtype 1 or 3.
                    if (adSlot.category == 2
                            && (adSlot.subtype == 1 || adSlot.subtype == 3)) {
                        AdEventBus.getInstance().register(this);
                    }
                    mIsLoaded = true;
                    // Reports the controller's eCPM to the requester before readiness is decided.
                    requester.reportPrice(1, adObject.getECPM());
                    adObject.setSubEventListener(adListener);
                    mIsReady = requester.hasAd();
                    if (mIsReady) {
                        if (adListener != null) {
                            adListener.onAdEvent(new AdEvent2.Builder(101)
                                    .setItem(adSlot).build());
                        }
                    } else {
                        adObject.destroy();
                        if (adListener != null) {
                            adListener.onAdEvent(new AdEvent2.Builder(102)
                                    .setItem(adSlot)
                                    .setError(20011, "没有广告填充")
                                    .build());
                        }
                    }
                }
                break;
            // Price check: the requester is cleared either way, and 104 is forwarded only when
            // adInstance rejects the formatted price.
            case 104:
                if (adInstance != null && adObject != null) {
                    String price = adInstance.formatPrice(payload.getPayload(), adObject.getECPM(), adObject.getECPM(), getECPM());
                    if (requester != null) {
                        requester.clear();
                    }
                    if (adListener != null && !adInstance.isValid(price)) {
                        adListener.onAdEvent(new AdEvent2.Builder(104).setItem(adSlot).build());
                        return;
                    }
                }
                break;
            case 202:
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent2.Builder(202).setItem(adSlot).build());
                }
                break;
            // mIsFinish set here stops a later 206 from calling display; 105 is forwarded only
            // when the resolved template is not allowed.
            case 105:
                if (adInstance != null) {
                    mIsFinish = true;
                    String template = adInstance.resolveTemplate(payload.getPayload());
                    if (adListener != null && !adInstance.isAllowed(template)) {
                        adListener.onAdEvent(new AdEvent2.Builder(105).setItem(adSlot).build());
                        return;
                    }
                }
                break;
            // Tears down the presentation and AdManager before telling the listener.
            case 106:
                if (adInstance != null) {
                    adInstance.destroy();
                }
                AdManager.getInstance().reset();
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent2.Builder(106).setItem(adSlot).build());
                }
                break;
            // Binds the payload's ad data to the requester at index 0, then forwards it with the
            // event.
            case 207:
                if (requester != null) {
                    requester.bindAd(payload.getAdData(), 0);
                    if (adListener != null) {
                        adListener.onAdEvent(new AdEvent2.Builder(207).setItem(adSlot).setData(payload.getAdData()).build());
                    }
                }
                break;
            // Sets both flags, so show, showWhenReady and close are accepted from then on.
            case 102:
                if (requester == null) break;
                mIsLoaded = true;
                mIsReady = true;
                requester.prepareShow();
                requester.bindAd(payload.getAdData(), 0);
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent2.Builder(102).setData(payload.getAdData()).setItem(adSlot).build());
                }
                break;
            // Displays unless the ad already finished; slots whose adType is not 1 have AdManager
            // set up again with the current decor view.
            case 206:
                if (adInstance != null && !mIsFinish) {
                    adInstance.display();
                }
                if (adSlot.adType != 1) {
                    AdManager.getInstance().setup((ViewGroup) decorView, adSlot.width, adSlot.height);
                }
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent2.Builder(206).setItem(adSlot).build());
                }
                break;
            case 210:
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent2.Builder(210).setItem(adSlot).setVideoDuration(payload.getVideoDuration()).build());
                }
                break;
            case 204:
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent2.Builder(204).setItem(adSlot).build());
                }
                break;
        }

    }

    @Override
    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setApkInfoListener(ApkInfoCallback apkInfoListener) {
        if (adObject != null) {
            adObject.setApkInfoListener(apkInfoListener);
        }
    }

    @Override
    public void show(Activity activity) {
        if (mIsLoaded && mIsReady) {
            if (adObject != null) {
                // Raised before adObject.show so the ad's activity creation and the following 113
                // event see it.
                showPending = true;
                adObject.show(activity);
            }
        } else {
            SdkLogger.error("interstitial error---->Please load the ad before displaying it!");
        }
    }

    @Override
    public void showAd() {
        // A reload is allowed when no controller exists yet or the previous load has returned; a
        // load still in flight is refused.
        if (adObject == null || mIsLoaded) {
            super.showAd();
            // When the requester is not ready, onNotReady runs and the flags and controller stay
            // as they were.
            if (!checkReadyToShow()) return;
            // The flags are reset before the new load, so show is refused until a fresh 101 or 102
            // arrives.
            showPending = false;
            mIsLoaded = false;
            mIsReady = false;
            initAd();
        } else {
            SdkLogger.error("interstitial ──────> Please wait for the ads to return before loading again!");
        }
    }

    @Override
    public void showWhenReady() {
        if (mIsLoaded && mIsReady) {
            if (adObject != null) {
                showPending = true;
                adObject.showWhenReady();
            }
        } else {
            SdkLogger.error("interstitial error---->Please load the ad before displaying it!");
        }
    }

    public final void initAd() {
        // The factory may return null; the requester is bound to whatever it returns, and only a
        // non-null controller is wired and loaded.
        adObject = AdControllerFactory.create(context, adSlot);
        if (requester != null) {
            requester.bindController(adObject);
        }
        if (adObject != null) {
            // All listeners are attached before load so no load event is missed.
            adObject.setEventListener(eventHandler);
            adObject.setRootEventListener(this);
            adObject.setDownloadConfirmListener(this.downloadConfirmListener);
            adObject.load();
        }
    }

    public final void attachAdView() {
        if (!showPending) return;
        // Falls back to the ad instance's top view when no ad activity was captured.
        decorView = activity != null ? activity.getWindow().getDecorView() : adInstance.getTopView();
        AdManager.getInstance().setup((ViewGroup) decorView, adSlot.width, adSlot.height);
        if (adInstance != null) {
            adInstance.addTo((ViewGroup) decorView);
        }
        if (adInstance != null) {
            adInstance.onAttached();
        }
        // Cleared so a repeated 113 does not attach the view twice.
        showPending = false;
    }

    public final boolean checkReadyToShow() {
        if (context == null) return false;
        // Slot adType 1 gives kind 4, any other value kind 5 (adType 2 gives 5); the kind is used
        // only when the instance is first created.
        int adKind = adSlot.adType == 1 ? 4 : 5;
        if (adInstance == null) {
            adInstance = new ExpressAdImpl(context, adKind, adSlot);
        }
        if (!requester.isReady()) {
            onNotReady();
            return false;
        }
        return true;
    }

    @Override
    public void close() {
        // Closing needs the same loaded-and-ready state as showing.
        if (mIsLoaded && mIsReady) {
            if (adObject != null) {
                adObject.close();
            }
        } else {
            SdkLogger.error("interstitial error---->Please load the ad before displaying it!");
        }
    }

    @Override
    public void destroy() {
        this.decorView = null;
        this.activity = null;
        // AdManager is reset before the controller and instance are destroyed.
        AdManager.getInstance().reset();
        if (adObject != null) {
            adObject.destroy();
        }
        if (adInstance != null) {
            adInstance.destroy();
        }
        AdEventBus.getInstance().unregister(this);
    }

    @Override
    public int getECPM() {
        // Price comes from the requester, 0 when there is none.
        if (requester != null) {
            return requester.getEcpm();
        }
        return 0;
    }

    @Override
    public int getVideoDuration() {
        if (adObject != null) {
            return adObject.getVideoDuration();
        }
        return 0;
    }
}
