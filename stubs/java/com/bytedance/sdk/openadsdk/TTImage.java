// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: an ad image.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    public String getImageUrl() {
        return "";
    }
}
