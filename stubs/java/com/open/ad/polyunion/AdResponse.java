// Stand-in for the polyunion ad-mediation SDK part: the mediation server's answer (channel groups to query, with their ads).
package com.open.ad.polyunion;

import com.open.ad.polyunion.bean.AdSource;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    /** Ad markup for the supplementary splash renderer, or null. */
    public String adMarkup;
    private final List<List<List<AdData>>> groups = new ArrayList<>();
    private final List<AdData> bidItems = new ArrayList<>();
    private int type = 1;
    private int count = 1;
    private int renderMode;
    private String slotId;
    private String sceneId;

    public AdResponse() {
    }

    /** A response with one group holding the given ads. */
    public AdResponse(String slotId, List<AdData> group) {
        this.slotId = slotId;
        List<List<AdData>> tier = new ArrayList<>();
        tier.add(group);
        groups.add(tier);
    }

    public List<List<List<AdData>>> getGroups() {
        return groups;
    }

    public int getAdCount() {
        return count;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public int getType() {
        return type;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public List<AdData> getBidItems() {
        return bidItems;
    }

    /** One ad source of a group, as the server describes it. */
    public static class AdData {
        private final AdSource platform;
        private final String slotId;
        private final String requestId;
        private final String appId;
        private float price;
        private float ecpm;
        private float showPrice;
        private int loadStatus;
        private boolean bidWin;
        private boolean requested;
        private String title;
        private String desc;
        private String imageUrl;
        private String videoUrl;

        public AdData(AdSource platform, String appId, String slotId, String requestId, float price) {
            this.platform = platform;
            this.appId = appId;
            this.slotId = slotId;
            this.requestId = requestId;
            this.price = price;
        }

        public AdSource getPlatform() {
            return platform;
        }

        public AdSource getNetworkFirm() {
            return platform;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        /** Price mode: 1 and 3 are priced sources. */
        public int getPriceMode() {
            return 1;
        }

        public String r() {
            return "0";
        }

        public String l() {
            return "0";
        }

        /** Render kind: 0 is a template ad. */
        public int getRenderType() {
            return 0;
        }

        /** 1 marks a draw feed ad. */
        public int getFeedType() {
            return 0;
        }

        public String getPlatformName() {
            return platform.getName();
        }

        public String getAppId() {
            return appId;
        }

        public String getSlotId() {
            return slotId;
        }

        public String getAdsourceId() {
            return slotId;
        }

        public String getSourceId() {
            return slotId;
        }

        public String getAdnId() {
            return "0";
        }

        public String getRequestId() {
            return requestId;
        }

        public int getPriority() {
            return 0;
        }

        public int getAdCount() {
            return 1;
        }

        public int getAdType() {
            return 0;
        }

        /** 0 is an express (template) ad. */
        public int getCloooudAdType() {
            return 0;
        }

        public int getBidType() {
            return 1;
        }

        public int getBiddingType() {
            return 1;
        }

        public int getLoadMode() {
            return 0;
        }

        public LoadConfig getLoadConfig() {
            return LoadConfig.DEFAULT;
        }

        public String getBidToken() {
            return "";
        }

        public float getCompetingPrice() {
            return 0;
        }

        public float getFloorPrice() {
            return 0;
        }

        public float getEcpm() {
            return ecpm;
        }

        public void setEcpm(float ecpm) {
            this.ecpm = ecpm;
        }

        public void setShowPrice(float showPrice) {
            this.showPrice = showPrice;
        }

        public boolean isShakeEnabled() {
            return false;
        }

        public int getShakeLevel() {
            return 0;
        }

        public void setBidWin(boolean bidWin) {
            this.bidWin = bidWin;
        }

        public void setLoadStatus(int loadStatus) {
            this.loadStatus = loadStatus;
        }

        public void markRequested() {
            requested = true;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDescription(String desc) {
            this.desc = desc;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    /** Load settings of a source; timeouts are in seconds. */
    public static class LoadConfig {
        static final LoadConfig DEFAULT = new LoadConfig();

        public int getSourceCount() {
            return 1;
        }

        public double getTimeout() {
            return 2;
        }

        public double getBiddingTimeout() {
            return 2;
        }
    }
}
