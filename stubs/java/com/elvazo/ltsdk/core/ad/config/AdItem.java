// Stand-in for the LT ad-mediation SDK part: AdItem, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import java.util.List;

public class AdItem implements Comparable<AdItem> {
    public Object actionTimeOut;
    public Object adAccountId;
    public Object adAppCode;
    public Object adAppId;
    public Object adHeight;
    public Object adNetworkId;
    public Object adNumber;
    public Object adOrder;
    public int adSubType;
    public int adType;
    public Object adWidth;
    public Object advNumber;
    public Object autoClose;
    public Object bidConfig;
    public Object bidEcpm;
    public int bidMode;
    public int bidType;
    public int cacheInterval;
    public Object cacheSize;
    public int category;
    public Object clickType;
    public Object conversion;
    public Object conversionType;
    public Object dayClick;
    public Object dayRate;
    public Object dayShow;
    public Object deviceLifo;
    public Object directDownload;
    public String displayMode;
    public Object domain;
    public int ecpmMode;
    public Object endSplashShow;
    public Object externalIntercept;
    public Object extra;
    public Object firstTime;
    public Object floorPriceEnable;
    public Object height;
    public Object hideIcon;
    public Object hourClick;
    public Object hourRate;
    public Object hourShow;
    public Object immediateMode;
    public int interstitialType;
    public String landingUrl;
    public Object mediaPrice;
    public Object newClick;
    public Object newShow;
    public Object openLink;
    public Object order;
    public Object orderId;
    public Object pageCount;
    public Object pageEnable;
    public int pageType;
    public Object playLimit;
    public int playMode;
    public Object position;
    public Object price;
    public Object priceType;
    public List<Integer> priorities;
    public Object rateCheck;
    public Object rateIntercept;
    public int renderType;
    public Object requestId;
    public Object retryCount;
    public int retryEnabled;
    public Object rotationMode;
    public Object rotationTime;
    public Object screenAction;
    public Object screenRelease;
    public Object slotDomain;
    public Object slotId;
    public Object slotKey;
    public Object slotType;
    public Object source;
    public Object sourceType;
    public Object splashShowTime;
    public Object splashWaitSeconds;
    public int subtype;
    public int timeoutMillis;
    public Object touchActivate;
    public Object type;
    public Object videoIndex;
    public Object videoSound;
    public Object width;

    public int compareTo(AdItem p0) {
        return 0;
    }

    public AdItem copy() {
        return null;
    }
}
