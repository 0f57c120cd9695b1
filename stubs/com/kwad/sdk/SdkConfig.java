// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): SdkConfig, the SDK init settings. Only the members this app calls.
package com.kwad.sdk;

public class SdkConfig {
    String appId;
    String appName;
    boolean showNotification;
    boolean debug;

    private SdkConfig() {
    }

    public static class Builder {
        private final SdkConfig mConfig = new SdkConfig();

        public Builder appId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            mConfig.showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return mConfig;
        }
    }
}
