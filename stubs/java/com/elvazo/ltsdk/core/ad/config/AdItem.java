// Stand-in for the LT ad-mediation SDK part: AdItem, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import java.util.List;

public class AdItem implements Comparable<AdItem> {
    public int actionTimeOut;
    public int adAccountId;
    public String adAppCode;
    public String adAppId;
    public int adHeight;
    public int adNetworkId;
    public int adNumber;
    public int adOrder;
    public int adSubType;
    public int adType;
    public int adWidth;
    public int advNumber;
    public int autoClose;
    public BidConfig bidConfig;
    public int bidEcpm;
    public int bidMode;
    public int bidType;
    public int cacheInterval;
    public int cacheSize;
    public int category;
    public int clickType;
    public int conversion;
    public int conversionType;
    public int dayClick;
    public int dayRate;
    public int dayShow;
    public int deviceLifo;
    public int directDownload;
    public String displayMode;
    public String domain;
    public int ecpmMode;
    public int endSplashShow;
    public int externalIntercept;
    public String extra;
    public int firstTime;
    public int floorPriceEnable;
    public int height;
    public int hideIcon;
    public int hourClick;
    public int hourRate;
    public int hourShow;
    public int immediateMode;
    public int interstitialType;
    public String landingUrl;
    public int mediaPrice;
    public int newClick;
    public int newShow;
    public int openLink;
    public int order;
    public int orderId;
    public int pageCount;
    public int pageEnable;
    public int pageType;
    public int playLimit;
    public int playMode;
    public int position;
    public int price;
    public int priceType;
    public List<Integer> priorities;
    public int rateCheck;
    public int rateIntercept;
    public int renderType;
    public String requestId;
    public int retryCount;
    public int retryEnabled;
    public int rotationMode;
    public String rotationTime;
    public int screenAction;
    public int screenRelease;
    public String slotDomain;
    public String slotId;
    public String slotKey;
    public String slotType;
    public Object source;
    public int sourceType;
    public int splashShowTime;
    public int splashWaitSeconds;
    public int subtype;
    public int timeoutMillis;
    public int touchActivate;
    public String type;
    public int videoIndex;
    public int videoSound;
    public int width;

    public int compareTo(AdItem adItem) {
        return 0;
    }

    public AdItem copy() {
        return null;
    }
}
