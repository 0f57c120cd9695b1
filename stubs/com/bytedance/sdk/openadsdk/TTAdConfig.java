// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): TTAdConfig, the SDK init settings.
// Only the members this app calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;
    String appName;
    boolean debug;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
