/*
 * Mutable holder pairing a native express ad's interaction listener with an ArbitraryAdapter.
 */
package com.kc.ads;

import com.kc.aw.lib.interf.PtgNativeExpressAd;
import com.kc.aw.lib.provider.arb.ArbitraryAdapter;

public final class NativeAdBundle {
    public PtgNativeExpressAd.AdInteractionListener listener;
    public ArbitraryAdapter adapter;
}
