// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTAdConstant.
// Only the members this app calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** 竖屏视频 */
    public static final int VERTICAL = 1;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
