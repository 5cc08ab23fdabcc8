/*
 * Holds one native express ad, its view, both the SDK listener and the app listener, plus price
 * and state flags; validity is judged on the view alone.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.Serializable;

public class ModelFlowGdtAd implements Serializable {
    /**
     * The loader object; destroy clears it without calling any SDK method on it.
     */
    private NativeExpressAD gdtTPExpressAD;
    /**
     * The rendered view whose isValid decides this model's validity and which destroy tears down.
     */
    private NativeExpressADView gdtTPAdView;
    private OnGdtFlowAdListener adListener;
    private boolean used;
    private boolean noAd;
    private int price;
    /**
     * The SDK listener is stored on the model next to the ad; destroy clears it.
     */
    private NativeExpressAD.NativeExpressADListener gdtAdListener;
    private boolean adFinish;//广告是否拉取完

    public NativeExpressAD getGdtTPExpressAD() {
        return gdtTPExpressAD;
    }

    public void setGdtTPExpressAD(NativeExpressAD gdtTPExpressAD) {
        this.gdtTPExpressAD = gdtTPExpressAD;
    }

    public NativeExpressADView getGdtTPAdView() {
        return gdtTPAdView;
    }

    public void setGdtTPAdView(NativeExpressADView gdtTPAdView) {
        this.gdtTPAdView = gdtTPAdView;
    }

    public OnGdtFlowAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnGdtFlowAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    /**
     * Only the view gets an SDK destroy call; the loader and both listeners are just dereferenced,
     * so later getters return null.
     */
    public void destroy(){
        if (gdtTPAdView!=null){
            gdtTPAdView.destroy();
            gdtTPAdView = null;
        }
        gdtAdListener = null;
        gdtTPExpressAD = null;
        adListener = null;
    }

    /**
     * Unlike the other models, no loaded flag is checked: a view that is present, SDK-valid and
     * not used counts as valid.
     */
    public boolean isValid(){
        return gdtTPAdView!=null && gdtTPAdView.isValid() && !used;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public NativeExpressAD.NativeExpressADListener getGdtAdListener() {
        return gdtAdListener;
    }

    public void setGdtAdListener(NativeExpressAD.NativeExpressADListener gdtAdListener) {
        this.gdtAdListener = gdtAdListener;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }
}
