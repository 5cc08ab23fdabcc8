// Stand-in for the LT ad-mediation SDK part: an event built by the loaders.
package com.elvazo.ltsdk.core.ad.config;

public class AdEvent2 extends AdEvent {

    public static class Builder {
        private final AdEvent2 event = new AdEvent2();

        public Builder(int type) {
            event.type = type;
        }

        public Builder setData(Object data) {
            event.data = data;
            return this;
        }

        public Builder setPayload(Object payload) {
            event.payload = payload;
            return this;
        }

        public Builder setItem(Object item) {
            event.item = item;
            return this;
        }

        public Builder setExtra(Object extra) {
            event.extra = extra;
            return this;
        }

        public Builder setError(AdError2 error) {
            event.error = error;
            return this;
        }

        public Builder setError(int code, String message) {
            event.error = new AdError2(code, message);
            return this;
        }

        public Builder setVideoDuration(int duration) {
            event.videoDuration = duration;
            return this;
        }

        public AdEvent2 build() {
            return event;
        }
    }
}
