// Stand-in for the LT ad-mediation SDK part: an event built by the express ad wrapper.
package com.elvazo.ltsdk.core.ad.config;

public class SimpleAdEvent extends AdEvent {

    public static class Builder {
        private final SimpleAdEvent event = new SimpleAdEvent();

        public Builder(int type) {
            event.type = type;
        }

        public Builder setError(AdError error) {
            event.error = error;
            return this;
        }

        public SimpleAdEvent build() {
            return event;
        }
    }
}
