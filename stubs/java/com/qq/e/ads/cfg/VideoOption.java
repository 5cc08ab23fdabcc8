// Stand-in for the GDT (com.qq.e) ad SDK: video settings of a request.
package com.qq.e.ads.cfg;

public class VideoOption {
    /**
     * Every setter ignores its value and build returns an empty option, unlike GDT's builder,
     * which keeps the settings.
     */
    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
