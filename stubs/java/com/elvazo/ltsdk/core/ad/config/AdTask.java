// Stand-in for the LT ad-mediation SDK part: AdTask, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public interface AdTask {
    default void destroy() {
    }

    default void start() {
    }
}
