/*
 * Mutable box for one ArbitraryAdapter reference that can be shared through a single holder
 * object.
 */
package com.kc.ads;

import com.kc.aw.lib.provider.arb.ArbitraryAdapter;

public final class AdapterHolder {
    public ArbitraryAdapter adapter;
    public AdapterHolder() {
    }
}
