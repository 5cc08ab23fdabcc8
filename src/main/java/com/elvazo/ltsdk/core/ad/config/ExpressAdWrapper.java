/*
 * Wraps one AdDelegate and installs itself as the delegate's event listener, so every delegate
 * event passes through onAdEvent before it reaches the outer listener. getView takes the
 * delegate's container and binds an ExpressAdImpl tracker to it. Exposure, click, close,
 * load-start and video-complete events are first recorded on that tracker, then forwarded as new
 * SimpleAdEvents of the same type. Bid handling combines the delegate's ECPM with the copied bid
 * item: getECPM picks a price by bid type and mode, and reportBidPrice pushes a converted price
 * back to the delegate on each exposure.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.view.View;

import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

public class ExpressAdWrapper implements AdDelegate, AdEventListener {
    /**
     * Read only in getView, where the tracker gets true when this is 1, so it must be set before
     * getView.
     */
    public int displayMode;
    /**
     * Set by each getView call; event 103 binds this container, so it is null if 103 arrives
     * before getView.
     */
    public LTAdQYContainer container;
    public AdEventListener listener;
    public AdDelegate delegate;
    public AdItem bidInfo;
    /**
     * Created lazily in the first getView; until then exposure and click events are neither
     * reported nor forwarded, and 103 stops after binding the container.
     */
    public AdInstance currentAdInstance;

    public ExpressAdWrapper(AdItem ad, AdDelegate delegate) {
        bidInfo = ad.copy();
        this.delegate = delegate;
        // This makes the wrapper the receiver of the delegate's events; the outer listener is set
        // separately through setAdEventListener.
        delegate.setAdEventListener(this);
    }

    @Override
    public void destroy() {
        // The delegate is torn down before the tracker, and then the shared AdManager state is
        // cleared, the same clear that event 106 performs.
        if (delegate != null) {
            delegate.destroy();
        }

        if (currentAdInstance != null) {
            currentAdInstance.destroy();
        }

        AdManager.getInstance().clear();
    }

    @Override
    public void notifyStatus(int loss_reason, int type) {
        if (delegate != null) {
            delegate.notifyStatus(loss_reason, type);
        }
    }

    @Override
    public void notifyStatusMessage(int p1, int p2, String message) {
        if (delegate != null) {
            delegate.notifyStatusMessage(p1, p2, message);
        }
    }


    @Override
    public void onAdEvent(AdEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getType()) {
            case 206://视频播放完成
                if (currentAdInstance != null) {
                    currentAdInstance.onVideoComplete();
                }
                // With bidType 1 and renderType 3, completion is recorded on the tracker but not
                // forwarded; bidType 1 with renderType 2 still forwards 206.
                if(!(bidInfo.bidType == 1 && bidInfo.renderType == 3)){
                    if (listener != null) {
                        listener.onAdEvent(new SimpleAdEvent.Builder(206).build());
                    }
                }
                break;
            case 103:
                // Uses the container from the last getView and the copied item's ad size; the 103
                // event itself is never forwarded.
                AdManager.getInstance().bindContainer(container, bidInfo.adWidth, bidInfo.adHeight);
                if (currentAdInstance == null) {
                    return;
                }
                currentAdInstance.onLoadStart();
                break;
            case 104://广告曝光
                if (currentAdInstance != null) {
                    // The bid price goes to the delegate before the impression string is built
                    // from the delegate's ECPM and this wrapper's getECPM.
                    reportBidPrice();
                    String imp = currentAdInstance.buildImpression(null, delegate.getECPM(), delegate.getECPM(), getECPM());
                    // The outer listener gets 104 only when reportImpression returns false; when
                    // it returns true the exposure is not forwarded. Click events follow the same
                    // rule.
                    if (!currentAdInstance.reportImpression(imp) && listener != null) {
                        listener.onAdEvent(new SimpleAdEvent.Builder(104).build());
                    }
                }
                break;
            case 105://广告点击
                if (currentAdInstance == null) {
                    return;
                }
                String clk = currentAdInstance.buildClick(null);
                if (!currentAdInstance.reportClick(clk) && listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(105).build());
                }
                break;
            case 106://广告关闭
                if (currentAdInstance != null) {
                    currentAdInstance.onClose();
                }
                AdManager.getInstance().clear();
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(106).build());
                }
                break;
            // Forwarded without the delegate's error; only 108 and 110 copy it with setError.
            case 207://视频播放失败
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(207).build());
                }
                break;
            case 108://广告错误
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(108).setError(event.getError()).build());
                }
                break;
            case 204://视频播放暂停
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(204).build());
                }
                break;
            case 203://视频播放继续
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(203).build());
                }
                break;
            case 202://视频播放开始
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(202).build());
                }
                break;
            case 109://渲染成功
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(109).build());
                }
                break;
            case 110://渲染失败
                if (listener != null) {
                    listener.onAdEvent(new SimpleAdEvent.Builder(110).setError(event.getError()).build());
                }
                break;
        }
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadInfoCallback(DownloadInfoCallback callback) {
        delegate.setDownloadInfoCallback(callback);
    }

    @Override
    public View getView() {
        // The view is cast to LTAdQYContainer, so the delegate must return one; repeated calls
        // rebind the same tracker to the current container.
        container = (LTAdQYContainer) delegate.getView();
        if (currentAdInstance == null) {
            currentAdInstance = new ExpressAdImpl(container.getContext(), 1, bidInfo);
        }

        currentAdInstance.setDisplayMode(displayMode == 1);
        currentAdInstance.bindView(container);
        return container;
    }

    @Override
    public void setDownloadConfirmListener(AdEventListener listener) {
        delegate.setDownloadConfirmListener(listener);
    }

    public final void reportBidPrice() {
        if (BidUtils.needReportBid(bidInfo)) {
            // Converts the delegate's ECPM with BidUtils.toBidPrice and hands the result back
            // through setBidECPM.
            int price = BidUtils.toBidPrice(delegate.getECPM());//上报比价胜出信息
            if (delegate != null) {
                delegate.setBidECPM(price);
            }
        }
    }

    @Override
    public int getECPM() {
        // Returns 0 when either is missing. bidType 1 uses the delegate's figure directly;
        // otherwise bid mode 2 passes the item's price and mode 3 the delegate's ECPM to
        // BidUtils.calculateEcpm. For example, bidType 0, mode 3 and a delegate ECPM of 500 give
        // calculateEcpm(bidInfo, 500); mode 0 or any other mode gives 0.
        if (bidInfo == null||delegate==null) {
            return 0;
        }

        if (bidInfo.bidType == 1) {
            return delegate.getECPM();
        }

        switch (BidUtils.getBidMode(bidInfo)) {
            case 2:
                return BidUtils.calculateEcpm(bidInfo, bidInfo.price);
            case 3:
                return BidUtils.calculateEcpm(bidInfo, delegate.getECPM());
            case 0:
            default:
                return 0;
        }
    }

    @Override
    public void setBidECPM(int ecpm) {

        if (delegate != null) {
            delegate.setBidECPM(ecpm);
        }
    }
}
