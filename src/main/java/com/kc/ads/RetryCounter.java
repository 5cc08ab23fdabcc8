/*
 * Mutable holder for a single retry count, which starts at zero.
 */
package com.kc.ads;

public final class RetryCounter {
    public int count;
}
