// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTAdDislike, the SDK's own dislike dialog.
// Only the members this app calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
