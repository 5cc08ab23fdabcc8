// Stand-in for the LT ad-mediation SDK part: SimpleAdEvent, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class SimpleAdEvent extends AdEvent {
    public static class Builder {
        public Builder(int p0) {
        }

        public AdEvent build() {
            return null;
        }

        public SimpleAdEvent.Builder setError(Object p0) {
            return null;
        }
    }
}
