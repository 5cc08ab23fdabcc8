/*
 * Marker interface that adds nothing to AdViewListener and takes its methods as they are.
 */
package com.open.ad.polyunion;

import com.open.ad.polyunion.listener.AdViewListener;

public interface PolyAdViewListener extends AdViewListener {
}
