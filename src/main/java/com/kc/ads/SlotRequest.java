/*
 * Request for an AdItem that also carries the AdSlot it was made for.
 */
package com.kc.ads;

import com.kc.aw.lib.model.AdSlot;

public final class SlotRequest extends BaseRequest<AdItem> {
    public final AdSlot slot;

    public SlotRequest(AdItem ad, AdSlot slot) {
        super(ad);
        this.slot = slot;
    }
}
