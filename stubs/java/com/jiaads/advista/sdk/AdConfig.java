// Stand-in for the AV (com.jiaads.advista) ad SDK: privacy config the app supplies.
package com.jiaads.advista.sdk;

public interface AdConfig {
}
