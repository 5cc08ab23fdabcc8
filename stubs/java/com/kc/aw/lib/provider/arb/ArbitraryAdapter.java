// Stand-in for the PTG (com.kc.aw) ad SDK: an adapter of another network.
package com.kc.aw.lib.provider.arb;

public class ArbitraryAdapter {
}
