// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the dislike dialog's callback.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
