// Stand-in for the LT ad-mediation SDK part: ad slot of one request.
package com.elvazo.ltsdk.core.load.slot;

public class LTAdSlot {
    private String adId;
    private int width;
    private int height;
    private int adCount = 1;

    public String getAdId() {
        return adId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final LTAdSlot slot = new LTAdSlot();

        public Builder setAdId(String adId) {
            slot.adId = adId;
            return this;
        }

        public Builder setRequestAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public LTAdSlot build() {
            return slot;
        }
    }
}
