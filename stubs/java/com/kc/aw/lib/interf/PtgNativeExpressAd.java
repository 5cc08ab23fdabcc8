// Stand-in for the PTG (com.kc.aw) ad SDK: an express feed ad.
package com.kc.aw.lib.interf;

public interface PtgNativeExpressAd extends PtgAd {
	interface AdInteractionListener {
	}
}
