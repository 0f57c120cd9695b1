// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): FilterWord, a dislike reason of an ad.
// Only the members this app calls.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String mName;

    FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
