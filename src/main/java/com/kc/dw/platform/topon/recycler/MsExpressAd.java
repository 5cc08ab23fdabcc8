/*
 * Wraps a RecyclerAdData express ad as an AnyThink CustomNativeAd. prepare registers video and
 * interaction listeners on the ad data, then asks it to render against the host Activity. On
 * render success, the rendered express view goes into a RelativeLayout container, which is
 * attached to the prepared view when that view is a ViewGroup. Listener callbacks forward video
 * start, end and failure, impression, click and close to the base class notify methods.
 * getAdMediaView hands out that container, so callers see null until prepare has run with non-null
 * data and view.
 */
package com.kc.dw.platform.topon.recycler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.kc.dw.core.ad.recycler.ExpressMediaListener;
import com.kc.dw.core.ad.recycler.FeedExpressAdInteractionListener;
import com.kc.dw.core.ad.recycler.RecyclerAdData;

import java.util.ArrayList;

public class MsExpressAd extends CustomNativeAd {
    private RecyclerAdData adData;
    /**
     * Created anew on each prepare call; the render callback fills it and getAdMediaView returns
     * it.
     */
    private RelativeLayout expressContainer;
    public MsExpressAd(RecyclerAdData adData) {
        this.adData = adData;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {

        try {
            if (adData == null) {
                return;
            }
            if (view == null) {
                return;
            }
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(view);
            expressContainer = new RelativeLayout(view.getContext());
            // Lets the anonymous listeners call the base-class notify methods on this ad.
            MsExpressAd outer = this;
            adData.setExpressMediaListener(new ExpressMediaListener() {
                @Override
                public void onVideoLoaded() {
                }

                @Override
                public void onVideoStart() {
                    outer.notifyAdVideoStart();
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoError(int errorCode, String msg) {
                    // The integer error code is passed on as its decimal string, for example 3
                    // becomes "3".
                    outer.notifyAdVideoVideoPlayFail(String.valueOf(errorCode), msg);
                }

                @Override
                public void onVideoCompleted() {
                    outer.notifyAdVideoEnd();
                }

                @Override
                public void onVideoResume() {
                }
            });
            adData.setExpressAdInteractionListener(new FeedExpressAdInteractionListener() {
                @Override
                public void onRenderSuccess() {
                    try {
                        if (expressContainer != null) {
                            // Clearing first keeps a repeated render success from stacking a
                            // second express view in the container.
                            expressContainer.removeAllViews();
                            expressContainer.addView(adData.getExpressView());
                            // expressContainer 还没有父 view 时，把它添加到 view 中
                            if (view instanceof ViewGroup && expressContainer.getParent() == null) {
                                ((ViewGroup) view).addView(expressContainer);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderError(int code, String msg) {
                }
                @Override
                public void onAdExposure() {
                    outer.notifyAdImpression();
                }

                @Override
                public void onAdClicked() {
                    outer.notifyAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // A close from the ad source is reported to AnyThink as a dislike click.
                    outer.notifyAdDislikeClick();
                }
            });
            // With a non-Activity context nothing is rendered, so the container stays empty.
            if (view.getContext() instanceof Activity) {
                adData.render((Activity) view.getContext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        if (adData != null) {
            adData.destroy();
        }
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public boolean isValid() {
        // Valid only while the data exists and itself reports a valid ad.
        return adData != null && adData.isAdValid();
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // Null until prepare has got past its null checks.
        return expressContainer;
    }
}
