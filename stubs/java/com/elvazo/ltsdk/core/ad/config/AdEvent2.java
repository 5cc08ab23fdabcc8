// Stand-in for the LT ad-mediation SDK part: AdEvent2, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdEvent2 extends AdEvent {
    public static class Builder {
        public Builder(int p0) {
        }

        public AdEvent2 build() {
            return null;
        }

        public AdEvent2.Builder setData(Object p0) {
            return null;
        }

        public AdEvent2.Builder setError(AdError2 p0) {
            return null;
        }

        public AdEvent2.Builder setError(int p0, String p1) {
            return null;
        }

        public AdEvent2.Builder setExtra(Object p0) {
            return null;
        }

        public AdEvent2.Builder setItem(Object p0) {
            return null;
        }

        public AdEvent2.Builder setPayload(Object p0) {
            return null;
        }

        public AdEvent2.Builder setVideoDuration(Object p0) {
            return null;
        }
    }
}
