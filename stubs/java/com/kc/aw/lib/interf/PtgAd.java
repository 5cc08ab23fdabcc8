// Stand-in for the PTG (com.kc.aw) ad SDK: an ad.
package com.kc.aw.lib.interf;

public interface PtgAd {
}
